/*
 * Turns a button click on an ExerciseErrorDialog into a call to its static onOkClicked, passing
 * the owning dialog plus the clicked dialog interface and button index.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.content.DialogInterface;

final class ErrorDialogDismissListener implements DialogInterface.OnClickListener {
    private final ExerciseErrorDialog owner;

    private ErrorDialogDismissListener(ExerciseErrorDialog owner) {
        this.owner = owner;
    }

    public static DialogInterface.OnClickListener create(ExerciseErrorDialog owner) {
        return new ErrorDialogDismissListener(owner);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ExerciseErrorDialog.onOkClicked(owner, dialogInterface, i);
    }
}
