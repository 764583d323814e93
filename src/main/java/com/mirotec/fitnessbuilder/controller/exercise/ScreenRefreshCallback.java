/*
 * Implements the app's Action callback by calling ExerciseScreenFragment.onRefreshRequested with
 * the fragment and ExerciseScreenActivity captured at creation; execute takes no arguments, so
 * both must be supplied to create.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import com.mirotec.fitnessbuilder.callback.Action;

final class ScreenRefreshCallback implements Action {
    private final ExerciseScreenFragment fragment;
    private final ExerciseScreenActivity activity;

    private ScreenRefreshCallback(ExerciseScreenFragment fragment,
        ExerciseScreenActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    public static Action create(ExerciseScreenFragment fragment,
        ExerciseScreenActivity activity) {
        return new ScreenRefreshCallback(fragment, activity);
    }

    @Override
    public void execute() {
        ExerciseScreenFragment.onRefreshRequested(fragment, activity);
    }
}
