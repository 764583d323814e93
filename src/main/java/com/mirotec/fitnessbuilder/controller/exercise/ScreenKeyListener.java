/*
 * Key listener that forwards each key event, with the captured exercise screen activity, to that
 * activity's static handler and returns its answer on whether the key was consumed.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.view.KeyEvent;
import android.view.View;

final class ScreenKeyListener implements View.OnKeyListener {
    private final ExerciseScreenActivity activity;

    private ScreenKeyListener(ExerciseScreenActivity activity) {
        this.activity = activity;
    }

    public static View.OnKeyListener create(ExerciseScreenActivity activity) {
        return new ScreenKeyListener(activity);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return ExerciseScreenActivity.handleScreenKey(activity, v, keyCode, event);
    }
}
