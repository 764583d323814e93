/*
 * Stateless singleton that forwards every chronometer tick to the activity's static handler, so
 * one shared instance can serve any number of chronometers.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.widget.Chronometer;

final class ChronometerTickListener implements Chronometer.OnChronometerTickListener {
    private static final ChronometerTickListener INSTANCE = new ChronometerTickListener();

    private ChronometerTickListener() {
    }

    public static Chronometer.OnChronometerTickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onChronometerTick(Chronometer cArg) {
        ExerciseScreenActivity.handleChronometerTick(cArg);
    }
}
