/*
 * Relays each Chronometer tick to ExerciseEndWorkoutFragment.onTimerTick with the fragment
 * captured at creation, so the static handler acts on that fragment and the ticking chronometer.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.widget.Chronometer;

final class EndWorkoutTickListener implements Chronometer.OnChronometerTickListener {
    private final ExerciseEndWorkoutFragment fragment;

    private EndWorkoutTickListener(ExerciseEndWorkoutFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Sole way to build the listener, since the constructor is private.
     */
    public static Chronometer.OnChronometerTickListener create(ExerciseEndWorkoutFragment fragment) {
        return new EndWorkoutTickListener(fragment);
    }

    @Override
    public void onChronometerTick(Chronometer chronometer) {
        ExerciseEndWorkoutFragment.onTimerTick(fragment, chronometer);
    }
}
