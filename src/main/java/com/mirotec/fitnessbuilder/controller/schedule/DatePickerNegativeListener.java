package com.mirotec.fitnessbuilder.controller.schedule;

import android.content.DialogInterface;

/**
 * Passes handleNegativeClick both the bound ScheduleDatePickerDialog and the DialogInterface that
 * fired, kept as separate arguments.
 */
final class DatePickerNegativeListener implements DialogInterface.OnClickListener {

    private final ScheduleDatePickerDialog dialog;

    private DatePickerNegativeListener(ScheduleDatePickerDialog dialog) {
        this.dialog = dialog;
    }

    public static DialogInterface.OnClickListener create(ScheduleDatePickerDialog dialog) {
        return new DatePickerNegativeListener(dialog);
    }

    @Override
    public void onClick(DialogInterface thisDialog, int which) {
        ScheduleDatePickerDialog.handleNegativeClick(dialog, thisDialog, which);
    }
}
