/*
 * Adapts the untyped three-argument TriConsumer hook to ClientsFragment.removeClient, with the
 * fragment and client fixed when create builds the callback.
 */
package com.mirotec.fitnessbuilder.controller.client;

import android.content.ContentResolver;
import android.content.Context;

import com.mirotec.fitnessbuilder.model.Client;
import com.mirotec.fitnessbuilder.callback.TriConsumer;

import org.greenrobot.eventbus.EventBus;

/**
 * Binds a fragment and client to the untyped TriConsumer sync hook and forwards to
 * ClientsFragment.removeClient.
 */
final class ClientsSyncCallback implements TriConsumer {

    private final ClientsFragment fragment;
    private final Client client;

    private ClientsSyncCallback(ClientsFragment fragment, Client client) {
        this.fragment = fragment;
        this.client = client;
    }

    /**
     * Create the callback instance.
     */
    public static TriConsumer create(ClientsFragment fragment, Client client) {
        return new ClientsSyncCallback(fragment, client);
    }

    @Override
    public void accept(Object ctx, Object cr, Object bus) {
        // The arguments must arrive in the order Context, ContentResolver, EventBus; a wrong type
        // in any slot throws ClassCastException before removeClient runs.
        ClientsFragment.removeClient(fragment, client, (Context) ctx, (ContentResolver) cr, (EventBus) bus);
    }
}
