/*
 * Maps ExerciseCategory items to rows of the categories table and builds QueryInfo objects that
 * select them. Timestamps are added and read by the TimestampedTable helpers. The three query
 * methods share the table uri and projection and all sort by order_num. They differ only in their
 * selection and arguments.
 */
package com.mirotec.fitnessbuilder.db.dao;

import android.content.ContentValues;

import com.mirotec.fitnessbuilder.db.core.AliasedCursor;
import com.mirotec.fitnessbuilder.db.core.ColumnDef;
import com.mirotec.fitnessbuilder.db.core.ContentValuesBuilder;
import com.mirotec.fitnessbuilder.db.core.QueryInfo;
import com.mirotec.fitnessbuilder.db.core.SelectionArgs;
import com.mirotec.fitnessbuilder.model.Buildable;
import com.mirotec.fitnessbuilder.model.ExerciseCategory;
import com.mirotec.fitnessbuilder.model.User;

import java.util.Locale;

/**
 * Maps ExerciseCategory fields onto categories columns. The field-to-column pairing in toContentValues and
 * buildEntity must match.
 */
public class CategoryDao extends TimestampedTable<ExerciseCategory> {

    public static final ColumnDef serverIdColumn = ColumnDef.text("server_id", 2);
    public static final ColumnDef deviceIdColumn = ColumnDef.integer("device_id");
    public static final ColumnDef nameColumn = ColumnDef.text("name");
    public static final ColumnDef orderNumColumn = ColumnDef.integer("order_num");
    public static final ColumnDef deviceAccessLevelColumn = ColumnDef.integer("device_access_level");

    public static final ColumnDef[] allColumns = new ColumnDef[]{
            ID, serverIdColumn, deviceIdColumn, nameColumn, orderNumColumn, createdAt, updatedAt, deviceAccessLevelColumn
    };

    /**
     * String.format fills %1$d with the user's access level id. For an id of 3, the filter keeps
     * rows whose access level column is at most 3 and drops device id 2.
     */
    private static final String accessLevelFilter = deviceAccessLevelColumn + " <= %1$d AND " + deviceIdColumn + " != 2";
    /**
     * Drops rows whose device id is 0 or 1; it holds no placeholder and is joined to the access
     * filter with AND.
     */
    private static final String nonSystemFilter = deviceIdColumn + " != 0 AND " + deviceIdColumn + " != 1";

    protected CategoryDao() {
        super("categories", allColumns);
    }

    @Override
    public ContentValues toContentValues(ExerciseCategory item) {
        return stampTimestamps(new ContentValuesBuilder()
                .putString(serverIdColumn, item.serverId)
                .putLong(deviceIdColumn, item.deviceId)
                .putString(nameColumn, item.name)
                .putInteger(orderNumColumn, item.orderNum)
                .putInteger(deviceAccessLevelColumn, item.sortOrder),
                item).build();
    }

    @Override
    protected Buildable<ExerciseCategory> buildEntity(AliasedCursor c) {
        ExerciseCategory.NoteBuilder b = new ExerciseCategory.NoteBuilder()
                .setServerId(c.readString(serverIdColumn))
                .setDeviceId(c.readLong(deviceIdColumn))
                .setName(c.readString(nameColumn))
                .setOrderNum(c.readInt(orderNumColumn))
                .setSortOrder(c.readInt(deviceAccessLevelColumn));
        readTimestamps(b, c);
                return b;
    }

    /**
     * Locale.ENGLISH keeps the formatted id in ASCII digits whatever the device locale. No
     * selection args are passed because the id is written into the text.
     */
    public QueryInfo queryAccessibleCategories(User user) {
        return  new QueryInfo(
                this.uri,
                this.projection,
                String.format(Locale.ENGLISH, accessLevelFilter, user.accessLevel.id),
                null,
                orderNumColumn.toString());
    }

    /**
     * Both filters must hold, so a row is kept only if its device id is not 0, 1 or 2 and its
     * access level is within the user's.
     */
    public QueryInfo queryNonSystemCategories(User user) {
        return  new QueryInfo(
                this.uri,
                this.projection,
                nonSystemFilter + " AND " + String.format(Locale.ENGLISH, accessLevelFilter, user.accessLevel.id),
                null,
                orderNumColumn.toString());
    }

    public QueryInfo queryByDeviceId(long deviceId) {
        // %1$s appears twice, so the device id column name fills both spots. The bound deviceId
        // fills the ?, and the > 0 test means a deviceId of 0 or below returns no rows.
        final String with_int_value = "%1$s = ? AND %1$s > 0";
        return  new QueryInfo(
                this.uri,
                this.projection,
                String.format(Locale.ENGLISH, with_int_value, deviceIdColumn),
                SelectionArgs.of(deviceId),
                orderNumColumn.toString());
    }
}
