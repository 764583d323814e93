package com.mirotec.fitnessbuilder.controller.client;

import android.content.DialogInterface;

import com.mirotec.fitnessbuilder.model.Client;

/**
 * Forwards dialog clicks to ClientsFragment.deleteClient, with the fragment and client fixed at
 * creation.
 */
final class ClientsDialogClickListener implements DialogInterface.OnClickListener {

    private final ClientsFragment fragment;
    private final Client client;

    private ClientsDialogClickListener(ClientsFragment fragment, Client client) {
        this.fragment = fragment;
        this.client = client;
    }

    /**
     * Create a click listener for the dialog.
     */
    public static DialogInterface.OnClickListener create(ClientsFragment fragment, Client client) {
        return new ClientsDialogClickListener(fragment, client);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the dialog's delete button carries this listener.
        fragment.deleteClient(client);
    }
}
