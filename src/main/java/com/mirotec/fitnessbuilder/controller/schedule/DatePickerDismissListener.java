package com.mirotec.fitnessbuilder.controller.schedule;

import android.content.DialogInterface;

/**
 * Passes handleDismiss both the bound ScheduleDatePickerDialog and the DialogInterface being
 * dismissed, kept as separate arguments.
 */
final class DatePickerDismissListener implements DialogInterface.OnDismissListener {

    private final ScheduleDatePickerDialog dialog;

    private DatePickerDismissListener(ScheduleDatePickerDialog dialog) {
        this.dialog = dialog;
    }

    public static DialogInterface.OnDismissListener create(ScheduleDatePickerDialog dialog) {
        return new DatePickerDismissListener(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        ScheduleDatePickerDialog.handleDismiss(dialog, dialogInterface);
    }
}
