/*
 * Key listener that hands each key event on a view to the rep-max calculator activity's static
 * enter-key handler.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.view.KeyEvent;
import android.view.View;

final class RepMaxEnterKeyListener implements View.OnKeyListener {
    private final ExerciseRepMaxCalculatorActivity activity;

    private RepMaxEnterKeyListener(ExerciseRepMaxCalculatorActivity activity) {
        this.activity = activity;
    }

    public static View.OnKeyListener create(ExerciseRepMaxCalculatorActivity activity) {
        return new RepMaxEnterKeyListener(activity);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The handler's result is returned unchanged; true marks the event as consumed, so the
        // view does no default handling.
        return ExerciseRepMaxCalculatorActivity.handleEnterKey(activity, v, keyCode, event);
    }
}
