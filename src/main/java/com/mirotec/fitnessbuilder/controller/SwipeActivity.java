/*
 * Base activity that hides the soft keyboard when the user drags mostly vertically, watching
 * touches before they reach any view.
 */
package com.mirotec.fitnessbuilder.controller;

import android.view.MotionEvent;

import com.mirotec.fitnessbuilder.util.KeyboardUtils;

public abstract class SwipeActivity extends ToolbarActivity {
    private float touchStartY = -1;
    private float touchStartX = -1;

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // getAction is unmasked, so pointer-down and pointer-up of extra fingers match neither
        // case.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = motionEvent.getY();
                touchStartX = motionEvent.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                float y = motionEvent.getY();
                float x = motionEvent.getX();
                float dY = Math.abs(y - touchStartY);
                float dX = Math.abs(x - touchStartX);

                int swipeDistance = 50;
                // Example: a start at (10,10) and a move to (25,90) give dX 15 and dY 80, so the
                // keyboard hides. This fires on every such move event.
                if (dY > swipeDistance && dX < swipeDistance) {
                    setupKeyboardListener();
                }

                break;
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    protected void setupKeyboardListener() {
        KeyboardUtils.hideKeyboard(this);
    }

}
