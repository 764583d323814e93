/*
 * Resume button handler of the unfinished-workout dialog. It logs an analytics event, reopens the
 * exercise screen at the saved position and tells the host WorkoutActivity that the workout
 * resumed.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.content.DialogInterface;

import com.mirotec.fitnessbuilder.analytics.AnalyticsEvent;
import com.mirotec.fitnessbuilder.controller.workout.WorkoutActivity;

final class ResumeClickListener implements DialogInterface.OnClickListener {
    private final UnfinishedWorkoutDialog dialog;

    private ResumeClickListener(UnfinishedWorkoutDialog dialog) {
        this.dialog = dialog;
    }

    public static DialogInterface.OnClickListener create(UnfinishedWorkoutDialog dialog) {
        return new ResumeClickListener(dialog);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // tracker is injected in the dialog's onCreate; the event is tracked before the new
        // activity starts.
        dialog.tracker.track(AnalyticsEvent.userInteraction("workoutPlayer", "started"));
        // The screen position comes from the saved log; the cast on the next line throws if the
        // host is not a WorkoutActivity.
        dialog.startActivity(ExerciseScreenActivity.newIntent(dialog.getActivity(), dialog.workout.id, dialog.workoutLog.lastScreenPosition, true, dialog.workoutLog, true));
        ((WorkoutActivity) dialog.getActivity()).onWorkoutResumed();
    }
}
