/*
 * Dialog button listener that passes the unfinished workout's server id to the dialog's resume
 * listener.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.content.DialogInterface;

final class DeleteClickListener implements DialogInterface.OnClickListener {
    private final UnfinishedWorkoutDialog dialog;

    private DeleteClickListener(UnfinishedWorkoutDialog dialog) {
        this.dialog = dialog;
    }

    public static DialogInterface.OnClickListener create(UnfinishedWorkoutDialog dialog) {
        return new DeleteClickListener(dialog);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // listener is assigned in onCreateDialog, so this works only after the dialog has been
        // built.
        dialog.listener.onWorkoutResume(dialog.workout.serverId);
    }
}
