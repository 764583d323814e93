/*
 * Wraps a ScheduleCalendarProductActivity as a TriConsumer. A caller that holds only a context,
 * content resolver and event bus can then run the static syncCalendar step. The activity is the
 * only state bound at creation.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.content.ContentResolver;
import android.content.Context;

import com.mirotec.fitnessbuilder.callback.TriConsumer;

final class CalendarProductSyncCallback implements TriConsumer {

    private final ScheduleCalendarProductActivity activity;

    private CalendarProductSyncCallback(ScheduleCalendarProductActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns a new callback on every call; nothing is cached.
     */
    public static TriConsumer create(ScheduleCalendarProductActivity activity) {
        return new CalendarProductSyncCallback(activity);
    }

    @Override
    public void accept(Object context, Object resolver, Object bus) {
        // Arguments must be Context, ContentResolver, EventBus in that order, or the casts throw.
        ScheduleCalendarProductActivity.syncCalendar(activity, (Context) context, (ContentResolver) resolver, (org.greenrobot.eventbus.EventBus) bus);
    }
}
