/*
 * Holds a ScheduleWorkoutActivity and one Reminder as a TriConsumer. When invoked with a context,
 * content resolver and event bus, it calls the static ScheduleWorkoutActivity.syncEvent with all
 * five, so the reminder sync can wait until those three are supplied.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.content.ContentResolver;
import android.content.Context;

import com.mirotec.fitnessbuilder.model.Reminder;
import com.mirotec.fitnessbuilder.callback.TriConsumer;

final class WorkoutSyncCallback implements TriConsumer {

    private final ScheduleWorkoutActivity activity;

    private final Reminder reminder;

    private WorkoutSyncCallback(ScheduleWorkoutActivity activity, Reminder reminder) {
        this.activity = activity;
        this.reminder = reminder;
    }

    /**
     * Each call builds a new callback bound to its own reminder.
     */
    public static TriConsumer create(ScheduleWorkoutActivity activity, Reminder reminder) {
        return new WorkoutSyncCallback(activity, reminder);
    }

    @Override
    public void accept(Object context, Object resolver, Object bus) {
        // Arguments must arrive as Context, ContentResolver, EventBus in that order. Any other type
        // throws ClassCastException.
        ScheduleWorkoutActivity.syncEvent(activity, reminder, (Context) context, (ContentResolver) resolver, (org.greenrobot.eventbus.EventBus) bus);
    }
}
