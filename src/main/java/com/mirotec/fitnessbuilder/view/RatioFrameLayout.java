/*
 * Measures a FrameLayout so that its size keeps a width-to-height ratio, 4:3 by default, read from
 * XML attributes. When the ratio is on, it finds the side that is too large for the other and
 * fixes it to an exact size derived from the other side. When the ratio is off, the ratio is
 * applied only if the parent gives an AT_MOST height. After that, the height handed to the frame
 * is reduced by a vertical offset.
 */
package com.mirotec.fitnessbuilder.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.mirotec.fitnessbuilder.R;

public class RatioFrameLayout extends FrameLayout {

    // input ratio
    private int ratioWidth = 4;
    private int ratioHeight = 3;
    private boolean useRatio = true;
    /**
     * This is the number of pixels taken off the height spec before the frame measures its
     * children. It is 0 unless set by attribute.
     */
    private int verticalOffset;

    public RatioFrameLayout(Context context) {
        this(context, null);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        readAttributes(context, attrs, defStyle, defStyleRes);
    }

    protected void readAttributes(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioFrameLayout, defStyle, defStyleRes);
        if (a != null) {
            // Each attribute falls back to the field's current value, so the 4:3 ratio and the
            // enabled ratio stay in place when an attribute is absent.
            ratioWidth = a.getInt(R.styleable.RatioFrameLayout_rfl_widthRatio, ratioWidth);
            ratioHeight = a.getInt(R.styleable.RatioFrameLayout_rfl_heightRatio, ratioHeight);
            useRatio = a.getBoolean(R.styleable.RatioFrameLayout_rfl_enabled, useRatio);
            verticalOffset = a.getDimensionPixelSize(R.styleable.RatioFrameLayout_rfl_verticalOffset, verticalOffset);
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A GONE view is measured with two zero specs and skips the ratio work.
        if (getVisibility() == GONE) {
            super.onMeasure(0, 0);
            return;
        }
        int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
        int originalHeight = MeasureSpec.getSize(heightMeasureSpec);
        int calculatedHeight = originalHeight;
        int calculatedWidth = originalWidth;
        if (useRatio) {
            // Shrink whichever side exceeds the aspect ratio
            boolean widthIsBigger = calculatedHeight * ratioWidth <= calculatedWidth * ratioHeight;
            // For example, at 400x200 with 4:3, 200*4=800 is at most 400*3=1200, so the width
            // becomes (int)(200*4/3)=266. At 300x400 the test is false, so the height becomes
            // 300*3/4=225. A zero height always takes the else branch.
            if (widthIsBigger && calculatedHeight != 0) {
                calculatedWidth = (int) (calculatedHeight * ((float) ratioWidth / (float) ratioHeight));
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(calculatedWidth, MeasureSpec.EXACTLY);
            }
            else {
                calculatedHeight = (int) (calculatedWidth * ((float) ratioHeight / (float) ratioWidth));
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(calculatedHeight, MeasureSpec.EXACTLY);
            }
        } else if(MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            calculatedHeight = (int) (calculatedWidth * ((float) ratioHeight / (float) ratioWidth));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(calculatedHeight, MeasureSpec.EXACTLY);
        }

        // Lower the size part of the height spec by verticalOffset, not below zero, and keep its mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - verticalOffset),
                MeasureSpec.getMode(heightMeasureSpec)));
    }
}
