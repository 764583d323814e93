package com.mirotec.fitnessbuilder.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.util.ColorTheme;

/**
 * Horizontal bar that fills from the left with progress 0-100 over a half-alpha copy of the same
 * theme colour, so the part still to go stays visible. complete() fades the fill out, leaving the
 * bar empty and ready again.
 */
public class AlphaBackProgressBar extends View {

    ColorTheme theme;

    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF progressBounds = new RectF();
    private float progress;
    private ValueAnimator fadeOut;

    public AlphaBackProgressBar(Context context) {
        this(context, null);
    }

    public AlphaBackProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlphaBackProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Injection first: both paints take their colour from the theme.
        App.getAppComponent(context).inject(this);
        progressPaint.setColor(theme.getPrimaryColor());
        backPaint.setColor(theme.getPrimaryColorFaded());
    }

    /** Clamped to 0-100. Stops a running fade-out, so a new run shows at once. */
    public void setProgress(float progress) {
        if (fadeOut != null) {
            fadeOut.cancel();
            fadeOut = null;
        }
        progressPaint.setAlpha(255);
        this.progress = Math.min(Math.max(0, progress), 100);
        updateProgressBounds();
        invalidate();
    }

    /** Fades the fill out over the short animation time, then leaves the bar at 0. */
    public void complete() {
        if (fadeOut != null) {
            fadeOut.cancel();
        }
        fadeOut = ValueAnimator.ofInt(255, 0);
        fadeOut.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        fadeOut.addUpdateListener(animation -> {
            progressPaint.setAlpha((Integer) animation.getAnimatedValue());
            if (animation.getAnimatedFraction() >= 1f) {
                progress = 0;
                updateProgressBounds();
                progressPaint.setAlpha(255);
                fadeOut = null;
            }
            invalidate();
        });
        fadeOut.start();
    }

    public float getProgress() {
        return progress;
    }

    private void updateProgressBounds() {
        progressBounds.set(0, 0, getWidth() * progress / 100, getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateProgressBounds();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), backPaint);
        canvas.drawRect(progressBounds, progressPaint);
    }
}
