/*
 * Routes a click on the logging dialog's start button to
 * ExerciseLoggingDialogFragment.onStartClicked, passing the owning fragment, the dialog interface
 * and the button index, so the static handler reaches that fragment's listener.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.content.DialogInterface;

final class LoggingDialogClickListener implements DialogInterface.OnClickListener {
    private final ExerciseLoggingDialogFragment owner;

    private LoggingDialogClickListener(ExerciseLoggingDialogFragment owner) {
        this.owner = owner;
    }

    public static DialogInterface.OnClickListener create(ExerciseLoggingDialogFragment owner) {
        return new LoggingDialogClickListener(owner);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ExerciseLoggingDialogFragment.onStartClicked(owner, dialogInterface, i);
    }
}
