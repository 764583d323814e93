package com.mirotec.fitnessbuilder.loaders;

import android.content.Context;
import android.database.Cursor;

import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.Athlete;
import com.mirotec.fitnessbuilder.model.ExerciseGroup;
import com.mirotec.fitnessbuilder.model.WorkoutLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the entries under one parent and inserts a header copy before each run of a group.
 */
public class GroupedEntriesLoader extends QueryLoader
{

    private final WorkoutLog clientFilter;

    public GroupedEntriesLoader(final Context context, final WorkoutLog clientFilter)
    {
        super(context, Tables.workoutLogScreenView.getUri());

        this.clientFilter = clientFilter;
    }

    @Override
    public List<Athlete> loadInBackground()
    {
        return loadGroupedEntries();
    }

    /**
     * Query the entries and insert a header before each group.
     */
    public List<Athlete> loadGroupedEntries()
    {
        final List<Athlete> groupedEntries = new ArrayList<Athlete>();
        final List<Athlete> entries;

        // Build Query
        final Cursor cursor = Tables.workoutLogScreenView.selectByWorkoutLogId(clientFilter.id)
                .query(getResolver());

        try
        {
            // Turn results into event objects
            entries = Tables.workoutLogScreenView.fromCursorList(cursor);

        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        // Add grouped entries
        for (final Athlete entry : entries)
        {
            // Only show header for positive grouped values. Positive values indicate items that are part of group
            if (entry.historyRep.setNum > 0)
            {
                Athlete prevEntry = null;
                if (groupedEntries.size() > 0)
                {
                    // get previous object
                    prevEntry = groupedEntries.get(groupedEntries.size() - 1);
                }

                // Check if there was a previous entry with a group. If group not present, add group header.
                if (prevEntry == null || prevEntry.historyRep == null || prevEntry.historyRep.position != entry.historyRep.position)
                {
                    // Add grouped entry header
                    groupedEntries.add(new Athlete.Builder(entry).setHistoryRep((ExerciseGroup) null).create());
                }

                // Add the normal entry
                groupedEntries.add(entry);
            }
            else
            {
                // Add an ungrouped entry.
                groupedEntries.add(new Athlete.Builder(entry).setHistoryRep((ExerciseGroup) null).create());
            }
        }

        return groupedEntries;
    }

}
