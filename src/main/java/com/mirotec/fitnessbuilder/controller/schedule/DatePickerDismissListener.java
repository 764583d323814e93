/*
 * Makes closing the date picker by any dismissal run the same step as the negative button, since
 * this listener and DatePickerNegativeListener both call onCancelClick.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.content.DialogInterface;

/**
 * A dismissed dialog runs the bound ScheduleDatePickerDialog's cancel handling.
 */
final class DatePickerDismissListener implements DialogInterface.OnDismissListener {

    private final ScheduleDatePickerDialog dialog;

    private DatePickerDismissListener(ScheduleDatePickerDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Each call returns a new listener for the given dialog.
     */
    public static DialogInterface.OnDismissListener create(ScheduleDatePickerDialog dialog) {
        return new DatePickerDismissListener(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        dialog.onCancelClick();
    }
}
