/*
 * Dialog click listener bound to one fragment and one workout. Any click on the dialog it is
 * attached to calls the static WorkoutsBaseFragment.onDeleteConfirmed with both, plus the dialog
 * and the button index. The index is passed on unchecked, so telling buttons apart is left to that
 * method.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.content.DialogInterface;

import com.mirotec.fitnessbuilder.model.WorkoutEntity;

final class WorkoutDeleteClickListener implements DialogInterface.OnClickListener {
    private final WorkoutsBaseFragment fragment;
    private final WorkoutEntity workout;

    private WorkoutDeleteClickListener(WorkoutsBaseFragment workoutsBaseFragment, WorkoutEntity workout) {
        this.fragment = workoutsBaseFragment;
        this.workout = workout;
    }

    public static DialogInterface.OnClickListener create(WorkoutsBaseFragment workoutsBaseFragment, WorkoutEntity workout) {
        return new WorkoutDeleteClickListener(workoutsBaseFragment, workout);
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        WorkoutsBaseFragment.onDeleteConfirmed(fragment, workout, dialogInterface, i);
    }
}
