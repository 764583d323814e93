/*
 * Routes the negative button to ScheduleDatePickerDialog.onCancelClick, the same handler that
 * DatePickerDismissListener uses. The clicked dialog and the which argument are not read.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.content.DialogInterface;

/**
 * The negative button runs the bound ScheduleDatePickerDialog's cancel handling.
 */
final class DatePickerNegativeListener implements DialogInterface.OnClickListener {

    private final ScheduleDatePickerDialog dialog;

    private DatePickerNegativeListener(ScheduleDatePickerDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Each call returns a new listener for the given dialog.
     */
    public static DialogInterface.OnClickListener create(ScheduleDatePickerDialog dialog) {
        return new DatePickerNegativeListener(dialog);
    }

    @Override
    public void onClick(DialogInterface thisDialog, int which) {
        dialog.onCancelClick();
    }
}
