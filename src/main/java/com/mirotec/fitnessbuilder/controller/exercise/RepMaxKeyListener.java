/*
 * Key listener for the rep-max calculator that passes every key event to the activity's general
 * key handler.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.view.KeyEvent;
import android.view.View;

final class RepMaxKeyListener implements View.OnKeyListener {
    private final ExerciseRepMaxCalculatorActivity activity;

    private RepMaxKeyListener(ExerciseRepMaxCalculatorActivity activity) {
        this.activity = activity;
    }

    public static View.OnKeyListener create(ExerciseRepMaxCalculatorActivity activity) {
        return new RepMaxKeyListener(activity);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // It differs from the enter-key listener only in which static handler it calls; the
        // returned boolean decides whether the view still processes the key.
        return ExerciseRepMaxCalculatorActivity.handleKey(activity, v, keyCode, event);
    }

}
