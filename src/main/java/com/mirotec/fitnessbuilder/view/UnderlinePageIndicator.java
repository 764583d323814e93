/*
 * Draws a bar under a ViewPager that moves along with it as it scrolls. setViewPager attaches a
 * page listener, which stores the page and swipe fraction and asks for a redraw. onDraw turns
 * those into a rectangle one adapter page wide, inside the padding. Nothing is drawn without a
 * pager or when the adapter is empty.
 */
package com.mirotec.fitnessbuilder.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mirotec.fitnessbuilder.R;

/**
 * A line as wide as one page's share of the view, sliding along under a ViewPager as it scrolls.
 */
public class UnderlinePageIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int currentPage;
    private float positionOffset;
    /**
     * Tracked only so that onPageSelected can tell a settled selection from one made in the middle
     * of a scroll.
     */
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {
            currentPage = position;
            positionOffset = offset;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            // During a drag or settle, onPageScrolled already moves the bar frame by frame; only
            // when idle does a selection move it here, with the offset reset.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                currentPage = position;
                positionOffset = 0;
                invalidate();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
        }
    };

    public UnderlinePageIndicator(Context context) {
        this(context, null);
    }

    public UnderlinePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnderlinePageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(ContextCompat.getColor(context, R.color.accent));
    }

    /** Follows this pager; a pager set earlier is let go. */
    public void setViewPager(ViewPager pager) {
        // Returning early for the same pager keeps the listener from being added twice.
        if (viewPager == pager) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(pageListener);
            // Starts at the pager's page before any scroll event arrives.
            currentPage = pager.getCurrentItem();
            positionOffset = 0;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter != null ? adapter.getCount() : 0;
        if (count == 0) {
            return;
        }
        // Example: width 300, no padding and 3 pages give 100 per page; page 1 with offset 0.5
        // puts the left edge at 150.
        float pageWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
        float left = getPaddingLeft() + pageWidth * (currentPage + positionOffset);
        // The bar fills the padded height, so the view's height sets its thickness.
        canvas.drawRect(left, getPaddingTop(), left + pageWidth, getHeight() - getPaddingBottom(), paint);
    }
}
