/*
 * Builds a screen's schedule list from two sources. The first is the app's own schedule-event
 * query. The second, when a filter with ids is present and READ_CALENDAR is granted, is events
 * read from the device calendar through CalendarEventSync. The FragmentType callback decides which
 * event types and which client the database query uses, based on the filter. Both cursors are
 * closed in finally blocks, and the merged list is sorted with EventComparator before it is
 * returned; loadInBackground only delegates to loadEvents.
 */
package com.mirotec.fitnessbuilder.loaders;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.CalendarContract;

import androidx.core.app.ActivityCompat;

import com.mirotec.fitnessbuilder.controller.schedule.ScheduleFragment;
import com.mirotec.fitnessbuilder.db.dao.ScheduleEventQuery;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.NotificationFilter;
import com.mirotec.fitnessbuilder.model.Reminder;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.model.Client;
import com.mirotec.fitnessbuilder.util.CalendarEventSync;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class CalendarEventsLoader extends QueryLoader
{

    private final Client client;
    private final org.joda.time.LocalDateTime startDate;
    private final NotificationFilter filter;
    /**
     * Consulted twice per load: getEventTypes and getParamClient both receive the filter, and a
     * null filter is passed to them unchanged.
     */
    private final ScheduleFragment.FragmentType callback;

    private final CalendarEventSync calendarReader;
    /**
     * Its userId is copied onto every Reminder built from a device-calendar row.
     */
    private final User calendar;



    public CalendarEventsLoader(final Context context, final CalendarEventSync calendarReader, final User calendar,
                                final Client client, final org.joda.time.LocalDateTime startDate, final NotificationFilter filter,
                                final ScheduleFragment.FragmentType callback)
    {
        super(context, Tables.scheduleEventQuery.getUri());

        this.calendarReader = calendarReader;
        this.calendar = calendar;
        this.client = client;
        this.startDate = startDate;
        this.filter = filter;
        this.callback = callback;
    }

    @Override
    public List<Reminder> loadInBackground()
    {
        return loadEvents();
    }

    /**
     * Load scheduled events and, when permitted, events from the connected calendar.
     */
    public List<Reminder> loadEvents()
    {
        final List<Reminder> events = new ArrayList<Reminder>();

        // Build Query
        final ScheduleEventQuery dao = Tables.scheduleEventQuery;
        final Set<Reminder.ItemType> eventTypes = callback.getEventTypes(filter);
        final Client queryClient = callback.getParamClient(filter, client);
        final Cursor cursor = dao
                .queryEventsForSet(eventTypes, queryClient, startDate, null)
                .query(getResolver());

        try
        {
            // Turn results into event objects
            if (cursor.moveToFirst())
            {
                // Reached only when moveToFirst finds a row, so an empty database result leaves
                // the list empty.
                events.addAll(Tables.scheduleEventQuery.fromCursorList(cursor));
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        // Get calendar events from connected calendar.
        if (filter != null && !filter.getIds().isEmpty() &&
                ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            // The device calendar is read only when the filter is non-null, holds at least one id
            // and the runtime permission is granted; otherwise the result holds database events
            // alone. The loader's startDate is passed as both range arguments.
            final Cursor calendarCursor = calendarReader
                    .queryEvents(filter, startDate, startDate);

            try {
                // A null cursor from queryEvents is tolerated here and in the finally block, and
                // adds no calendar events.
                if (calendarCursor != null && calendarCursor.moveToFirst()) {
                    do {
                        // Get the field values
                        String title = calendarCursor.getString(calendarCursor.getColumnIndex(CalendarContract.Events.TITLE));
                        // This local long shadows the startDate field for the rest of the loop
                        // body, so the LocalDateTime built below comes from the row's DTSTART
                        // millis, not from the loader's start date.
                        long startDate = calendarCursor.getLong(calendarCursor.getColumnIndex(CalendarContract.Events.DTSTART));
                        long endDate = calendarCursor.getLong(calendarCursor.getColumnIndex(CalendarContract.Events.DTEND));
                        // ALL_DAY is read as an integer and any value above zero counts as true;
                        // that flag is what setReminderEnabled receives.
                        boolean allDay = calendarCursor.getInt(calendarCursor.getColumnIndex(CalendarContract.Events.ALL_DAY)) > 0;

                        // Create event object
                        events.add(new Reminder.Builder()
                                .setTitle(title)
                                .setStartDate2(new org.joda.time.LocalDateTime(startDate))
                                .setDueDate(new org.joda.time.LocalDateTime(endDate))
                                .setReminderEnabled(allDay)
                                .setAddress(calendar.userId)
                                .create());
                    } while (calendarCursor.moveToNext()); //move to next result
                }
            } finally {
                if (calendarCursor != null) {
                    calendarCursor.close();
                }
            }
        }

        // Sort events by start time.
        Collections.sort(events, EventComparator.getInstance());

        // The list is in EventComparator order: reminders whose startDate3 is null come first,
        // then the rest in ascending startDate3.
        return events;
    }
}
