/*
 * Checked text view that draws an optional ftv_foreground drawable over its content, stretched to
 * the full view size. The overrides keep that drawable in step with the view: its state, touch
 * hotspot, bounds and pending animations all follow the view. Registering the view as the
 * drawable's callback lets the drawable request redraws.
 */
package com.mirotec.fitnessbuilder.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import com.mirotec.fitnessbuilder.R;

public class ForegroundTextView extends AppCompatCheckedTextView {

    private Drawable foreground;

    public ForegroundTextView(Context context) {
        this(context, null);
    }

    public ForegroundTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForegroundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initForeground(context, attrs, defStyleAttr);
    }

    protected void initForeground(Context context, AttributeSet attrs, int defStyleAttr) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ForegroundTextView, defStyleAttr, 0);
        if (a != null) {
            foreground = a.getDrawable(R.styleable.ForegroundTextView_ftv_foreground);
            if (foreground != null) {
                // Together with verifyDrawable, the callback lets the drawable invalidate and
                // schedule frames on this view, which stateful or animated foregrounds such as
                // ripples rely on.
                foreground.setCallback(this);
            }
            a.recycle();
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (foreground != null) {
            foreground.setState(getDrawableState());
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (foreground != null) {
            // Bounds are set only when the size changes. They span from (0,0) to the view's full
            // width and height, padding included.
            foreground.setBounds(0, 0, w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (foreground != null) {
            // Drawn after super.onDraw, so the foreground lies on top of the text.
            foreground.draw(canvas);
        }
    }

    @TargetApi(21)
    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        if (foreground != null) {
            foreground.setHotspot(x, y);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return super.verifyDrawable(who) || who == foreground;
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (foreground != null) {
            foreground.jumpToCurrentState();
        }
    }

}
