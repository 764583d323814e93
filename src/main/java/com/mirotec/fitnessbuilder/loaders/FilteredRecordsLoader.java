/*
 * Loads a page of Trainer records from the workout screen timer table, filtered by keyword and
 * category, in a sort order the caller supplies. It runs queryTimersForLog through the context's
 * resolver and converts the rows with fromCursorList when there is at least one. The cursor is
 * closed in a finally block, and loadInBackground delegates to loadFilteredRecords.
 */
package com.mirotec.fitnessbuilder.loaders;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.Trainer;

import java.util.ArrayList;
import java.util.List;

public class FilteredRecordsLoader extends QueryLoader
{

    private final String keyword;
    private final String category;
    private final int page;

    /**
     * Passed as-is to queryTimersForLog; unlike RecordsLoader, the caller chooses the ordering.
     */
    private final String sortOrder;

    public FilteredRecordsLoader(final Context context, final String keyword, final String category,
                                 final int page, final String sortOrder)
    {
        super(context, Tables.workoutScreenTimerTable.getUri());

        this.keyword = keyword;
        this.category = category;
        this.page = page;
        this.sortOrder = sortOrder;
    }

    @Override
    public List<Trainer> loadInBackground()
    {
        return loadFilteredRecords();
    }

    /**
     * Query records for the keyword and category.
     */
    public List<Trainer> loadFilteredRecords()
    {
        final List<Trainer> filteredRecords = new ArrayList<Trainer>();

        // Build Query
        final ContentResolver contentResolver = this.getContext().getContentResolver();
        Cursor cursor = Tables.workoutScreenTimerTable.queryTimersForLog(keyword, category, page, sortOrder)
                .query(contentResolver);
        try
        {
            // Turn results into event objects
            if (cursor.moveToFirst())
            {
                // Runs only when the cursor has a first row, so an empty page yields an empty
                // list.
                filteredRecords.addAll(Tables.workoutScreenTimerTable.fromCursorList(cursor));
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return filteredRecords;
    }

}
