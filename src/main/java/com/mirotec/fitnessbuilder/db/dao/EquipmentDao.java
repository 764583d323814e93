/*
 * Maps Reading objects to and from rows of the equipments table and builds query descriptions
 * (QueryInfo) over it for the table's uri. toContentValues and readEntity mirror each other: each
 * Reading field is written to one column and read back from the same column, and the
 * TimestampedTable helpers handle the timestamps. The select methods only assemble a where clause,
 * its arguments and a sort order, and whoever receives the QueryInfo runs the query. joinServerIds
 * turns a list of readings into a comma-separated list of quoted server ids.
 */
package com.mirotec.fitnessbuilder.db.dao;

import android.content.ContentValues;

import com.google.common.base.Joiner;
import com.google.common.collect.Collections2;
import com.mirotec.fitnessbuilder.db.core.AliasedCursor;
import com.mirotec.fitnessbuilder.db.core.ColumnDef;
import com.mirotec.fitnessbuilder.db.core.ContentValuesBuilder;
import com.mirotec.fitnessbuilder.db.core.QueryInfo;
import com.mirotec.fitnessbuilder.db.core.SelectionArgs;
import com.mirotec.fitnessbuilder.model.Buildable;
import com.mirotec.fitnessbuilder.model.Exercise;
import com.mirotec.fitnessbuilder.model.Reading;
import com.mirotec.fitnessbuilder.model.User;

import java.util.Collection;
import java.util.List;

/**
 * A data access object class for the 'equipments' entity table.
 */
public class EquipmentDao extends TimestampedTable<Reading> {

    /**
     * Reading fields are stored under the equipment columns of the same names; sortOrder is
     * stored in device_access_level.
     */
    public static final ColumnDef SERVER_ID = ColumnDef.text("server_id", 2);
    public static final ColumnDef DEVICE_ID = ColumnDef.integer("device_id");
    public static final ColumnDef NAME = ColumnDef.text("name", 1);
    public static final ColumnDef ORDER_NUM = ColumnDef.integer("order_num");
    public static final ColumnDef DEVICE_ACCESS_LEVEL = ColumnDef.integer("device_access_level");

    /**
     * Passed to the superclass as the table's columns. readEntity reads every column here except
     * ID, which is listed but not set on the builder.
     */
    public static final ColumnDef[] COLUMNS =
            {ID, SERVER_ID, DEVICE_ID, NAME, ORDER_NUM, createdAt, updatedAt, DEVICE_ACCESS_LEVEL};

    @Override
    protected Buildable buildEntity(AliasedCursor cursor) {
        // Delegates to readEntity, so the generic table code gets one builder for each cursor row.
        return readEntity(cursor);
    }

    protected EquipmentDao() {
        super("equipments", COLUMNS);
    }

    @Override
    public ContentValues toContentValues(Reading e) {
        ContentValuesBuilder builder = new ContentValuesBuilder()
                .putString(SERVER_ID, e.serverId)
                .putLong(DEVICE_ID, e.deviceId)
                .putString(NAME, e.name)
                .putInteger(ORDER_NUM, e.orderNum)
                .putInteger(DEVICE_ACCESS_LEVEL, e.sortOrder);
        // The superclass helper adds the timestamp columns after the entity columns, and the
        // builder then produces the final ContentValues.
        return stampTimestamps(builder, e).build();
    }

    protected Reading.ReadingBuilder readEntity(AliasedCursor c) {
        Reading.ReadingBuilder builder = new Reading.ReadingBuilder()
                .setServerId(c.readString(SERVER_ID))
                .setDeviceId(c.readLong(DEVICE_ID))
                .setName(c.readString(NAME))
                .setOrderNum(c.readInt(ORDER_NUM))
                .setSortOrder(c.readInt(DEVICE_ACCESS_LEVEL));

        readTimestamps(builder, c);
        return builder;
    }

    public QueryInfo selectPending() {
        // Pending rows are those with device id 26 or a negative access level. Because
        // buildSelection always requires a level of 0 or more, its queries never return a
        // negative-level row that this one returns.
        String where = DEVICE_ID + " = 26 OR " + DEVICE_ACCESS_LEVEL + " < 0";
        return new QueryInfo(uri, projection, where, null, null);
    }

    public QueryInfo selectByServerId(String serverId) {
        String where = SERVER_ID + " = ?";
        // The server id is bound as an argument instead of being spliced into the SQL text.
        String[] whereArgs = SelectionArgs.of(serverId);
        return new QueryInfo(uri, projection, where, whereArgs, null);
    }

    public QueryInfo selectByLevel(boolean isDefault, int level) {
        return buildSelection(isDefault, level, false, NAME.toString());
    }

    public QueryInfo selectByLevelOrdered(boolean isDefault, int level, boolean isVisible) {
        return buildSelection(isDefault, level, isVisible, ORDER_NUM.toString());
    }

    /**
     * Combines an inclusive access-level range from 0 to level with optional exclusions. For level
     * 2, isDefault false and isVisible true, the clause reads level >= 0 AND level <= 2 AND
     * device_id != 26 AND level != the PT id. selectByLevel orders the result by name and
     * selectByLevelOrdered by order_num.
     */
    private QueryInfo buildSelection(boolean isDefault, int level, boolean isVisible, String order) {
        StringBuilder sb = new StringBuilder()
                .append(DEVICE_ACCESS_LEVEL).append(" >= ").append(0)
                .append(" AND ").append(DEVICE_ACCESS_LEVEL).append(" <= ").append(level);

        if(!isDefault) {
            sb.append(" AND ").append(DEVICE_ID).append(" != ")
                    .append(26L);
        }
        // Drops rows whose level equals the PT access level id. If that id lies outside 0..level,
        // this adds no further restriction.
        if(isVisible) {
            sb.append(" AND ").append(DEVICE_ACCESS_LEVEL).append(" != ")
                    .append(User.AccessLevel.PT.id);
        }

        String where = sb.toString();
        return new QueryInfo(uri, projection, where, null, order);
    }

    public QueryInfo selectByFilter(Exercise e) {
        // Matches either of the exercise's two equipment server ids, and both are bound as
        // arguments.
        String where = SERVER_ID + " = ? OR " + SERVER_ID + " = ?";
        String[] whereArgs = SelectionArgs.of(e.firstEquipmentServerId, e.secondEquipmentServerId);
        return new QueryInfo(uri, projection, where, whereArgs, null);
    }

    public String joinServerIds(List<Reading> equipment) {
        // Collections2.transform returns a lazy view, so each quoted id is produced while Joiner
        // iterates. For example, readings with server ids a and O'B join to 'a','O''B'.
        Collection<String> ids = Collections2.transform(equipment, QuotedServerIdFunction.getInstance());
        return Joiner.on(",").skipNulls().join(ids);
    }
}
