package com.mirotec.fitnessbuilder.util;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Tells a double click on the same view apart from a single click.
 */
public abstract class DebouncedClickListener implements View.OnClickListener {

    /**
     * The window for a second click, in milliseconds. It is 300 by default.
     */
    private final long delayMillis;
    private final Runnable resetRunnable = DebouncedClickRunnable.create(this);
    private final Handler handler = new Handler(Looper.getMainLooper());

    private View lastView;
    private boolean clickPending;

    public DebouncedClickListener(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public DebouncedClickListener() {
        this(300);
    }

    /**
     * A second click on the same view within the window fires onDoubleClick instead of
     * onClickExpired. A click on another view restarts the window for that view, and the earlier
     * view gets no callback.
     */
    @Override
    public void onClick(View view) {

        // Reset the timer every time
        handler.removeCallbacks(resetRunnable);

        // Double click?
        if (clickPending && lastView == view) {
            clickPending = false;
            onDoubleClick(view);
        } else {
            lastView = view;
            clickPending = true;

            handler.postDelayed(resetRunnable, delayMillis);
        }
    }

    /**
     * Called for the first click if there's no second one.
     */
    public void onClickExpired(View clickedView) {
    }

    public abstract void onDoubleClick(View doubleClickedView);

    /**
     * Runs on the main looper once the window passes without a second click.
     */
    final void reset() {
        clickPending = false;
        onClickExpired(lastView);
    }
}
