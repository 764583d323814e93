/*
 * Forwards every key event on a reps input to RepsWithHistoryAdapter.onInputKey and returns its
 * boolean unchanged; under View.OnKeyListener, true consumes the event and false lets the view
 * handle it normally.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.view.KeyEvent;
import android.view.View;

final class RepsKeyListener implements View.OnKeyListener {
    private final ExerciseScreenFragment.RepsWithHistoryAdapter adapter;

    private RepsKeyListener(ExerciseScreenFragment.RepsWithHistoryAdapter adapter) {
        this.adapter = adapter;
    }

    public static View.OnKeyListener create(ExerciseScreenFragment.RepsWithHistoryAdapter adapter) {
        return new RepsKeyListener(adapter);
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        return ExerciseScreenFragment.RepsWithHistoryAdapter.onInputKey(adapter, view, keyCode, event);
    }
}
