/*
 * Defers a reminder sync for a schedule fragment. The fragment and the Reminder are fixed at
 * creation. A later call with a context, content resolver and event bus passes all five values to
 * the static ScheduleFragment.syncEvent.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.content.ContentResolver;
import android.content.Context;

import com.mirotec.fitnessbuilder.model.Reminder;
import com.mirotec.fitnessbuilder.callback.TriConsumer;

final class ScheduleFragmentSyncCallback implements TriConsumer {

    private final ScheduleFragment fragment;

    private final Reminder reminder;

    private ScheduleFragmentSyncCallback(ScheduleFragment fragment, Reminder reminder) {
        this.fragment = fragment;
        this.reminder = reminder;
    }

    /**
     * Each call returns a new callback, so each reminder gets its own binding.
     */
    public static TriConsumer create(ScheduleFragment fragment, Reminder reminder) {
        return new ScheduleFragmentSyncCallback(fragment, reminder);
    }

    @Override
    public void accept(Object context, Object resolver, Object bus) {
        // Arguments must be Context, ContentResolver, EventBus in that order, or the casts throw.
        ScheduleFragment.syncEvent(fragment, reminder, (Context) context, (ContentResolver) resolver, (org.greenrobot.eventbus.EventBus) bus);
    }
}
