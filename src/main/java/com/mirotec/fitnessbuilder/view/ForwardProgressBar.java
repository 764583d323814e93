/*
 * Horizontal progress bar that fills a rectangle from the left edge in proportion to a progress
 * value between 0 and 100. The fill colour starts as the primary colour from the injected
 * ColorTheme and can be replaced with setProgressColor. The rectangle is recomputed whenever the
 * size or the progress changes, and draw only paints it.
 */
package com.mirotec.fitnessbuilder.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.util.ColorTheme;

public class ForwardProgressBar extends View {

    ColorTheme colorProvider;

    public ForwardProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForwardProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle, 0);
    }

    @TargetApi(21)
    public ForwardProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs, defStyleAttr, defStyleRes);
    }

    public ForwardProgressBar(Context context) {
        this(context, null);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Injection has to come first, because the next lines read colorProvider.
        App.getAppComponent(context).inject(this);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(colorProvider.getPrimaryColor());

        final TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.integer.config_shortAnimTime}, defStyleAttr, defStyleRes);
        if (a != null) {
            a.recycle();
        }
    }

    private Paint paint;
    private final RectF progressBounds = new RectF();

    private float progress;

    private void updateProgressBounds() {
        final int width = getWidth();
        final float ratio = progress / 100;
        // A width of 400 and progress 25 give a rectangle 100 wide spanning the full height.
        // Before the first layout the width is 0, and so is the rectangle.
        progressBounds.set(0, 0, width * ratio, getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateProgressBounds();
    }

    public void setProgress(float progress) {
        this.progress = Math.min(Math.max(0, progress), 100);
        updateProgressBounds();
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Painted after super.draw, so the bar covers the background.
        canvas.drawRect(progressBounds, paint);
    }

    public void setProgressColor(int color) {
        // Skipping an unchanged colour avoids a redraw when the same colour is set again.
        if (paint.getColor() != color) {
            paint.setColor(color);
            invalidate();
        }
    }
}
