/*
 * Maps workout_logs rows to and from WorkoutLog and builds the operations that read, write,
 * soft-delete and resync them. toContentValues and buildFromCursor are inverse mappings, with
 * booleans stored as ints and the workout type stored by id or -1. insertOperations extends a
 * plain insert with the log's screen rows and the follow-up operations that depend on them, in a
 * fixed order. Most other operations select on the server_id or workout_server_id strings;
 * updateLastScreenPosition alone matches the local ID column.
 */
package com.mirotec.fitnessbuilder.db.dao;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mirotec.fitnessbuilder.db.core.AliasedCursor;
import com.mirotec.fitnessbuilder.db.core.ColumnDef;
import com.mirotec.fitnessbuilder.db.core.ContentValuesBuilder;
import com.mirotec.fitnessbuilder.db.core.Delete;
import com.mirotec.fitnessbuilder.db.core.InsertOperation;
import com.mirotec.fitnessbuilder.db.core.QueryInfo;
import com.mirotec.fitnessbuilder.db.core.SelectionArgs;
import com.mirotec.fitnessbuilder.db.core.UpdateOperation;
import com.mirotec.fitnessbuilder.model.Buildable;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.WorkoutLog;
import com.mirotec.fitnessbuilder.model.Client;
import com.mirotec.fitnessbuilder.util.DateUtils;

import java.util.ArrayList;

/**
 * Stores workout_logs rows as WorkoutLog. The server id column holds WorkoutLog.note, and most updates
 * here select on it.
 */
public class WorkoutLogTable extends TimestampedTable<WorkoutLog> {
    public static final ColumnDef programDeviceId = ColumnDef.integer("program_device_id");
    public static final ColumnDef workoutServerId = ColumnDef.text("workout_server_id", 1);
    public static final ColumnDef productDeviceId = ColumnDef.integer("product_device_id");
    public static final ColumnDef rating = ColumnDef.integer("rating");
    public static final ColumnDef markDeleted = ColumnDef.integer("mark_deleted");
    public static final ColumnDef workoutType = ColumnDef.integer("workout_type");
    /**
     * This text key is matched by most selections in this class and by the workout_log_server_id
     * column of workout_log_screens, which WorkoutLogScreenTable and both views join on.
     */
    public static final ColumnDef serverId = ColumnDef.text("server_id", 2);
    public static final ColumnDef workoutDeviceId = ColumnDef.integer("workout_device_id");
    public static final ColumnDef workoutTime = ColumnDef.integer("workout_time");
    public static final ColumnDef loggedAt = ColumnDef.integer("logged_at");
    public static final ColumnDef deviceId = ColumnDef.integer("device_id");
    public static final ColumnDef note = ColumnDef.text("note");
    public static final ColumnDef clientId = ColumnDef.text("client_id", 1);
    public static final ColumnDef running = ColumnDef.integer("running");
    public static final ColumnDef needSync = ColumnDef.integer("need_sync");
    public static final ColumnDef lastScreenPosition = ColumnDef.integer("last_screen_position");
    public static final ColumnDef rest = ColumnDef.integer("rest");
    public static final ColumnDef isMale = ColumnDef.integer("is_male");
    public static final ColumnDef[] columns = new ColumnDef[] {
            ID, programDeviceId, workoutServerId, productDeviceId, rating, updatedAt, markDeleted, workoutType,
            serverId, workoutDeviceId, workoutTime, loggedAt, createdAt, deviceId, note, clientId, running,
            needSync, lastScreenPosition, rest, isMale};

    @Override
    protected Buildable<WorkoutLog> buildEntity(AliasedCursor cursor) {
        return buildFromCursor(cursor);
    }

    protected WorkoutLogTable() {
        super("workout_logs", columns);
    }

    @Override
    public ContentValues toContentValues(WorkoutLog value) {
        // A null type is written as -1, and on read that value goes through WorkoutType.buildById
        // like any other id. durationSeconds and restSeconds are stored in workout_time and rest,
        // and loggedAt is stored through putDateTime.
        final ContentValuesBuilder builder = new ContentValuesBuilder()
                .putLong(programDeviceId, value.programDeviceId)
                .putString(workoutServerId, value.workoutServerId)
                .putLong(productDeviceId, value.productDeviceId)
                .putInteger(rating, value.rating)
                .putBoolean(markDeleted, value.markDeleted)
                .putInteger(workoutType, value.type != null ? value.type.id : -1)
                .putString(serverId, value.serverId)
                .putLong(workoutDeviceId, value.workoutDeviceId)
                .putLong(workoutTime, value.durationSeconds)
                .putDateTime(loggedAt, value.loggedAt)
                .putLong(deviceId, value.deviceId)
                .putString(note, value.note)
                .putString(clientId, value.clientId)
                .putBoolean(running, value.running)
                .putBoolean(needSync, value.needSync)
                .putInteger(lastScreenPosition, value.lastScreenPosition)
                .putInteger(rest, value.restSeconds)
                .putBoolean(isMale, value.isMale);
        return stampTimestamps(builder, value).build();
    }

    /**
     * Also reads the local ID, which toContentValues never writes. Returns the builder unbuilt so
     * WorkoutLogView can add the joined workout first.
     */
    protected WorkoutLog.Builder buildFromCursor(AliasedCursor cursor) {
        final WorkoutLog.Builder builder = new WorkoutLog.Builder()
                .setId(cursor.readLong(ID))
                .setProgramDeviceId(cursor.readLong(programDeviceId))
                .setWorkoutServerId(cursor.readString(workoutServerId))
                .setProductDeviceId(cursor.readLong(productDeviceId))
                .setRating(cursor.readInt(rating))
                .setMarkDeleted(cursor.isPositiveInt(markDeleted))
                .setType(WorkoutEntity.WorkoutType.buildById(cursor.readInt(workoutType)))
                .setServerId(cursor.readString(serverId))
                .setWorkoutDeviceId(cursor.readLong(workoutDeviceId))
                .setDurationSeconds(cursor.readLong(workoutTime))
                .setLoggedAt(cursor.readDateTime(loggedAt))
                .setDeviceId(cursor.readLong(deviceId))
                .setNote(cursor.readString(note))
                .setClientId(cursor.readString(clientId))
                .setRunning(cursor.isPositiveInt(running))
                .setNeedSync(cursor.isPositiveInt(needSync))
                .setLastScreenPosition(cursor.readInt(lastScreenPosition))
                .setRestSeconds(cursor.readInt(rest))
                .setMale(cursor.isPositiveInt(isMale));
        readTimestamps(builder, cursor);
        return builder;
    }

    /**
     * The order matters. The base class's operations come first, then the screen rows, then the
     * delete of screens older than the log, whose subquery reads the log's updatedAt and so needs
     * the log row in place. The operation built by historyRepsTable.forLogSelection comes last.
     */
    @Override
    public ArrayList<ContentProviderOperation> insertOperations(WorkoutLog data) {
        final ArrayList<ContentProviderOperation> operations = super.insertOperations(data);
        operations.addAll(Tables.workoutLogScreenTable.toOperations(data.buildScreens()));
        operations.add(Tables.workoutLogScreenTable.selectPreviousScreens(data.serverId).build());
        operations.add(Tables.historyRepsTable.forLogSelection(data.serverId).build());
        return operations;
    }

    /**
     * A single insert of the log alone, without the screen rows and follow-up operations that
     * insertOperations adds.
     */
    public InsertOperation insertQuery(WorkoutLog workoutLog) {
        return new InsertOperation(uri, toContentValues(workoutLog));
    }

    /**
     * Overwrites the mapped columns of the row whose server_id equals workoutLog.serverId, writing
     * that same value back. If no row has that serverId, nothing changes and nothing is inserted.
     */
    public UpdateOperation updateFromEntity(WorkoutLog workoutLog) {
        final String selection = serverId + " = ?";
        return new UpdateOperation(uri, toContentValues(workoutLog), selection,
                SelectionArgs.of(workoutLog.serverId));
    }

    public QueryInfo selectByServerId(String workoutLogUid) {
        final String selection = serverId + " = ?";
        return new QueryInfo(uri, projection, selection, SelectionArgs.of(workoutLogUid), null);
    }

    /**
     * Removes every row whose server_id equals workoutLogUid outright, without the soft-delete
     * flags that markForDeletion sets.
     */
    public Delete countByServerId(String workoutLogUid) {
        final String selection = serverId + " = ? ";
        return new Delete(uri, selection, SelectionArgs.of(workoutLogUid));
    }

    /**
     * Soft delete: the row stays but is flagged as deleted and queued for sync through need_sync.
     * The queries here that require mark_deleted = 0 then skip it.
     */
    public UpdateOperation markForDeletion(String workoutLogId) {
        return new UpdateOperation(uri,
                new ContentValuesBuilder()
                        .putBoolean(markDeleted, true)
                        .putBoolean(needSync, true)
                        .build(),
                serverId + " = ? ",
                SelectionArgs.of(workoutLogId));
    }

    /**
     * Sets the same flags as markForDeletion, applied to every log of one workout at once.
     */
    public UpdateOperation markWorkoutForDeletion(String workoutId) {
        return new UpdateOperation(uri,
                new ContentValuesBuilder()
                        .putBoolean(markDeleted, true)
                        .putBoolean(needSync, true)
                        .build(),
                workoutServerId + " = ? ",
                SelectionArgs.of(workoutId));
    }

    public QueryInfo selectActiveByWorkoutId(String workoutId) {
        // Only rows whose mark_deleted is exactly 0 match; SQL never treats NULL as equal to 0.
        final String selection = workoutServerId + " = ? AND " + markDeleted + " = 0";
        return new QueryInfo(uri, projection, selection, SelectionArgs.of(workoutId), null);
    }

    /**
     * The bounds come from DateUtils.startOfDayMillis(start) and startOfTomorrowMillis(end).
     * logged_at must be at or after the first bound and strictly before the second, and results
     * are sorted by loggedAt ascending.
     */
    public QueryInfo selectInDateRange(Client client, @NonNull org.joda.time.LocalDateTime start, @NonNull org.joda.time.LocalDateTime end) {
        final long startTime = DateUtils.startOfDayMillis(start);
        final long endTime = DateUtils.startOfTomorrowMillis(end);
        final QueryInfo.QueryBuilder builder = new QueryInfo.QueryBuilder(markDeleted + " = 0 ");
        // A null client selects logs with no clientId. SQL "= ?" never matches NULL, so IS NULL
        // is needed here.
        if (client == null) {
            builder.append(" AND " + clientId + " IS NULL ");
        } else {
            builder.append(" AND " + clientId + " = ? ", client.serverId);
        }
        // The two millisecond bounds are written into the SQL as literal numbers, so only the
        // client id, when present, is bound as an argument.
        builder.append(" AND " + loggedAt + " >= " + startTime
                + " AND " + loggedAt + " < " + endTime);
        return builder.build(uri, projection, loggedAt.toString());
    }

    /**
     * Passing a null newUid makes markSynced clear need_sync without touching server_id.
     */
    public UpdateOperation markSyncedByDevice(WorkoutLog workoutLog) {
        return markSynced(workoutLog, null);
    }

    /**
     * The selection uses workoutLog.serverId, so serverId must still hold the old id when newUid replaces
     * it.
     */
    public UpdateOperation markSynced(WorkoutLog workoutLog, String newUid) {
        final String selection = serverId + " = ?";
        final ContentValuesBuilder builder = new ContentValuesBuilder()
                .putBoolean(needSync, false);
        // Example: for a log with serverId "a" and newUid "b", the row matching "a" gets need_sync
        // 0 and server_id "b". An empty or null newUid leaves server_id as it was.
        if (!TextUtils.isEmpty(newUid)) {
            builder.putString(serverId, newUid);
        }

        return new UpdateOperation(uri, builder.build(), selection, SelectionArgs.of(workoutLog.serverId));
    }

    /**
     * Repoints every log of workout oldServerId, deleted or not, to newServerId.
     */
    public UpdateOperation updateWorkoutServerId(String oldServerId, String newServerId) {
        return new UpdateOperation(uri,
                new ContentValuesBuilder()
                        .putString(workoutServerId, newServerId)
                        .build(),
                workoutServerId + " = ? ",
                SelectionArgs.of(oldServerId));
    }

    /**
     * Moves all logs from oldClientId to newClientId. Logs whose client_id is NULL are never
     * matched by "= ?".
     */
    public UpdateOperation updateClientId(String oldClientId, String newClientId) {
        return new UpdateOperation(uri,
                new ContentValuesBuilder()
                        .putString(clientId, newClientId)
                        .build(),
                clientId + " = ? ",
                SelectionArgs.of(oldClientId));
    }

    /**
     * Matches the local ID column, unlike the other updates in this class.
     */
    public UpdateOperation updateLastScreenPosition(long workoutLogId, int lastScreenPosition) {
        return new UpdateOperation(uri,
                new ContentValuesBuilder()
                        .putInteger(WorkoutLogTable.lastScreenPosition, lastScreenPosition)
                        .build(),
                ID + " = ?",
                SelectionArgs.of(workoutLogId));
    }

    /**
     * Arguments are bound in the order they are appended, so the client id (when present) fills
     * the first placeholder and workoutId the last. Only rows that are not deleted and have
     * running 0 qualify, and the newest loggedAt comes first.
     */
    public QueryInfo selectPendingForWorkout(String workoutId, @Nullable String clientId) {
        final QueryInfo.QueryBuilder builder = new QueryInfo.QueryBuilder(
                markDeleted + " = 0 AND " + WorkoutLogTable.running + " = 0");
        if (clientId == null) {
            builder.append(" AND " + WorkoutLogTable.clientId + " IS NULL");
        } else {
            builder.append(" AND " + WorkoutLogTable.clientId + " = ?", clientId);
        }
        builder.append(" AND " + WorkoutLogTable.workoutServerId + " = ?", workoutId);
        return builder.build(uri, projection, WorkoutLogTable.loggedAt.toString() + " DESC");
    }

}
