/*
 * Packages a batch sync request as a TriConsumer. It binds the activity, an event list and a time
 * in milliseconds at creation. When invoked with a context, content resolver and event bus, it
 * forwards all six values to ScheduleCalendarProductActivity.syncBatch.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.content.ContentResolver;
import android.content.Context;

import com.mirotec.fitnessbuilder.callback.TriConsumer;

import java.util.List;

final class CalendarProductBatchCallback implements TriConsumer {

    private final ScheduleCalendarProductActivity activity;

    /**
     * Raw List, so its element type is not checked here; it is passed to syncBatch as is.
     */
    private final List events;

    private final long timeMillis;

    private CalendarProductBatchCallback(ScheduleCalendarProductActivity activity, List events, long timeMillis) {
        this.activity = activity;
        this.events = events;
        this.timeMillis = timeMillis;
    }

    public static TriConsumer create(ScheduleCalendarProductActivity activity, List events, long timeMillis) {
        return new CalendarProductBatchCallback(activity, events, timeMillis);
    }

    @Override
    public void accept(Object context, Object resolver, Object bus) {
        // Arguments must arrive as Context, ContentResolver, EventBus in that order, or the casts throw
        // ClassCastException.
        ScheduleCalendarProductActivity.syncBatch(activity, events, timeMillis, (Context) context, (ContentResolver) resolver, (org.greenrobot.eventbus.EventBus) bus);
    }
}
