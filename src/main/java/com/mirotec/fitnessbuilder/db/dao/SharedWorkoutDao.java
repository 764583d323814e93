/*
 * Stores ExerciseLog objects as shared_workouts rows and builds the queries and updates around
 * them. Deletion is soft: getMarkDeletedUpdate sets mark_deleted together with need_sync.
 * allQuery, getSearchQuery and getActiveSinceQuery hide marked rows and sort newest first by
 * createdAt. getPendingSyncQuery returns rows with need_sync set, whether deleted or not.
 * getClearNeedSyncUpdate resets need_sync by server id, the same key the mark update uses.
 */
package com.mirotec.fitnessbuilder.db.dao;

import android.content.ContentValues;

import com.mirotec.fitnessbuilder.db.core.AliasedCursor;
import com.mirotec.fitnessbuilder.db.core.ColumnDef;
import com.mirotec.fitnessbuilder.db.core.ContentValuesBuilder;
import com.mirotec.fitnessbuilder.db.core.QueryInfo;
import com.mirotec.fitnessbuilder.db.core.SelectionArgs;
import com.mirotec.fitnessbuilder.db.core.UpdateOperation;
import com.mirotec.fitnessbuilder.model.Buildable;
import com.mirotec.fitnessbuilder.model.ExerciseLog;
import com.mirotec.fitnessbuilder.model.SearchFilter;

public class SharedWorkoutDao extends TimestampedTable<ExerciseLog> {
    public static final ColumnDef SERVER_ID = ColumnDef.text("server_id", 2);
    public static final ColumnDef DEVICE_ID = ColumnDef.integer("device_id");
    public static final ColumnDef NAME = ColumnDef.text("name");
    public static final ColumnDef CHALLENGE = ColumnDef.text("challenge");
    public static final ColumnDef MALE = ColumnDef.integer("male");
    public static final ColumnDef SCREEN_BASE_URL = ColumnDef.text("screen_base_url");
    public static final ColumnDef SCREEN_IMAGE_IS_STATIC = ColumnDef.integer("screen_image_is_static");
    public static final ColumnDef SCREEN_IMAGE_URL = ColumnDef.text("screen_image_url");
    public static final ColumnDef SENDER_NAME = ColumnDef.text("sender_name");
    public static final ColumnDef SENDER_PROFILE_PATH = ColumnDef.text("sender_profile_path");
    public static final ColumnDef SENDER_USER_ID = ColumnDef.text("sender_user_id");
    public static final ColumnDef MARK_DELETED = ColumnDef.integer("mark_deleted");
    public static final ColumnDef NEED_SYNC = ColumnDef.integer("need_sync");

    public static final ColumnDef[] COLUMNS = {ID, SERVER_ID, DEVICE_ID, NAME, CHALLENGE, MALE,
            SCREEN_BASE_URL, SCREEN_IMAGE_IS_STATIC, SCREEN_IMAGE_URL, SENDER_NAME, SENDER_PROFILE_PATH,
            SENDER_USER_ID, createdAt, updatedAt, MARK_DELETED, NEED_SYNC};
    /**
     * A single bound server-id condition, shared by the mark-deleted and clear-sync updates.
     */
    public static final String SERVER_ID_WHERE = SERVER_ID + " = ?";

    @Override
    protected Buildable buildEntity(AliasedCursor cursor) {
        return readSharedWorkout(cursor);
    }

    protected SharedWorkoutDao() {
        super("shared_workouts", COLUMNS);
    }

    @Override
    public ContentValues toContentValues(ExerciseLog object) {
        // The flags are written with putBoolean and read back with isPositiveInt. stampTimestamps
        // adds the log's timestamps before build.
        return super.stampTimestamps(new ContentValuesBuilder()
                .putString(SERVER_ID, object.serverId)
                .putLong(DEVICE_ID, object.deviceId)
                .putString(NAME, object.name)
                .putString(CHALLENGE, object.challenge)
                .putBoolean(MALE, object.male)
                .putString(SCREEN_BASE_URL, object.screenBaseUrl)
                .putBoolean(SCREEN_IMAGE_IS_STATIC, object.screenImageIsStatic)
                .putString(SCREEN_IMAGE_URL, object.screenImageUrl)
                .putString(SENDER_NAME, object.senderName)
                .putString(SENDER_PROFILE_PATH, object.senderProfilePath)
                .putString(SENDER_USER_ID, object.senderUserId)
                .putBoolean(MARK_DELETED, object.markDeleted)
                .putBoolean(NEED_SYNC, object.needSync), object)
                .build();
    }

    protected ExerciseLog.Builder readSharedWorkout(AliasedCursor cursor) {
        ExerciseLog.Builder builder = new ExerciseLog.Builder()
                .setServerId(cursor.readString(SERVER_ID))
                .setDeviceId(cursor.readLong(DEVICE_ID))
                .setName(cursor.readString(NAME))
                .setChallenge(cursor.readString(CHALLENGE))
                .setMale(cursor.isPositiveInt(MALE))
                .setScreenBaseUrl(cursor.readString(SCREEN_BASE_URL))
                .setScreenImageIsStatic(cursor.isPositiveInt(SCREEN_IMAGE_IS_STATIC))
                .setScreenImageUrl(cursor.readString(SCREEN_IMAGE_URL))
                .setSenderName(cursor.readString(SENDER_NAME))
                .setSenderProfilePath(cursor.readString(SENDER_PROFILE_PATH))
                .setSenderUserId(cursor.readString(SENDER_USER_ID))
                .setMarkDeleted(cursor.isPositiveInt(MARK_DELETED))
                .setNeedSync(cursor.isPositiveInt(NEED_SYNC));
        // The timestamps are filled on the same builder, after the plain columns.
        readTimestamps(builder, cursor);
        return builder;
    }

    /**
     * createdAt is compared with the epoch milliseconds of dateTime from Joda's getMillis. The
     * value is written into the SQL as a number, and no arguments are bound.
     */
    public QueryInfo getActiveSinceQuery(org.joda.time.DateTime dateTime) {
        return new QueryInfo(uri,
                projection,
                MARK_DELETED + " = 0 AND " + createdAt + " >= " + String.valueOf(dateTime.getMillis()),
                null,
                createdAt + " DESC");
    }

    public QueryInfo getSearchQuery(SearchFilter filter) {
        StringBuilder where = new StringBuilder(MARK_DELETED + " = 0");
        // A null filter, or one without a query, leaves only the not-deleted condition. A pattern
        // containing O'Neil becomes LIKE '%O''Neil%'.
        if (filter != null && filter.hasQuery()) {
            // Quotes are doubled so the search text stays inside the SQL literal.
            where.append(" AND " + NAME + " LIKE '%"
                    + String.valueOf(filter.buildSearchPattern()).replace("'", "''") + "%' ");
        }
        return new QueryInfo(uri, projection, where.toString(), null, createdAt + " DESC");
    }

    @Override
    public QueryInfo allQuery() {
        // Overrides the base listing to hide marked rows and show the newest first.
        return new QueryInfo(uri, projection, MARK_DELETED + " = 0", null, createdAt + " DESC");
    }

    /**
     * The row stays in the table. Setting need_sync as well means getPendingSyncQuery returns the
     * deletion.
     */
    public UpdateOperation getMarkDeletedUpdate(String serverId) {
        return new UpdateOperation(uri, new ContentValuesBuilder()
                .putBoolean(MARK_DELETED, true)
                .putBoolean(NEED_SYNC, true)
                .build(), SERVER_ID_WHERE, SelectionArgs.of(serverId));
    }

    /**
     * Any need_sync value above 0 counts as pending. The order is updatedAt ascending, oldest
     * change first.
     */
    public QueryInfo getPendingSyncQuery() {
        return new QueryInfo(uri, projection,
                NEED_SYNC + " > 0", null, updatedAt.toString());
    }

    /**
     * Matches on log.serverId, the value stored in server_id.
     */
    public UpdateOperation getClearNeedSyncUpdate(ExerciseLog log) {
        // Only need_sync is reset. mark_deleted keeps its value, so a deleted row stays hidden
        // from the list queries.
        return new UpdateOperation(uri, new ContentValuesBuilder()
                .putBoolean(NEED_SYNC, false)
                .build(), SERVER_ID_WHERE, SelectionArgs.of(log.serverId));
    }
}
