/*
 * Binds a ScheduleDatePickerDialog at creation and calls its onPositiveClick on each click.
 * Neither the DialogInterface passed in nor the button index is read.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.content.DialogInterface;

/**
 * The positive button reports the picked date through the bound ScheduleDatePickerDialog.
 */
final class DatePickerPositiveListener implements DialogInterface.OnClickListener {

    private final ScheduleDatePickerDialog dialog;

    private DatePickerPositiveListener(ScheduleDatePickerDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Each call returns a new listener for the given dialog.
     */
    public static DialogInterface.OnClickListener create(ScheduleDatePickerDialog dialog) {
        return new DatePickerPositiveListener(dialog);
    }

    @Override
    public void onClick(DialogInterface thisDialog, int which) {
        dialog.onPositiveClick();
    }
}
