/*
 * Swipe-to-refresh layout that holds back setRefreshing calls until the view has a non-zero width,
 * keeping only the latest requested value. The first measure or layout pass after the width
 * becomes positive sets laidOut and replays that value. From then on, setRefreshing passes only
 * real changes to the superclass.
 */
package com.mirotec.fitnessbuilder.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    private boolean pendingRefreshing;
    private boolean laidOut;

    public CustomSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        applyPendingRefreshing();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        applyPendingRefreshing();
    }

    // the refreshing state is only applied once the view has a width
    private void applyPendingRefreshing() {
        if (getWidth() > 0 && !laidOut) {
            laidOut = true;
            // laidOut is already true here, so this call takes the direct branch. For example, a
            // setRefreshing(true) made before layout now starts the spinner.
            setRefreshing(pendingRefreshing);
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (laidOut) {
            if (isRefreshing() != refreshing) {
                super.setRefreshing(refreshing);
            }
        } else {
            pendingRefreshing = refreshing;
        }
    }
}
