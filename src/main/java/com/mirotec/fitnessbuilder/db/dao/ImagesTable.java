/*
 * Stores each image's server id, device id, file name and url_not_found flag. readRow turns a row
 * into a Session builder, and toContentValues turns a Session back into column values. The
 * inherited stampTimestamps and readTimestamps handle the timestamp columns on both sides. The two
 * update builders manage the flag: markUrlNotFound sets it on one row by ID, and forUrlFound
 * clears it on every flagged row at once.
 */
package com.mirotec.fitnessbuilder.db.dao;

import android.content.ContentValues;

import com.mirotec.fitnessbuilder.db.core.AliasedCursor;
import com.mirotec.fitnessbuilder.db.core.ColumnDef;
import com.mirotec.fitnessbuilder.db.core.ContentValuesBuilder;
import com.mirotec.fitnessbuilder.db.core.SelectionArgs;
import com.mirotec.fitnessbuilder.db.core.UpdateOperation;
import com.mirotec.fitnessbuilder.model.Buildable;
import com.mirotec.fitnessbuilder.model.Session;

/**
 * Rows map onto Session fields: startTime is the row id, title the server id, endTime the device
 * id, dateText the file name and completed the not-found flag. toContentValues and readRow must keep this
 * mapping in step.
 */
public class ImagesTable extends TimestampedTable<Session> {

    public static final ColumnDef SERVER_ID = ColumnDef.text("server_id", 2);

    public static final ColumnDef DEVICE_ID = ColumnDef.integer("device_id", 1);

    public static final ColumnDef FILE_NAME = ColumnDef.text("file_name");

    public static final ColumnDef URL_NOT_FOUND = ColumnDef.integer("url_not_found");

    /**
     * ID, createdAt and updatedAt are inherited columns.
     */
    public static final ColumnDef[] ALL_COLUMNS = {ID, SERVER_ID, DEVICE_ID, FILE_NAME, createdAt, updatedAt, URL_NOT_FOUND};

    protected ImagesTable() {
        super("images", ALL_COLUMNS);
    }

    @Override
    protected Buildable buildEntity(AliasedCursor aliasedCursor) {
        return readRow(aliasedCursor);
    }

    @Override
    public ContentValues toContentValues(Session entity) {
        // The row ID is not written here. The flag is stored through putBoolean and read back with
        // isPositiveInt.
        return stampTimestamps(new ContentValuesBuilder()
                .putString(SERVER_ID, entity.serverId)
                .putLong(DEVICE_ID, entity.deviceId)
                .putString(FILE_NAME, entity.fileName)
                .putBoolean(URL_NOT_FOUND, entity.urlNotFound),
                entity).build();
    }

    /**
     * Each column is read into the Session field of the same name, and the timestamps are read
     * last.
     */
    protected Session.SessionBuilder readRow(AliasedCursor cursor) {
        Session.SessionBuilder sessionBuilder = new Session.SessionBuilder()
                .setId(cursor.readLong(ID))
                .setServerId(cursor.readString(SERVER_ID))
                .setDeviceId(cursor.readLong(DEVICE_ID))
                .setFileName(cursor.readString(FILE_NAME))
                .setUrlNotFound(cursor.isPositiveInt(URL_NOT_FOUND));
        readTimestamps(sessionBuilder, cursor);
        return sessionBuilder;
    }

    /**
     * Matches a single row by the entity's row ID.
     */
    public UpdateOperation markUrlNotFound(Session entity) {
        return new UpdateOperation(uri, new ContentValuesBuilder()
                .putBoolean(URL_NOT_FOUND, true)
                .build(),
                ID + " = ?", SelectionArgs.of(entity.id));
    }

    /**
     * The selection has no placeholders, so no arguments are passed. Any row whose flag is above
     * zero is reset.
     */
    public UpdateOperation forUrlFound() {
        return new UpdateOperation(uri, new ContentValuesBuilder()
                .putBoolean(URL_NOT_FOUND, false)
                .build(), URL_NOT_FOUND + " > 0", null);
    }

}
