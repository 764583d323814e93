/*
 * Maps TrainingGoal objects to the goals table and builds queries over it. Results are always
 * ordered by access level, highest first, then by device id. selectByAccessLevel returns goals up
 * to a given level. joinDeviceIds and selectByDeviceIds work together: a caller turns a list of
 * goals into an IN list and fetches the stored rows for it.
 */
package com.mirotec.fitnessbuilder.db.dao;

import android.content.ContentValues;

import com.google.common.base.Joiner;
import com.google.common.collect.Collections2;
import com.mirotec.fitnessbuilder.db.core.AliasedCursor;
import com.mirotec.fitnessbuilder.db.core.ColumnDef;
import com.mirotec.fitnessbuilder.db.core.ContentValuesBuilder;
import com.mirotec.fitnessbuilder.db.core.QueryInfo;
import com.mirotec.fitnessbuilder.model.Buildable;
import com.mirotec.fitnessbuilder.model.TrainingGoal;
import com.mirotec.fitnessbuilder.model.User;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * A data access object class for the 'goals' entity table.
 */
public class GoalDao extends TimestampedTable<TrainingGoal> {

    public static final ColumnDef SERVER_ID = ColumnDef.text("server_id", 2);
    public static final ColumnDef DEVICE_ID = ColumnDef.integer("device_id");
    public static final ColumnDef NAME = ColumnDef.text("name", 1);
    public static final ColumnDef DEVICE_ACCESS_LEVEL = ColumnDef.integer("device_access_level");

    public static final ColumnDef[] COLUMNS =
            {ID, SERVER_ID, DEVICE_ID, NAME, createdAt, updatedAt, DEVICE_ACCESS_LEVEL};

    /**
     * Higher access levels come first, and goals with the same level are ordered by device id
     * ascending.
     */
    private static final String ORDER_BY = DEVICE_ACCESS_LEVEL + " DESC, " + DEVICE_ID;
    /**
     * Filled in by String.format, so the level is written into the SQL as a number instead of a
     * bound argument.
     */
    private static final String LEVEL_AT_MOST_WHERE = DEVICE_ACCESS_LEVEL + " <= %1$d";

    @Override
    protected Buildable buildEntity(AliasedCursor cursor) {
        return readEntity(cursor);
    }

    protected GoalDao() {
        super("goals", COLUMNS);
    }

    @Override
    public ContentValues toContentValues(TrainingGoal e) {
        ContentValuesBuilder builder = new ContentValuesBuilder()
                .putString(SERVER_ID, e.serverId)
                .putLong(DEVICE_ID, e.deviceId)
                .putString(NAME, e.name)
                .putInteger(DEVICE_ACCESS_LEVEL, e.accessLevel);
        return stampTimestamps(builder, e).build();
    }

    protected TrainingGoal.Builder readEntity(AliasedCursor c) {
        TrainingGoal.Builder builder = new TrainingGoal.Builder()
                .setId(c.readLong(ID))
                .setServerId(c.readString(SERVER_ID))
                .setDeviceId(c.readLong(DEVICE_ID))
                .setName(c.readString(NAME))
                .setAccessLevel(c.readInt(DEVICE_ACCESS_LEVEL));
        readTimestamps(builder, c);
        return builder;
    }

    public QueryInfo selectByAccessLevel(User.AccessLevel accessLevel) {
        // Locale.ENGLISH keeps the number in ASCII digits whatever the device locale is. An id of
        // 3 yields device_access_level <= 3.
        String where = String.format(Locale.ENGLISH, LEVEL_AT_MOST_WHERE, accessLevel.id);
        return new QueryInfo(uri, projection, where, null, ORDER_BY);
    }

    public QueryInfo selectByDeviceIds(String deviceIds) {
        // deviceIds is inserted verbatim, so it must be a comma-separated list of numbers like the
        // one joinDeviceIds returns. For example, 4,7 gives device_id IN (4,7 ).
        String where = DEVICE_ID + " IN (" + deviceIds + " )";
        return new QueryInfo(uri, projection, where, null, ORDER_BY);
    }

    public String joinDeviceIds(List<TrainingGoal> goals) {
        // Each goal contributes the text of its device id, and Joiner separates the pieces with
        // commas.
        Collection<String> ids = Collections2.transform(goals, IdStringFunction.getInstance());
        return Joiner.on(",").skipNulls().join(ids);
    }
}
