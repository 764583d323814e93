/*
 * Collects, for one client, a set of day keys from the workout log. It runs selectInDateRange on
 * the workout log table for the client and the start and end dates. Each WorkoutLog's loggedAt is
 * mapped through DateUtils.startOfDayMillis, and the distinct values are returned. The cursor is
 * closed in a finally block, and loadInBackground only delegates to loadClientEventIds.
 */
package com.mirotec.fitnessbuilder.loaders;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.WorkoutLog;
import com.mirotec.fitnessbuilder.model.Client;
import com.mirotec.fitnessbuilder.util.DateUtils;

import java.util.HashSet;
import java.util.Set;

public class ClientEventIdsLoader extends IdSetLoader
{

    private final Client client;
    private final org.joda.time.LocalDateTime startDate;
    private final org.joda.time.LocalDateTime endDate;

    public ClientEventIdsLoader(
            final Context context,
            final Client client,
            final org.joda.time.LocalDateTime startDate,
            final org.joda.time.LocalDateTime endDate)
    {
        super(context, Tables.workoutLogTable.getUri());

        this.client = client;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    public Set<Long> loadInBackground()
    {
        return loadClientEventIds();
    }

    /**
     * Collect the start-of-day times of the client's entries in the date range.
     */
    public Set<Long> loadClientEventIds()
    {
        // A HashSet keeps one element per value, so two logs whose loggedAt maps to the same
        // start-of-day value add a single entry; the set has no order.
        final Set<Long> eventIds = new HashSet<Long>();
        final ContentResolver contentResolver = this.getContext().getContentResolver();

        final Cursor cursor = Tables.workoutLogTable.selectInDateRange(client, startDate, endDate)
                .query(contentResolver);
        try
        {
            for (final WorkoutLog event : Tables.workoutLogTable.fromCursorList(cursor))
            {
                eventIds.add(DateUtils.startOfDayMillis(event.loggedAt));
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return eventIds;
    }

}
