package com.mirotec.fitnessbuilder.controller.schedule;

import android.content.DialogInterface;

/**
 * Passes handlePositiveClick both the bound ScheduleDatePickerDialog and the DialogInterface that
 * fired, kept as separate arguments.
 */
final class DatePickerPositiveListener implements DialogInterface.OnClickListener {

    private final ScheduleDatePickerDialog dialog;

    private DatePickerPositiveListener(ScheduleDatePickerDialog dialog) {
        this.dialog = dialog;
    }

    public static DialogInterface.OnClickListener create(ScheduleDatePickerDialog dialog) {
        return new DatePickerPositiveListener(dialog);
    }

    @Override
    public void onClick(DialogInterface thisDialog, int which) {
        ScheduleDatePickerDialog.handlePositiveClick(dialog, thisDialog, which);
    }
}
