/*
 * Turns a dialog button click into a call to ClientDashboardFragment.handleOtherDialogClick,
 * passing on the fragment given to create, the dialog that was clicked and the index of the button
 * that was pressed.
 */
package com.mirotec.fitnessbuilder.controller.client;

import android.content.DialogInterface;

final class ClientDashboardDialogOtherClickListener implements DialogInterface.OnClickListener {
    private final ClientDashboardFragment fragment;

    private ClientDashboardDialogOtherClickListener(ClientDashboardFragment fragment) {
        this.fragment = fragment;
    }

    public static DialogInterface.OnClickListener create(ClientDashboardFragment fragment) {
        return new ClientDashboardDialogOtherClickListener(fragment);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ClientDashboardFragment.handleOtherDialogClick(fragment, dialog, which);
    }
}
