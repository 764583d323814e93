package com.mirotec.fitnessbuilder.controller.client;

import android.content.DialogInterface;

import com.mirotec.fitnessbuilder.model.Workout4;

/**
 * Forwards dialog clicks to ClientsFragment.access$2400, with the fragment and client fixed at
 * creation.
 */
final class ClientsDialogClickListener implements DialogInterface.OnClickListener {

    private final ClientsFragment fragment;
    private final Workout4 client;

    private ClientsDialogClickListener(ClientsFragment fragment, Workout4 client) {
        this.fragment = fragment;
        this.client = client;
    }

    /**
     * Create a click listener for the dialog.
     */
    public static DialogInterface.OnClickListener create(ClientsFragment fragment, Workout4 client) {
        return new ClientsDialogClickListener(fragment, client);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is passed through unchanged, so ClientsFragment alone decides what each button or
        // item index means.
        ClientsFragment.access$2400(fragment, client, dialog, which);
    }
}
