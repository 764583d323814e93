/*
 * Focus listener that forwards each focus gain or loss on a view to the rep-max calculator
 * activity's static handler, with the captured activity as the first argument. It adds no logic of
 * its own.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.view.View;

final class RepMaxFocusListener implements View.OnFocusChangeListener {
    private final ExerciseRepMaxCalculatorActivity activity;
    private RepMaxFocusListener(ExerciseRepMaxCalculatorActivity activity){
        this.activity = activity;
    }

    public static View.OnFocusChangeListener create(ExerciseRepMaxCalculatorActivity activity) {
        return new RepMaxFocusListener(activity);
    }

    @Override
    public void onFocusChange(View view, boolean focused) {
        ExerciseRepMaxCalculatorActivity.handleFocusChange(activity, view, focused);
    }
}
