/*
 * Shows a horizontally scrolling row of tabs that mirrors a ViewPager's pages and draws a sliding
 * indicator and dividers under them. setViewPager registers a listener on the pager and builds one
 * tab per adapter page. The listener then passes each scroll position to the inner strip, which
 * stores it and redraws, and it scrolls the row so the current tab stays in view. Tab taps go the
 * other way, setting the pager's current item. Colours come only from a colorizer set with
 * setCustomTabColorizer, and until one is set the strip draws no indicator or dividers.
 */
package com.mirotec.fitnessbuilder.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A scrollable row of tabs, one per page of a ViewPager, with an indicator under the selected tab
 * that follows the pager as it is swiped. Tapping a tab selects its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /** Colours for the indicator under a tab and the divider after it. */
    public interface TabColorizer {
        /**
         * Asked on each draw for the selected position and, in the middle of a swipe, for the next
         * one too; the two colours are blended by the swipe offset.
         */
        @ColorInt int getIndicatorColor(int position);

        /**
         * Asked for each tab except the last, for the divider drawn at that tab's right edge.
         */
        @ColorInt int getDividerColor(int position);
    }

    /**
     * Implemented by a pager adapter that fills its own tab views; returning false leaves the tab
     * to show the page title.
     */
    public interface TabIconBinder {
        /**
         * Called once per page every time the strip is rebuilt, so it may be called again for a
         * position it has already bound.
         */
        boolean bindTabView(View tabView, int position);
    }

    /**
     * Sizes in dp, turned into pixels with the screen density by dp(); the tab padding also sets
     * the scroll margin in scrollToTab, which is four paddings.
     */
    private static final int INDICATOR_HEIGHT_DP = 3;
    private static final int DIVIDER_WIDTH_DP = 1;
    private static final int TAB_PADDING_DP = 16;

    private final TabStrip tabStrip;
    private final int tabPadding;
    /**
     * Zero means no custom layout, and populateTabStrip then builds a plain centred TextView for
     * each tab.
     */
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    /**
     * Kept so a later setViewPager can unregister pageListener from it; the tab click listeners
     * also read it.
     */
    private ViewPager viewPager;
    private final ViewPager.OnPageChangeListener pageListener = new PageListener();

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        // At density 2 this is 32 pixels.
        tabPadding = dp(TAB_PADDING_DP);
        tabStrip = new TabStrip(context);
        // The strip is this scroll view's only child, and setFillViewport stretches it to at least
        // the view's width, so the weighted tabs share that width when they fit.
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setCustomTabColorizer(TabColorizer colorizer) {
        tabStrip.colorizer = colorizer;
        tabStrip.invalidate();
    }

    /** Each tab is inflated from layoutResId; textViewId names the TextView that shows the title. */
    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    /** Builds one tab per page; call again after the adapter's page count changes. */
    public void setViewPager(ViewPager pager) {
        // Unregistering first keeps a pager from getting the listener twice when setViewPager is
        // called again with the same pager.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        // Old tabs are cleared even when pager is null, so the row ends up empty.
        tabStrip.removeAllViews();
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(pageListener);
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        // Without an adapter the strip stays empty; setViewPager has to be called again once the
        // adapter is set.
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            TextView titleView = null;
            if (tabViewLayoutId != 0) {
                // Inflated with the strip as parent but not attached; the layout params it gets
                // here are replaced further down.
                tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
                View found = tabView.findViewById(tabViewTextViewId);
                // If textViewId is missing or is not a TextView, titleView stays null and the tab
                // gets no title unless the binder fills it.
                if (found instanceof TextView) {
                    titleView = (TextView) found;
                }
            } else {
                titleView = createDefaultTabView();
                tabView = titleView;
            }
            // Because of the short-circuit, bindTabView is called only when the adapter implements
            // TabIconBinder.
            boolean bound = adapter instanceof TabIconBinder && ((TabIconBinder) adapter).bindTabView(tabView, i);
            if (!bound && titleView != null) {
                titleView.setText(adapter.getPageTitle(i));
            }
            // Width 0 with weight 1 gives every tab an equal share of the strip's width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            tabView.setLayoutParams(params);
            final int position = i;
            // position is copied to a final local so each listener keeps its own page index rather
            // than the loop counter.
            tabView.setOnClickListener(v -> viewPager.setCurrentItem(position));
            // Marks the current page's tab from the start; onPageSelected keeps the flags up to
            // date after that.
            tabView.setSelected(i == viewPager.getCurrentItem());
            tabStrip.addView(tabView);
        }
        // Puts the indicator under the current tab straight away, without waiting for a scroll
        // from the pager.
        tabStrip.onPageScrolled(viewPager.getCurrentItem(), 0f);
    }

    private TextView createDefaultTabView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setAllCaps(true);
        textView.setPadding(tabPadding, tabPadding, tabPadding, tabPadding);
        return textView;
    }

    private void scrollToTab(int position, float offset) {
        View tab = tabStrip.getChildAt(position);
        if (tab == null) {
            return;
        }
        // Example at density 2 (tabPadding 32): a tab at left 500 and width 200 with offset 0.5
        // gives 600, and the 128-pixel margin brings it to 472. Only the first tab at rest skips
        // the margin.
        int target = tab.getLeft() + Math.round(offset * tab.getWidth());
        // Keeps a tab of margin to the left, so the tab before the selected one stays in sight.
        if (position > 0 || offset > 0) {
            target -= tabPadding * 4;
        }
        // HorizontalScrollView clamps this, so a negative target or one past the end stops at the
        // edge.
        scrollTo(target, 0);
    }

    private int dp(int value) {
        // Rounds to the nearest pixel, so 3 dp at density 1.5 gives 5.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Both calls run on every scroll frame, so the indicator and the row's scroll follow
            // the finger.
            tabStrip.onPageScrolled(position, positionOffset);
            scrollToTab(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            // Only the selected flags change here; the indicator's position comes from
            // onPageScrolled.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setSelected(i == position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /** The row the tabs sit in; draws the indicator and the dividers. */
    private class TabStrip extends LinearLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Computed when the strip is constructed, through the outer view's dp().
         */
        private final int indicatorHeight = dp(INDICATOR_HEIGHT_DP);
        private final int dividerWidth = dp(DIVIDER_WIDTH_DP);
        /**
         * Package-visible so setCustomTabColorizer can set it directly; while it is null, onDraw
         * draws nothing.
         */
        TabColorizer colorizer;
        /**
         * Page index and fraction toward the next page, as last given by the pager or by
         * populateTabStrip.
         */
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default, so without this the indicator and dividers
            // would never be drawn.
            setWillNotDraw(false);
            setOrientation(HORIZONTAL);
        }

        void onPageScrolled(int position, float offset) {
            selectedPosition = position;
            selectionOffset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int count = getChildCount();
            if (count == 0 || colorizer == null) {
                return;
            }
            int height = getHeight();
            // Clamped so that a position left over from a longer tab list still names an existing
            // child.
            View selected = getChildAt(Math.min(selectedPosition, count - 1));
            int left = selected.getLeft();
            int right = selected.getRight();
            int color = colorizer.getIndicatorColor(selectedPosition);
            if (selectionOffset > 0f && selectedPosition < count - 1) {
                View next = getChildAt(selectedPosition + 1);
                // Interpolates between the two tabs' edges: with the current left at 0, the next
                // left at 100 and offset 0.3, left becomes 30.
                left = Math.round(selectionOffset * next.getLeft() + (1f - selectionOffset) * left);
                right = Math.round(selectionOffset * next.getRight() + (1f - selectionOffset) * right);
                // The colour moves from the current tab's toward the next tab's at the same rate
                // as the edges.
                color = blend(colorizer.getIndicatorColor(selectedPosition + 1), color, selectionOffset);
            }
            paint.setColor(color);
            // Drawn along the strip's bottom edge, indicatorHeight pixels tall.
            canvas.drawRect(left, height - indicatorHeight, right, height, paint);

            // Dividers cover the middle half of the height; at a height of 48 they run from 12 to
            // 36.
            int dividerInset = height / 4;
            for (int i = 0; i < count - 1; i++) {
                View child = getChildAt(i);
                paint.setColor(colorizer.getDividerColor(i));
                canvas.drawRect(child.getRight(), dividerInset, child.getRight() + dividerWidth,
                        height - dividerInset, paint);
            }
        }

        /** ratio of the first colour, the rest of the second. */
        private int blend(int first, int second, float ratio) {
            // Each ARGB channel is mixed on its own: with ratio 0.25, channel values 200 and 100
            // give 125.
            float inverse = 1f - ratio;
            int a = Math.round(((first >>> 24) & 0xff) * ratio + ((second >>> 24) & 0xff) * inverse);
            int r = Math.round(((first >> 16) & 0xff) * ratio + ((second >> 16) & 0xff) * inverse);
            int g = Math.round(((first >> 8) & 0xff) * ratio + ((second >> 8) & 0xff) * inverse);
            int b = Math.round((first & 0xff) * ratio + (second & 0xff) * inverse);
            return (a << 24) | (r << 16) | (g << 8) | b;
        }
    }
}
