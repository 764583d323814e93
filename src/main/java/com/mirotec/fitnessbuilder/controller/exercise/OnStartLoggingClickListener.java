/*
 * Routes a dialog button click to DeleteSetDialog.onConfirmClicked with the DeleteSetDialog
 * captured at creation, plus the clicked dialog and button index, leaving what the click does to
 * that static method.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.content.DialogInterface;

final class OnStartLoggingClickListener implements DialogInterface.OnClickListener {
    private final DeleteSetDialog owner;

    private OnStartLoggingClickListener(DeleteSetDialog owner) {
        this.owner = owner;
    }

    public static DialogInterface.OnClickListener create(DeleteSetDialog owner) {
        return new OnStartLoggingClickListener(owner);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DeleteSetDialog.onConfirmClicked(owner, dialog, which);
    }
}
