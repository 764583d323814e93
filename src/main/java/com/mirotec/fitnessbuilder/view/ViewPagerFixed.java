package com.mirotec.fitnessbuilder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that survives the pointer-index errors multi-touch can raise in ViewPager, and tells a
 * listener when the user swipes on past its first or last page.
 */
public class ViewPagerFixed extends ViewPager {

    public interface OnSwipeOutListener {
        /** Swiped right on the first page. */
        void onSwipeOutBack();

        /** Swiped left on the last page. */
        void onSwipeOutForward();
    }

    private final int touchSlop;
    private OnSwipeOutListener swipeOutListener;
    private float downX;

    public ViewPagerFixed(Context context) {
        this(context, null);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSwipeOutListener(OnSwipeOutListener listener) {
        this.swipeOutListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            // "pointerIndex out of range": the gesture is dropped rather than crashing the app.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                checkSwipeOut(event.getX() - downX);
                break;
        }
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private void checkSwipeOut(float distance) {
        PagerAdapter adapter = getAdapter();
        if (swipeOutListener == null || adapter == null || adapter.getCount() == 0) {
            return;
        }
        if (getCurrentItem() == 0 && distance > touchSlop) {
            swipeOutListener.onSwipeOutBack();
        } else if (getCurrentItem() == adapter.getCount() - 1 && distance < -touchSlop) {
            swipeOutListener.onSwipeOutForward();
        }
    }
}
