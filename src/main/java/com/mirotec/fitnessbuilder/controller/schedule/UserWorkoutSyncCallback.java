/*
 * Binds a BaseScheduleForUserActivity and a Reminder as a TriConsumer, so the reminder sync can
 * run later once a context, content resolver and event bus are at hand. Invoking it forwards all
 * five values to the static BaseScheduleForUserActivity.syncEvent.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.content.ContentResolver;
import android.content.Context;

import com.mirotec.fitnessbuilder.model.Reminder;
import com.mirotec.fitnessbuilder.callback.TriConsumer;

final class UserWorkoutSyncCallback implements TriConsumer {

    private final BaseScheduleForUserActivity activity;

    private final Reminder reminder;

    private UserWorkoutSyncCallback(BaseScheduleForUserActivity activity, Reminder reminder) {
        this.activity = activity;
        this.reminder = reminder;
    }

    /**
     * Each call makes a fresh callback; the reminder is stored by reference, not copied.
     */
    public static TriConsumer create(BaseScheduleForUserActivity activity, Reminder reminder) {
        return new UserWorkoutSyncCallback(activity, reminder);
    }

    @Override
    public void accept(Object context, Object resolver, Object bus) {
        // Arguments must be Context, ContentResolver, EventBus in that order, or the casts throw
        // ClassCastException.
        BaseScheduleForUserActivity.syncEvent(activity, reminder, (Context) context, (ContentResolver) resolver, (org.greenrobot.eventbus.EventBus) bus);
    }
}
