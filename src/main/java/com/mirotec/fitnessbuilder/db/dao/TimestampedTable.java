/*
 * Adds created_at and updated_at columns to a table and keeps them in step with an entity's
 * startDate and endDate. Subclasses call stampTimestamps inside toContentValues and readTimestamps
 * inside their row reader. keySelection extends the key match so that only rows older than the
 * incoming values are selected.
 */
package com.mirotec.fitnessbuilder.db.dao;

import android.content.ContentValues;

import com.mirotec.fitnessbuilder.db.core.AliasedCursor;
import com.mirotec.fitnessbuilder.db.core.ColumnDef;
import com.mirotec.fitnessbuilder.db.core.ContentValuesBuilder;
import com.mirotec.fitnessbuilder.model.TimedEntry;

public abstract class TimestampedTable<T extends TimedEntry> extends EntityTable<T> {
    public static final ColumnDef createdAt = ColumnDef.integer("created_at");
    public static final ColumnDef updatedAt = ColumnDef.integer("updated_at");



    protected TimestampedTable(String tableName, ColumnDef[] columns) {
        super(tableName, columns);
    }

    @Override
    public String keySelection(ContentValues cv) {
        // Appends a test that the stored row is older than the incoming values. For example, a key
        // selection of "server_id = ?" with an incoming updated_at of 500 becomes "server_id = ?
        // AND COALESCE(updated_at, 0) < 500". A row with a null updated_at counts as 0 and always
        // matches.
        return super.keySelection(cv) + " AND COALESCE(" + updatedAt + ", 0) < "
                + cv.getAsLong(updatedAt.toString());
    }

    /**
     * Null dates fall back to org.joda.time.LocalDateTime.now(), so both columns are always written.
     */
    protected ContentValuesBuilder stampTimestamps(ContentValuesBuilder cv, T entity) {
        cv.putDateTime(createdAt, entity.startDate != null ? entity.startDate : org.joda.time.LocalDateTime.now())
                .putDateTime(updatedAt, entity.endDate != null ? entity.endDate : org.joda.time.LocalDateTime.now());
        // Returns the same builder, so the caller can go on chaining and call build().
        return cv;
    }


    /**
     * Sets startDate from created_at and endDate from updated_at; unlike stampTimestamps, it has
     * no fallback to now.
     */
    protected void readTimestamps(TimedEntry.TimedEntryBuilder entity, AliasedCursor cursor) {
        entity.setStartDate(cursor.readDateTime(createdAt))
                .setEndDate(cursor.readDateTime(updatedAt));
    }
}
