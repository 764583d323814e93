/*
 * Produces a set of day keys for the scheduled events a schedule screen shows. The FragmentType
 * callback turns the filter into the event types and the client used by queryBetweenDates on the
 * schedule table over the start and end dates. Each returned Reminder's startDate3 is mapped
 * through DateUtils.startOfDayMillis and collected. The cursor is closed in a finally block, and
 * loadInBackground only delegates to loadEventIds.
 */
package com.mirotec.fitnessbuilder.loaders;

import android.content.Context;
import android.database.Cursor;

import com.mirotec.fitnessbuilder.controller.schedule.ScheduleFragment;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.NotificationFilter;
import com.mirotec.fitnessbuilder.model.Reminder;
import com.mirotec.fitnessbuilder.model.Client;
import com.mirotec.fitnessbuilder.util.DateUtils;

import java.util.HashSet;
import java.util.Set;

public class EventIdLoader
        extends IdSetLoader
{

    private final Client client;

    private final org.joda.time.LocalDateTime startDate;

    private final org.joda.time.LocalDateTime endDate;

    private final NotificationFilter filter;

    private final ScheduleFragment.FragmentType callback;

    public EventIdLoader(final Context context, final Client client, final org.joda.time.LocalDateTime startDate, final org.joda.time.LocalDateTime endDate, final NotificationFilter filter, final ScheduleFragment.FragmentType callback)
    {
        super(context, Tables.scheduleTable.getUri());


        this.client = client;
        this.startDate = startDate;
        this.endDate = endDate;
        this.filter = filter;
        this.callback = callback;
    }

    @Override
    public Set<Long> loadInBackground()
    {
        return loadEventIds();
    }

    /**
     * Collect the start-of-day times of the filtered scheduled events.
     */
    public Set<Long> loadEventIds()
    {
        final Set<Long> eventIds = new HashSet<Long>();
        // Types and client both derive from the filter through the callback, as in
        // CalendarEventsLoader, so changing the filter changes both which rows and which client
        // are queried.
        final Set<Reminder.ItemType> eventTypes = callback.getEventTypes(filter);
        final Client queryClient = callback.getParamClient(filter, client);
        final Cursor cursor = Tables.scheduleTable.queryBetweenDates(eventTypes, queryClient, startDate, endDate).query(getResolver());
        try {
            for (final Reminder event : Tables.scheduleTable.fromCursorList(cursor)) {
                // Equal day keys collapse in the HashSet: three events that map to the same
                // start-of-day value contribute one element.
                eventIds.add(DateUtils.startOfDayMillis(event.startDate3));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return eventIds;

    }

}
