/*
 * Focus listener that hands each focus change to a static handler on the exercise screen activity,
 * together with the captured activity and an inner listener. That handler decides whether and when
 * the inner listener runs.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.view.View;

final class DelegatingFocusListener implements View.OnFocusChangeListener {
    private final ExerciseScreenActivity activity;
    private final View.OnFocusChangeListener delegate;

    private DelegatingFocusListener(ExerciseScreenActivity activity, View.OnFocusChangeListener delegate) {
        this.activity = activity;
        this.delegate = delegate;
    }

    public static View.OnFocusChangeListener create(ExerciseScreenActivity activity, View.OnFocusChangeListener delegate) {
        return new DelegatingFocusListener(activity, delegate);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        ExerciseScreenActivity.handleDelegatedFocus(activity, delegate, view, hasFocus);
    }

}
