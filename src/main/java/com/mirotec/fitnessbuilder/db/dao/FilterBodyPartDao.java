/*
 * Maps BodyPart objects to the filter_body_parts table and builds queries over it. Writing and
 * reading use the same columns: the string access_level is copied as is, and the superclass
 * helpers handle the timestamps. selectByPlan narrows the list by the user's access level and
 * sorts it by name, while selectByDeviceId looks up parts by device id.
 */
package com.mirotec.fitnessbuilder.db.dao;

import android.content.ContentValues;

import com.mirotec.fitnessbuilder.db.core.AliasedCursor;
import com.mirotec.fitnessbuilder.db.core.ColumnDef;
import com.mirotec.fitnessbuilder.db.core.ContentValuesBuilder;
import com.mirotec.fitnessbuilder.db.core.QueryInfo;
import com.mirotec.fitnessbuilder.model.BodyPart;
import com.mirotec.fitnessbuilder.model.Buildable;
import com.mirotec.fitnessbuilder.model.User;

/**
 * A data access object class for the 'filter_body_parts' entity table.
 */
public class FilterBodyPartDao extends TimestampedTable<BodyPart> {

    public static final ColumnDef SERVER_ID = ColumnDef.text("server_id", 2);
    public static final ColumnDef DEVICE_ID = ColumnDef.integer("device_id");
    public static final ColumnDef NAME = ColumnDef.text("name");
    public static final ColumnDef ACCESS_LEVEL = ColumnDef.text("access_level");

    public static final ColumnDef[] COLUMNS =
            {ID, SERVER_ID, DEVICE_ID, NAME, createdAt, updatedAt, ACCESS_LEVEL};

    /**
     * Keeps rows whose access_level is not the PT server id, plus rows with no access level. The
     * IS NULL branch is needed because a != comparison with NULL is never true in SQL.
     */
    private static final String PT_FILTER_WHERE =
            ACCESS_LEVEL + " != '" + User.AccessLevel.PT.serverId + "'" +
            " OR " +
            ACCESS_LEVEL + " IS NULL";

    @Override
    protected Buildable buildEntity(AliasedCursor cursor) {
        return readEntity(cursor);
    }

    protected FilterBodyPartDao() {
        super("filter_body_parts", COLUMNS);
    }

    @Override
    public ContentValues toContentValues(BodyPart e) {
        ContentValuesBuilder builder = new ContentValuesBuilder()
                .putString(SERVER_ID, e.serverId)
                .putLong(DEVICE_ID, e.deviceId)
                .putString(NAME, e.name)
                .putString(ACCESS_LEVEL, e.accessLevel);
        return stampTimestamps(builder, e).build();
    }

    protected BodyPart.Builder readEntity(AliasedCursor c) {
        BodyPart.Builder builder = new BodyPart.Builder()
                .setId(c.readLong(ID))
                .setServerId(c.readString(SERVER_ID))
                .setDeviceId(c.readLong(DEVICE_ID))
                .setName(c.readString(NAME))
                .setAccessLevel(c.readString(ACCESS_LEVEL));
        readTimestamps(builder, c);
        return builder;
    }

    public QueryInfo selectByPlan(User user) {
        // PT users get a null where clause and so every body part. Any other level, including a
        // null accessLevel on the user, gets the PT filter.
        String where = user.accessLevel != User.AccessLevel.PT ? PT_FILTER_WHERE : null;
        return new QueryInfo(uri, projection, where, null, NAME.toString());
    }

    /**
     * The body part a screen names by its device id (screens.body_part_device_id).
     */
    public QueryInfo selectByDeviceId(long deviceId) {
        return new QueryInfo(uri, projection, DEVICE_ID + " = ?",
                com.mirotec.fitnessbuilder.db.core.SelectionArgs.of(deviceId), null);
    }
}
