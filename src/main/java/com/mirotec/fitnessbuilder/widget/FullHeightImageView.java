/*
 * Measures to the full height it is offered and picks a width that keeps the drawable's aspect
 * ratio.
 */
package com.mirotec.fitnessbuilder.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class FullHeightImageView extends ImageView {
    
    public FullHeightImageView(Context c) {
        super(c);
    }
    
    public FullHeightImageView(Context c, AttributeSet attrs) {
        super(c, attrs);
    }
    
    public FullHeightImageView(Context c, AttributeSet attrs, int defStyle) {
        super(c, attrs, defStyle);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        
        // With no drawable, the view takes both offered sizes.
        if (getDrawable() == null) {
            setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
            return;
        }
        
        // A drawable without a positive intrinsic size is measured by ImageView itself, which also
        // avoids dividing by zero.
        if (getDrawable().getIntrinsicWidth() <= 0 || getDrawable().getIntrinsicHeight() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        
        int h = View.MeasureSpec.getSize(heightMeasureSpec);
        // Example: an offered height of 300 and a 40x60 drawable give a width of 200.
        int w = h * getDrawable().getIntrinsicWidth() / getDrawable().getIntrinsicHeight();
        
        setMeasuredDimension(w, h);
    }

}
