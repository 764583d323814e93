/*
 * Tells one listener, on each measure pass and before normal LinearLayout measuring, whether the
 * height offered by the parent changed and whether it shrank.
 */
package com.mirotec.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ExpandingLinearLayout extends LinearLayout {
    public static interface OnSizeChangedListener
    {
        void sizeChanged(boolean shrinking);
    }

    /**
     * Starts at -1 so the first measured height always counts as a change and is reported as
     * growth.
     */
    private int lastMeasure = -1;
    private OnSizeChangedListener mOnSizeChangedListener;

    public ExpandingLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizedChangedListener(OnSizeChangedListener l)
    {
        this.mOnSizeChangedListener = l;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int currentMeasure = MeasureSpec.getSize(heightMeasureSpec);
        if (mOnSizeChangedListener != null && currentMeasure != this.lastMeasure)
        {
            // Shrinking means the stored height is larger, e.g. 800 then 500 gives true; without a
            // listener no height is stored.
            mOnSizeChangedListener.sizeChanged(this.lastMeasure > currentMeasure);
            this.lastMeasure = currentMeasure;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
