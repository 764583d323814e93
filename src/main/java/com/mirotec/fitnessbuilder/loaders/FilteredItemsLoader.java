/*
 * Loads Reading rows for one key by running queryExercisesForWorkout on the exercise screen table
 * through the context's resolver. The rows are converted with fromCursorList only when the cursor
 * has at least one row. The cursor is closed in a finally block, and loadInBackground delegates to
 * loadItems.
 */
package com.mirotec.fitnessbuilder.loaders;

import android.content.Context;
import android.database.Cursor;

import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.Reading;

import java.util.ArrayList;
import java.util.List;

public class FilteredItemsLoader extends QueryLoader
{

    private final String key;

    public FilteredItemsLoader(final Context context, final String key)
    {
        super(context, Tables.exerciseScreenTable.getUri());

        this.key = key;
    }

    @Override
    public List<Reading> loadInBackground()
    {
        return loadItems();
    }

    /**
     * Query items matching the key.
     */
    public List<Reading> loadItems()
    {
        final List<Reading> events = new ArrayList<Reading>();

        // Build Query
        final Cursor cursor = Tables.exerciseScreenTable.queryExercisesForWorkout(key).query(this.getContext().getContentResolver());

        try
        {
            // Turn results into event objects
            if (cursor.moveToFirst())
            {
                // Reached only when moveToFirst finds a row; with no rows the method returns an
                // empty list, never null.
                events.addAll(Tables.exerciseScreenTable.fromCursorList(cursor));
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return events;
    }

}
