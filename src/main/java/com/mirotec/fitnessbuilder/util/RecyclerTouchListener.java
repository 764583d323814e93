/*
 * Takes over a RecyclerView's touch stream while activated and turns drag moves into start, move
 * and end callbacks. activate() must be called before events are intercepted; an up or cancel
 * event deactivates the listener, resets move tracking and reports the end.
 */
package com.mirotec.fitnessbuilder.util;

import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
    private boolean touchActive;
    private float lastY;
    /**
     * -1 marks that no move has been seen since the last deactivate, so the next move reports
     * onTouchStart.
     */
    private float lastX = -1;
    private final TouchCallback listener;

    public RecyclerTouchListener(@NonNull TouchCallback listener) {
        this.listener = listener;
    }

    public void activate() {
        touchActive = true;
    }

    public void deactivate() {
        touchActive = false;
        lastX = -1;
        listener.onTouchEnd();
    }

    public boolean isActive() {
        return touchActive;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        int action = MotionEventCompat.getActionMasked(e);

        if ((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_CANCEL)) {
            deactivate();
        }
        // While active, returning true routes the rest of the gesture to onTouchEvent instead of
        // the children; up and cancel deactivate first, so those events return false.
        return touchActive;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
        int action = MotionEventCompat.getActionMasked(e);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE: {
                if (lastX != -1) {
                    // Distances are measured from the previous move, e.g. x of 100 and then 130
                    // gives an xDistance of 30.
                    listener.onTouchMove(e.getX(), e.getY(), e.getX() - lastX, e.getY() - lastY);
                } else {
                    listener.onTouchStart(e.getX(), e.getY());
                }
                lastX = e.getX();
                lastY = e.getY();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                deactivate();
                break;
            }
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public interface TouchCallback {
        void onTouchStart(float x, float y);

        void onTouchMove(float x, float y, float xDistance, float yDistance);

        void onTouchEnd();
    }
}
