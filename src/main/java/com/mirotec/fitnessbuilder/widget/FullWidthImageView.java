package com.mirotec.fitnessbuilder.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/** The width twin of FullHeightImageView: the height follows the drawable's aspect ratio. */
public class FullWidthImageView extends ImageView {

    public FullWidthImageView(Context c) {
        super(c);
    }

    public FullWidthImageView(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    public FullWidthImageView(Context c, AttributeSet attrs, int defStyle) {
        super(c, attrs, defStyle);
    }

    /**
     * At the given width, the height follows the drawable's aspect ratio. Example: a width of 400
     * with a 100x50 drawable gives a height of 200.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int w = View.MeasureSpec.getSize(widthMeasureSpec);
        int h = w * d.getIntrinsicHeight() / d.getIntrinsicWidth();

        setMeasuredDimension(w, h);
    }
}
