package com.mirotec.fitnessbuilder.controller.client;

import android.content.ContentResolver;
import android.content.Context;

import com.mirotec.fitnessbuilder.model.Client;
import com.mirotec.fitnessbuilder.callback.TriConsumer;

import org.greenrobot.eventbus.EventBus;

/**
 * Adapts the untyped TriConsumer sync hook to ClientDashboardFragment.saveNote, with the client
 * fixed when the callback is created.
 */
final class DashboardSyncCallback implements TriConsumer {

    private final Client client;


    private DashboardSyncCallback(Client client) {
        this.client = client;
    }

    /**
     * Wrap the sync callback
     */
    public static TriConsumer wrap(Client client) {
        return new DashboardSyncCallback(client);
    }

    @Override
    public void accept(Object ctx, Object cr, Object bus) {
        // Arguments must arrive as Context, ContentResolver, EventBus in that order; any other
        // type throws ClassCastException.
        ClientDashboardFragment.saveNote(client, (Context) ctx, (ContentResolver) cr, (EventBus) bus);
    }
}
