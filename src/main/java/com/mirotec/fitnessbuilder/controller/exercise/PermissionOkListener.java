/*
 * Handles PermissionDialog's OK button by confirming to the host activity and then dismissing the
 * dialog.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.content.DialogInterface;

final class PermissionOkListener implements DialogInterface.OnClickListener {
    private final PermissionDialog dialog;

    private PermissionOkListener(PermissionDialog dialog) {
        this.dialog = dialog;
    }

    public static DialogInterface.OnClickListener create(PermissionDialog dialog) {
        return new PermissionOkListener(dialog);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((PermissionDialog.PermissionListener)this.dialog.getActivity()).onConfirm();
        // Dismissal comes after onConfirm. If the host is not a PermissionListener, the cast
        // throws ClassCastException first and the dialog stays open.
        this.dialog.dismiss();
    }
}
