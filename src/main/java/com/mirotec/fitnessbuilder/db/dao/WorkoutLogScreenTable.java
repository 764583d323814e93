/*
 * Maps workout_log_screens rows to and from the Athlete model and builds the content-provider
 * operations that touch them. Each row ties one screen (screenServerId) to one workout log through
 * that log's serverId, with orderNum as its place in the log. toContentValues and buildFromCursor
 * are the two directions of the mapping. buildFromCursor returns an unbuilt builder so
 * WorkoutLogScreenView can attach the joined screen and history rep first.
 * WorkoutLogTable.insertOperations inserts a log's screen rows and then runs the
 * selectPreviousScreens delete, which depends on the log row's updatedAt.
 */
package com.mirotec.fitnessbuilder.db.dao;

import android.content.ContentValues;
import android.text.TextUtils;

import com.mirotec.fitnessbuilder.db.core.AliasedCursor;
import com.mirotec.fitnessbuilder.db.core.ColumnDef;
import com.mirotec.fitnessbuilder.db.core.ContentValuesBuilder;
import com.mirotec.fitnessbuilder.db.core.Delete;
import com.mirotec.fitnessbuilder.db.core.InsertOperation;
import com.mirotec.fitnessbuilder.db.core.QueryInfo;
import com.mirotec.fitnessbuilder.db.core.SelectionArgs;
import com.mirotec.fitnessbuilder.db.core.UpdateOperation;
import com.mirotec.fitnessbuilder.model.Athlete;
import com.mirotec.fitnessbuilder.model.Buildable;
import com.mirotec.fitnessbuilder.model.ExerciseGroup;
import com.mirotec.fitnessbuilder.model.WorkoutLog;

public class WorkoutLogScreenTable extends TimestampedTable<Athlete> {
    public static final com.mirotec.fitnessbuilder.db.core.ColumnDef workoutLogServerId = ColumnDef.text("workout_log_server_id", 2);
    public static final com.mirotec.fitnessbuilder.db.core.ColumnDef screenServerId = ColumnDef.text("screen_server_id", 1);
    public static final com.mirotec.fitnessbuilder.db.core.ColumnDef orderNum = ColumnDef.integer("order_num", 2);
    public static final com.mirotec.fitnessbuilder.db.core.ColumnDef trackingType = ColumnDef.integer("tracking_type");
    public static final com.mirotec.fitnessbuilder.db.core.ColumnDef isMale = ColumnDef.integer("is_male");
    public static final com.mirotec.fitnessbuilder.db.core.ColumnDef customType = ColumnDef.integer("custom_type");
    /**
     * WorkoutLogScreenView registers this array for its wls alias, so a change here also changes
     * the columns that view reads.
     */
    public static final com.mirotec.fitnessbuilder.db.core.ColumnDef[] columns = new ColumnDef[] {
            ID, workoutLogServerId, screenServerId, orderNum, trackingType, isMale, customType, createdAt, updatedAt
    };
    // Screens of a log that were updated before the log itself
    public static final String previousScreenSelection = workoutLogServerId + " = ? AND " + updatedAt + " < (SELECT " + WorkoutLogTable.updatedAt + " FROM workout_logs WHERE " + WorkoutLogTable.serverId + " = ?)";

    @Override
    protected Buildable<Athlete> buildEntity(AliasedCursor cursor) {
        return buildFromCursor(cursor);
    }

    protected WorkoutLogScreenTable() {
        super("workout_log_screens", columns);
    }

    @Override
    public ContentValues toContentValues(Athlete value) {
        // A null trackingType is stored as -1, and buildFromCursor passes whatever integer it
        // finds to GoalLevel.buildByValue, so -1 goes through that lookup on the way back.
        final ContentValuesBuilder builder = new ContentValuesBuilder()
                .putString(workoutLogServerId, value.workoutLogServerId)
                .putString(screenServerId, value.screenServerId)
                .putInteger(orderNum, value.orderNum)
                .putBoolean(isMale, value.male)
                .putBoolean(customType, value.customType)
                .putInteger(trackingType, value.trackingType != null ? value.trackingType.value : -1);
        return stampTimestamps(builder, value).build();
    }

    /**
     * The booleans were written with putBoolean and are read back with isPositiveInt, so only a
     * stored value above zero reads as true.
     */
    protected Athlete.Builder buildFromCursor(AliasedCursor cursor) {
        final Athlete.Builder builder = new Athlete.Builder()
                .setWorkoutLogServerId(cursor.readString(workoutLogServerId))
                .setScreenServerId(cursor.readString(screenServerId))
                .setOrderNum(cursor.readInt(orderNum))
                .setTrackingType(ExerciseGroup.GoalLevel.buildByValue(cursor.readInt(trackingType)))
                .setMale(cursor.isPositiveInt(isMale))
                .setCustomType(cursor.isPositiveInt(customType));
        readTimestamps(builder, cursor);
        return builder;
    }

    public InsertOperation insertOperation(Athlete athlete) {
        return new InsertOperation(uri, toContentValues(athlete));
    }

    /**
     * Rows are matched by workoutLog.serverId. workoutLogServerId is rewritten only when workoutLogId
     * is non-empty. Otherwise the update carries no values.
     */
    public UpdateOperation selectByDeviceId(WorkoutLog workoutLog, String workoutLogId) {
        final String selection = workoutLogServerId + " = ?";
        final ContentValuesBuilder valuesBuilder = new ContentValuesBuilder();
        if (!TextUtils.isEmpty(workoutLogId)) {
            valuesBuilder.putString(workoutLogServerId, workoutLogId);
        }
        // Like WorkoutLogTable.markSynced, the match uses workoutLog.serverId as it stands, so
        // building both with the same new id moves the log and its screen rows together.
        return new UpdateOperation(uri, valuesBuilder.build(), selection, SelectionArgs.of(workoutLog.serverId));
    }

    /**
     * Repoints every screen row that references oldServerId to newServerId, whatever log it
     * belongs to.
     */
    public com.mirotec.fitnessbuilder.db.core.UpdateOperation updateScreenServerId(String oldServerId, String newServerId) {
        return new UpdateOperation(uri,
                new ContentValuesBuilder()
                    .putString(screenServerId, newServerId)
                    .build(),
                screenServerId + " = ?",
                SelectionArgs.of(oldServerId));
    }

    /**
     * Both placeholders in previousScreenSelection take workoutLogId: one filters this log's
     * screen rows, and the other finds the log's updatedAt in workout_logs. Example: if the log's
     * updatedAt is 1000, its screen rows stamped 900 are deleted and those stamped 1000 or later
     * stay. If no log has that serverId, the subquery yields NULL, the comparison is never true
     * and nothing is deleted.
     */
    public com.mirotec.fitnessbuilder.db.core.Delete selectPreviousScreens(String workoutLogId) {
        return new Delete(uri, previousScreenSelection, SelectionArgs.of(workoutLogId, workoutLogId));
    }

    /**
     * Returns this log's screen rows sorted by orderNum ascending.
     */
    public com.mirotec.fitnessbuilder.db.core.QueryInfo selectByLogServerId(String workoutLogId) {
        final String selection = workoutLogServerId + " = ?";
        return new QueryInfo(uri, projection, selection, SelectionArgs.of(workoutLogId), orderNum.toString());
    }

    /**
     * Sets updatedAt on every screen row of the log to workoutLog.endDate. Because
     * selectPreviousScreens deletes rows older than the log's updatedAt, this value decides which
     * rows that delete keeps.
     */
    public com.mirotec.fitnessbuilder.db.core.UpdateOperation updateOrderOf(WorkoutLog workoutLog) {
        return new UpdateOperation(uri,
                new ContentValuesBuilder()
                        .putDateTime(updatedAt, workoutLog.endDate)
                        .build(),
                workoutLogServerId + " = ?",
                SelectionArgs.of(workoutLog.serverId));
    }
}
