/*
 * Draws a round download indicator: a thin circle, a thicker arc showing progress from 0 to 100,
 * and a centred icon that switches from download to done at 100. Sizes and colour come from styled
 * attributes, with defaults scaled by screen density. onLayout turns the current size into icon
 * and ring bounds, and onDraw only paints them. ProgressAnimator drives the view by feeding each
 * animated value into setProgress, which clamps it and redraws.
 */
package com.mirotec.fitnessbuilder.view;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.mirotec.fitnessbuilder.R;

public class DownloadProgressView extends View {

    private Drawable downloadIcon;
    private Drawable doneIcon;
    private float circleStrokeWidth;
    private float arcStrokeWidth;
    private float radius;

    /**
     * A percentage, kept within 0 to 100 by clampProgress.
     */
    private float progress;

    private Paint paint;
    private RectF circleBounds;
    private RectF arcBounds;

    public DownloadProgressView(Context context) {
        this(context, null);
    }

    public DownloadProgressView(Context context, AttributeSet attrs) {
        // Falls back to the theme's downloadProgressViewStyle attribute, so a theme can restyle
        // every instance.
        this(context, attrs, R.attr.downloadProgressViewStyle);
    }

    public DownloadProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public DownloadProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        downloadIcon = VectorDrawableCompat.create(getResources(), R.drawable.ic_download, getContext().getTheme());
        doneIcon = VectorDrawableCompat.create(getResources(), R.drawable.ic_done, getContext().getTheme());

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);

        circleBounds = new RectF();
        arcBounds = new RectF();

        // The defaults are given in dp and converted to pixels; at a density of 2 the default
        // radius is 50 px and the default arc is 10 px wide.
        final float density = getResources().getDisplayMetrics().density;
        float defaultCircleWidth = 1 * density;
        float defaultArcWidth = 5 * density;
        float defaultRadius = 25 * density;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DownloadProgressView, defStyleAttr, defStyleRes);
        if (a != null) {
            int color = a.getColor(R.styleable.DownloadProgressView_dpv_color, Color.WHITE);
            paint.setColor(color);
            DrawableCompat.setTint(downloadIcon, color);

            circleStrokeWidth = a.getDimension(R.styleable.DownloadProgressView_dpv_circleStrokeWidth, defaultCircleWidth);
            arcStrokeWidth = a.getDimension(R.styleable.DownloadProgressView_dpv_progressStrokeWidth, defaultArcWidth);
            radius = a.getDimension(R.styleable.DownloadProgressView_dpv_radius, defaultRadius);
            progress = clampProgress(a.getFloat(R.styleable.DownloadProgressView_dpv_progress, 0));
            a.recycle();
        }

    }

    private float clampProgress(float progress) {
        // For example, 120 becomes 100 and -5 becomes 0.
        return Math.max(0, Math.min(progress, 100));
    }

    public void setProgress(float progress) {
        this.progress = clampProgress(progress);
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // getWidth() / 2 is integer division done before widening to float, so an odd width of 101
        // gives a centre of 50.
        final float centerX = getWidth() / 2;
        final float centerY = getHeight() / 2;

        // insets the arc so that it stays centred on the thinner circle
        float circleCenterOffset = (arcStrokeWidth - circleStrokeWidth) / 2;
        // Each icon is drawn at its intrinsic size around the centre and is never scaled to the
        // radius.
        downloadIcon.setBounds((int) centerX - downloadIcon.getIntrinsicWidth() / 2, (int) centerY - downloadIcon.getIntrinsicHeight() / 2, (int) centerX + downloadIcon.getIntrinsicWidth() / 2, (int) centerY + downloadIcon.getIntrinsicHeight() / 2);
        doneIcon.setBounds((int) centerX - doneIcon.getIntrinsicWidth() / 2, (int) centerY - doneIcon.getIntrinsicHeight() / 2, (int) centerX + doneIcon.getIntrinsicWidth() / 2, (int) centerY + doneIcon.getIntrinsicHeight() / 2);

        circleBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        // With a circle stroke of 1 and an arc stroke of 5, the inset is 2. The arc path then sits
        // 2 px inside the circle path, and because each stroke spreads half its width to either
        // side, the outer edges of both strokes end 0.5 px outside circleBounds.
        arcBounds.set(circleBounds.left + circleCenterOffset, circleBounds.top + circleCenterOffset, circleBounds.right - circleCenterOffset, circleBounds.bottom - circleCenterOffset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The done icon appears only at exactly 100, which clamping makes the largest value
        // progress can reach.
        if (progress < 100f) {
            downloadIcon.draw(canvas);
        } else {
            doneIcon.draw(canvas);
        }

        paint.setStrokeWidth(circleStrokeWidth);
        canvas.drawOval(circleBounds, paint);

        paint.setStrokeWidth(arcStrokeWidth);
        // The sweep starts at -90 degrees, which is the top, and runs clockwise. Progress 25 gives
        // 360 * 25 / 100 = 90 degrees, a quarter of the ring.
        canvas.drawArc(arcBounds, -90, 360 * progress / 100, false, paint);
    }

    /**
     * A ValueAnimator that is its own update listener. Attach a view with setProgressView before
     * or while it runs, because updates that arrive with no view attached are dropped.
     */
    public static class ProgressAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener {

        private DownloadProgressView progressView;

        public ProgressAnimator(float start, float end, int duration) {
            setFloatValues(start, end);
            setDuration(duration);
            addUpdateListener(this);
        }

        public void setProgressView(DownloadProgressView progressView) {
            this.progressView = progressView;
        }

        public DownloadProgressView getProgressView() {
            return progressView;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (progressView != null) {
                // The constructor sets float values, so getAnimatedValue returns a Float here.
                progressView.setProgress((Float) animation.getAnimatedValue());
            }
        }
    }

}
