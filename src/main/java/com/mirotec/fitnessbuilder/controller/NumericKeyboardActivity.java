package com.mirotec.fitnessbuilder.controller;

import android.view.View;

import com.mirotec.fitnessbuilder.view.NumericKeyboard;

/**
 * Base of the set-editing screens (log tracking details, builder manual targets) whose fields are
 * typed on the in-layout numeric keyboard. The subclass's binder binds both views (R.id.layout_root
 * and R.id.keyboard), so they are public.
 */
public abstract class NumericKeyboardActivity extends SwipeActivity {

    public View rootContainer;
    public NumericKeyboard keyboard;

    protected void clearFocusAndHideKeyboard(boolean shouldHideKeyboard) {
        rootContainer.clearFocus();
        if (shouldHideKeyboard) {
            hideKeyboard();
        }
    }

    /**
     * The NumericKeyboard view stands in for the soft keyboard, which every set field disables.
     * Its visibility is the only keyboard state kept.
     */
    public boolean isKeyboardVisible() {
        return keyboard.getVisibility() == View.VISIBLE;
    }

    public void showKeyboard() {
        keyboard.setVisibility(View.VISIBLE);
    }

    public void hideKeyboard() {
        keyboard.setVisibility(View.GONE);
    }

    @Override
    protected void setupKeyboardListener() {
        clearFocusAndHideKeyboard(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        clearFocusAndHideKeyboard(true);
    }

    /**
     * The first back press only closes the numeric keyboard. A press with it hidden leaves the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (isKeyboardVisible()) {
            clearFocusAndHideKeyboard(true);
        } else {
            super.onBackPressed();
            transitionBack();
        }
    }

    @Override
    protected boolean shouldHandleTouchOutside() {
        return false;
    }
}
