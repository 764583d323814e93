package com.mirotec.fitnessbuilder.controller.schedule;

import android.content.DialogInterface;

import com.mirotec.fitnessbuilder.model.WorkoutLog;

/**
 * Captures the WorkoutLog chosen when the dialog is built and passes it, along with the click, to
 * onWorkoutDialogClick.
 */
final class WorkoutDialogClickListener implements DialogInterface.OnClickListener {
	private final ScheduleFragment fragment;
    private final WorkoutLog workout;

	private WorkoutDialogClickListener(ScheduleFragment fragment, WorkoutLog workout) {
		this.fragment = fragment;
        this.workout = workout;
	}

	public static DialogInterface.OnClickListener create(ScheduleFragment fragment, WorkoutLog workout) {
		return new WorkoutDialogClickListener(fragment, workout);
	}

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        fragment.onWorkoutDialogClick(workout, dialogInterface, i);
    }
}
