/*
 * Relays each Chronometer tick to ExerciseStartDialog.onTimerTick together with the dialog, a
 * start time and the AlertDialog fixed at creation, so the static handler receives the same start
 * time and alert on every tick along with the ticking chronometer.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.widget.Chronometer;

import androidx.appcompat.app.AlertDialog;

final class StartDialogTickListener implements Chronometer.OnChronometerTickListener {
    private final ExerciseStartDialog dialog;
    /**
     * Captured once in create and final, so every tick sees the same value.
     */
    private final long startTime;
    private final AlertDialog alertDialog;

    private StartDialogTickListener(ExerciseStartDialog dialog, long startTime,
        AlertDialog alertDialog) {
        this.dialog = dialog;
        this.startTime = startTime;
        this.alertDialog = alertDialog;
    }

    public static Chronometer.OnChronometerTickListener create(ExerciseStartDialog dialog, long startTime,
        AlertDialog alertDialog) {
        return new StartDialogTickListener(dialog, startTime, alertDialog);
    }

    @Override
    public void onChronometerTick(Chronometer chronometer) {
        ExerciseStartDialog.onTimerTick(dialog, startTime, alertDialog, chronometer);
    }
}
