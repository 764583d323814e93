/*
 * Loads a page of Trainer records from the workout screen table for a keyword and category. It
 * uses queryByWorkoutScreenOrder, which takes no sort argument, so the ordering is not chosen by
 * the caller. The cursor is read only if moveToFirst succeeds and is closed in a finally block;
 * loadInBackground delegates to loadRecords.
 */
package com.mirotec.fitnessbuilder.loaders;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.Trainer;

import java.util.ArrayList;
import java.util.List;

public class RecordsLoader extends QueryLoader
{

    private final String keyword;
    private final String category;
    /**
     * Passed unchanged to the query; this class does no paging arithmetic of its own.
     */
    private final int page;

    public RecordsLoader(final Context context, final String keyword, final String category, final int page)
    {
        super(context, Tables.workoutScreenTable.getUri());

        this.keyword = keyword;
        this.category = category;
        this.page = page;
    }

    @Override
    public List<Trainer> loadInBackground()
    {
        return loadRecords();
    }

    /**
     * Query records for the keyword and category.
     */
    public List<Trainer> loadRecords()
    {
        final List<Trainer> records = new ArrayList<Trainer>();

        // Build Query
        final ContentResolver cr = this.getContext().getContentResolver();
        Cursor cursor = Tables.workoutScreenTable.queryByWorkoutScreenOrder(keyword, category, page)
                .query(cr);
        try
        {
            // Turn results into event objects
            if (cursor.moveToFirst())
            {
                // With no rows this line is skipped and an empty list is returned.
                records.addAll(Tables.workoutScreenTable.fromCursorList(cursor));
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return records;
    }

}
