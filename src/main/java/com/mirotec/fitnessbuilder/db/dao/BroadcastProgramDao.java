/*
 * Maps LogEntry items to rows of the broadcast_programs table and back, on top of
 * TimestampedTable. toContentValues writes the entity fields through a ContentValuesBuilder, and
 * stampTimestamps adds the timestamps before build. buildEntity hands off to readBroadcastProgram,
 * which reads the same columns plus two computed counts, then fills the timestamps with
 * readTimestamps. The item id is written to and read from the device_id column, so both directions
 * must keep that pairing.
 */
package com.mirotec.fitnessbuilder.db.dao;

import android.content.ContentValues;

import com.mirotec.fitnessbuilder.db.core.AliasedCursor;
import com.mirotec.fitnessbuilder.db.core.ColumnDef;
import com.mirotec.fitnessbuilder.db.core.ContentValuesBuilder;
import com.mirotec.fitnessbuilder.model.Buildable;
import com.mirotec.fitnessbuilder.model.LogEntry;

public class BroadcastProgramDao extends TimestampedTable<LogEntry> {

    public static final ColumnDef deviceIdColumn = ColumnDef.integer("device_id", 2);
    public static final ColumnDef nameColumn = ColumnDef.text("name");
    public static final ColumnDef descriptionColumn = ColumnDef.text("description");
    public static final ColumnDef markDeletedColumn = ColumnDef.integer("mark_deleted");
    public static final ColumnDef sharedAtColumn = ColumnDef.integer("shared_at");
    public static final ColumnDef productDeviceIdColumn = ColumnDef.integer("product_device_id");
    /**
     * The two calc columns are not in allColumns and toContentValues never writes them;
     * readBroadcastProgram reads them with readIntOrZero.
     */
    public static final ColumnDef calcWorkoutsCountColumn = ColumnDef.integer("calc_workouts_count");
    public static final ColumnDef calcLastWorkoutOffsetColumn = ColumnDef.integer("calc_last_workout_offset");

    /**
     * Column list handed to the TimestampedTable constructor; it leaves out both calc columns.
     */
    public static final ColumnDef[] allColumns = new ColumnDef[] {
            ID, deviceIdColumn, nameColumn, descriptionColumn, markDeletedColumn, sharedAtColumn, productDeviceIdColumn,
            createdAt, updatedAt
    };

    protected BroadcastProgramDao() {
        super("broadcast_programs", allColumns);
    }

    @Override
    public ContentValues toContentValues(LogEntry item) {
        // The builder and the item both go to stampTimestamps before build, so the returned values
        // also hold the timestamp columns.
        return stampTimestamps(new ContentValuesBuilder()
                .putLong(deviceIdColumn, item.id)
                .putString(nameColumn, item.name)
                .putString(descriptionColumn, item.description)
                .putBoolean(markDeletedColumn, item.markDeleted)
                .putDateTime(sharedAtColumn, item.sharedAt)
                .putLong(productDeviceIdColumn, item.productDeviceId), item)
                .build();
    }

    @Override
    protected Buildable buildEntity(AliasedCursor cursor) {
        return readBroadcastProgram(cursor);
    }

    /**
     * Returns the builder unbuilt; buildEntity passes it on as the Buildable.
     */
    protected LogEntry.LogEntryBuilder readBroadcastProgram(AliasedCursor cursor) {
        LogEntry.LogEntryBuilder builder =  new LogEntry.LogEntryBuilder()
                .setId(cursor.readLong(deviceIdColumn))
                .setName(cursor.readString(nameColumn))
                .setDescription(cursor.readString(descriptionColumn))
                .setMarkDeleted(cursor.isPositiveInt(markDeletedColumn))
                .setSharedAt(cursor.readDateTime(sharedAtColumn))
                .setProductDeviceId(cursor.readLong(productDeviceIdColumn))
                .setEntryCount(cursor.readIntOrZero(calcWorkoutsCountColumn))
                .setLastWorkoutOffset(cursor.readIntOrZero(calcLastWorkoutOffsetColumn));
        // Timestamps are read after the entity fields, through the shared TimestampedTable helper,
        // on the same builder.
        readTimestamps(builder, cursor);
        return builder;
    }

}
