/*
 * Converts workout entities to and from rows of the workouts table, and builds the query, update
 * and delete requests that run against that table. toContentValues and readWorkout mirror each
 * other over the same columns. Saving is a batch of operations: insertOperations appends related
 * rows (screens, intensity, next workouts, screen keywords) after the parent's operations, and
 * buildWorkoutOperations wraps that with history reps and goal links. Sync state lives in
 * need_sync: markDeletedByServerId sets it, queryNeedingSync reads it, and syncUpdate clears it.
 */
package com.mirotec.fitnessbuilder.db.dao;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.text.TextUtils;

import com.mirotec.fitnessbuilder.db.core.AliasedCursor;
import com.mirotec.fitnessbuilder.db.core.ColumnDef;
import com.mirotec.fitnessbuilder.db.core.ContentValuesBuilder;
import com.mirotec.fitnessbuilder.db.core.Delete;
import com.mirotec.fitnessbuilder.db.core.QueryInfo;
import com.mirotec.fitnessbuilder.db.core.SelectionArgs;
import com.mirotec.fitnessbuilder.db.core.UpdateOperation;
import com.mirotec.fitnessbuilder.model.Buildable;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.WorkoutLog;
import com.mirotec.fitnessbuilder.model.WorkoutSession;

import java.util.ArrayList;

/**
 * Maps WorkoutEntity to the "workouts" table. The calc_* columns are not in columns; readWorkout reads
 * them with the OrZero and DateTime readers.
 */
public class WorkoutTable3 extends TimestampedTable<WorkoutEntity> {

    public static final ColumnDef serverId = ColumnDef.text("server_id", 2);
    public static final ColumnDef deviceId = ColumnDef.integer("device_id", 1);
    public static final ColumnDef name = ColumnDef.text("name", 1);
    public static final ColumnDef keywords = ColumnDef.text("keywords", 1);
    public static final ColumnDef screenKeywords = ColumnDef.text("screen_keywords", 1);
    public static final ColumnDef deviceAccessLevel = ColumnDef.integer("device_access_level");
    public static final ColumnDef estimatedTime = ColumnDef.integer("estimated_time");
    public static final ColumnDef markDeleted = ColumnDef.integer("mark_deleted");
    public static final ColumnDef programDeviceId = ColumnDef.integer("program_device_id", 1);
    public static final ColumnDef orderNum = ColumnDef.integer("order_num");
    public static final ColumnDef intensityId = ColumnDef.integer("intensity_id", 1);
    public static final ColumnDef needSync = ColumnDef.integer("need_sync");

    public static final ColumnDef mets = ColumnDef.real("mets");
    public static final ColumnDef workoutType = ColumnDef.integer("workout_type", 2);
    public static final ColumnDef clientId = ColumnDef.text("client_id", 1);
    public static final ColumnDef senderFullName = ColumnDef.text("sender_full_name");
    public static final ColumnDef senderProfilePath = ColumnDef.text("sender_profile_path");
    public static final ColumnDef senderUserId = ColumnDef.text("sender_user_id");
    public static final ColumnDef senderCompanyLogo = ColumnDef.text("sender_company_logo");
    public static final ColumnDef description = ColumnDef.text("description");
    public static final ColumnDef userChallengeMessage = ColumnDef.text("user_challenge_message");
    public static final ColumnDef downloaded = ColumnDef.integer("downloaded");
    public static final ColumnDef shared = ColumnDef.integer("shared");
    public static final ColumnDef sharedWorkoutServerId = ColumnDef.integer("shared_workout_server_id");
    public static final ColumnDef difficulty = ColumnDef.real("difficulty");
    public static final ColumnDef sharedComment = ColumnDef.text("shared_comment");
    public static final ColumnDef broadcastWorkoutGroupId = ColumnDef.integer("broadcast_workout_group_id", 1);
    public static final ColumnDef broadcastDailyIndex = ColumnDef.integer("broadcast_daily_index");
    public static final ColumnDef broadcastDayOffset = ColumnDef.integer("broadcast_day_offset");

    // Calculated columns
    public static final ColumnDef calcLastWorkoutLogDate = ColumnDef.integer("calc_last_workout_log_date");
    public static final ColumnDef calcRatingWorkout = ColumnDef.integer("calc_rating_workout");
    public static final ColumnDef calcWorkoutAccessLevel = ColumnDef.integer("calc_workout_access_level");

    // The workout's own creation date, for views that join workouts as w.
    public static final String workoutDate = "w." + createdAt;
    public static final String workoutDateAlias = "workout_date";

    /**
     * FavoriteWorkoutTable also registers this array under the w alias, so a column added here is
     * known to that join too. ID, createdAt and updatedAt come from the parent table classes.
     */
    public static final ColumnDef[] columns = {
            ID,
            serverId,
            deviceId,
            name,
            keywords,
            screenKeywords,
            deviceAccessLevel,
            estimatedTime,
            createdAt,
            updatedAt,
            markDeleted,
            programDeviceId,
            orderNum,
            intensityId,
            needSync,
            mets,
            workoutType,
            clientId,
            senderFullName,
            senderProfilePath,
            senderUserId,
            senderCompanyLogo,
            description,
            userChallengeMessage,
            downloaded,
            shared,
            sharedWorkoutServerId,
            difficulty,
            sharedComment,
            broadcastWorkoutGroupId,
            broadcastDailyIndex,
            broadcastDayOffset
    };

    /**
     * Shared by queryByServerId, markDeletedByServerId and syncUpdate; the single ? takes the
     * server id passed through SelectionArgs.
     */
    public static final String serverIdSelection = serverId + " = ?";

    @Override
    protected Buildable buildEntity(AliasedCursor cursor) {
        // Returns the builder rather than a built entity, so callers can still add to it before
        // build().
        return readWorkout(cursor);
    }

    protected WorkoutTable3() {
        super("workouts", columns);
    }

    @Override
    public ContentValues toContentValues(WorkoutEntity workout) {
        // The device_access_level column stores workout.position, and readWorkout reads it back
        // into setPosition. A null type is stored as the SYSTEM id, so this method always writes
        // some workout_type.
        ContentValuesBuilder builder = new ContentValuesBuilder()
                .putString(serverId, workout.serverId)
                .putLong(deviceId, workout.deviceId)
                .putString(name, workout.name)
                .putString(keywords, workout.keywords)
                .putString(screenKeywords, workout.screenKeywords)
                .putInteger(deviceAccessLevel, workout.position)
                .putInteger(estimatedTime, workout.estimatedTime)
                .putBoolean(markDeleted, workout.markDeleted)
                .putInteger(orderNum, workout.orderNum)
                .putLong(intensityId, workout.intensityId)
                .putBoolean(needSync, workout.needSync)
                .putDouble(mets, workout.mets)
                .putInteger(workoutType, workout.type != null ? workout.type.id : WorkoutEntity.WorkoutType.SYSTEM.id)
                .putString(clientId, workout.clientId)
                .putString(senderFullName, workout.senderFullName)
                .putString(senderProfilePath, workout.senderProfilePath)
                .putString(senderUserId, workout.senderUserId)
                .putString(senderCompanyLogo, workout.senderCompanyLogo)
                .putString(description, workout.description)
                .putString(userChallengeMessage, workout.userChallengeMessage)
                .putBoolean(downloaded, workout.downloaded)
                .putBoolean(shared, workout.shared)
                .putString(sharedWorkoutServerId, workout.sharedWorkoutServerId)
                .putDouble(difficulty, workout.difficulty)
                .putString(sharedComment, workout.sharedComment)

                .putLong(broadcastWorkoutGroupId, workout.broadcastWorkoutGroupId)
                .putInteger(broadcastDailyIndex, workout.broadcastDailyIndex)
                .putInteger(broadcastDayOffset, workout.broadcastDayOffset);

        // program_device_id is written only when positive; at 0 or below the key is absent. An
        // update through these values then keeps the row's existing program link. Example: saving
        // a workout whose programDeviceId is 0 leaves whatever link updateProgramLink set.
        if (workout.programDeviceId > 0) {
            builder.putLong(programDeviceId, workout.programDeviceId);
        }
        // created_at and updated_at are filled by the parent class rather than listed above.
        builder = stampTimestamps(builder, workout);
        return builder.build();
    }

    protected WorkoutEntity.WorkoutBuilder readWorkout(AliasedCursor cursor) {
        // Boolean fields use isPositiveInt, so any stored value above 0 reads as true.
        // workout_type goes through WorkoutType.buildById, the reverse of the type.id that
        // toContentValues writes.
        WorkoutEntity.WorkoutBuilder workoutBuilder = new WorkoutEntity.WorkoutBuilder()
                .setId(cursor.readLong(ID))
                .setServerId(cursor.readString(serverId))
                .setDeviceId(cursor.readLong(deviceId))
                .setName(cursor.readString(name))
                .setKeywords(cursor.readString(keywords))
                .setScreenKeywords(cursor.readString(screenKeywords))
                .setPosition(cursor.readInt(deviceAccessLevel))
                .setEstimatedTime(cursor.readInt(estimatedTime))
                .setMarkDeleted(cursor.isPositiveInt(markDeleted))
                .setIntensityId(cursor.readLong(intensityId))
                .setOrderNum(cursor.readInt(orderNum))
                .setProgramDeviceId(cursor.readLong(programDeviceId))
                .setNeedSync(cursor.isPositiveInt(needSync))
                .setMets(cursor.readDouble(mets))
                // Calculated values
                .setLastWorkoutLogDate(cursor.readDateTime(calcLastWorkoutLogDate))
                .setRating(cursor.readIntOrZero(calcRatingWorkout))
                .setCount(cursor.readIntOrZero(calcWorkoutAccessLevel))

                .setType(WorkoutEntity.WorkoutType.buildById(cursor.readInt(workoutType)))
                .setClientId(cursor.readString(clientId))
                .setSenderFullName(cursor.readString(senderFullName))
                .setSenderProfilePath(cursor.readString(senderProfilePath))
                .setSenderUserId(cursor.readString(senderUserId))
                .setSenderCompanyLogo(cursor.readString(senderCompanyLogo))
                .setDescription(cursor.readString(description))
                .setUserChallengeMessage(cursor.readString(userChallengeMessage))
                .setDownloaded(cursor.isPositiveInt(downloaded))
                .setShared(cursor.isPositiveInt(shared))
                .setSharedWorkoutServerId(cursor.readString(sharedWorkoutServerId))
                .setDifficulty(cursor.readDouble(difficulty))
                .setSharedComment(cursor.readString(sharedComment))

                .setBroadcastWorkoutGroupId(cursor.readLong(broadcastWorkoutGroupId))
                .setBroadcastDailyIndex(cursor.readInt(broadcastDailyIndex))
                .setBroadcastDayOffset(cursor.readInt(broadcastDayOffset));

        // Timestamps are read through the parent, matching stampTimestamps on the write side.
        readTimestamps(workoutBuilder, cursor);
        return workoutBuilder;
    }

    @Override
    public ArrayList<ContentProviderOperation> insertOperations(WorkoutEntity workout) {
        // The parent's operations come first, so every entry added below runs after them when the
        // batch is applied in list order.
        ArrayList<ContentProviderOperation> operations = super.insertOperations(workout);

        // Saving a downloaded copy of a shared workout marks its shared-workout record deleted.
        // All three conditions must hold, so an empty or null sharedWorkoutServerId skips this
        // step.
        if (workout.shared && workout.downloaded && !TextUtils.isEmpty(workout.sharedWorkoutServerId)) {
            operations.add(
                    Tables.sharedWorkoutDao.getMarkDeletedUpdate(workout.sharedWorkoutServerId)
                            .build());
        }

        operations.addAll(Tables.workoutScreenTable.toOperations(workout.buildExercises()));
        operations.add(Tables.workoutScreenTable.deleteByWorkout(workout.serverId).build());

        // An intensity whose id is 0 is treated like a missing one and adds no operations.
        if (workout.intensity != null && workout.intensity.intensityId != 0) {
            operations.addAll(Tables.intensityTable.insertOperations(workout.intensity));
        }

        // Null and empty lists both add nothing, so no next-workout operations are produced in
        // those cases.
        if (workout.nextWorkouts != null && workout.nextWorkouts.size() != 0) {
            operations.addAll(Tables.nextWorkoutTable.toOperations(workout.buildNextWorkouts()));
        }

        // Only SYSTEM workouts trigger the screen keywords update. A null type does not match
        // here, even though toContentValues stores it as SYSTEM.
        if (workout.type == WorkoutEntity.WorkoutType.SYSTEM) {
            operations.add(
                    Tables.screenKeywordsTable.buildScreenNamesUpdate(workout.serverId)
                            .build());
        }

        return operations;
    }

    /**
     * Assembles a full save batch in a fixed order: the optional history-reps operation for the
     * log, history reps for the workout, the workout with its related rows, then the goal links.
     */
    public ArrayList<ContentProviderOperation> buildWorkoutOperations(WorkoutEntity workout, WorkoutLog workoutDetails) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // Without a workout log, the history-reps operation keyed by the log's server id is left
        // out.
        if (workoutDetails != null) {
            operations.add(Tables.historyRepsTable.forWorkoutLog(workoutDetails.serverId).build());
        }
        operations.addAll(Tables.historyRepsTable.buildWorkoutOperations(workout));
        operations.addAll(Tables.workoutTable.insertOperations(workout));
        // Existing goal links are deleted before new ones are added, so the batch replaces them.
        // When goalIds is null or empty, the workout ends up with no goal links.
        operations.add(Tables.workoutGoalDao.getDeleteGoalsQuery(workout.serverId).build());
        if (workout.goalIds != null && workout.goalIds.length != 0) {
            operations.addAll(Tables.workoutGoalDao.toOperations(workout.buildGoalLinks()));
        }
        return operations;
    }

    public QueryInfo queryByServerId(String serverId) {
        return new QueryInfo(uri, projection, serverIdSelection, SelectionArgs.of(serverId), null);
    }

    @Override
    public QueryInfo byIdQuery(long id) {
        // Looks up by the local row id rather than by server_id.
        return new QueryInfo(uri, projection, ID + " = ?", SelectionArgs.of(id), null);
    }

    /**
     * Excludes soft-deleted rows and rows flagged as shared, leaving this client's own active
     * workouts.
     */
    public QueryInfo queryByClientId(String clientId) {
        return new QueryInfo(
                uri,
                projection,
                markDeleted +" = 0 AND " + shared + " = 0 AND " + WorkoutTable3.clientId + " = ?",
                SelectionArgs.of(clientId),
                null);
    }


    /**
     * Unlike queryByClientId, shared rows are not excluded here; only soft-deleted ones are.
     */
    public QueryInfo queryOwnedUserWorkouts() {
        return new QueryInfo(
                uri,
                projection,
                markDeleted +" = 0 AND " + WorkoutTable3.clientId + " IS NULL AND "
                        + workoutType + " = " + WorkoutEntity.WorkoutType.USER,
                null,
                null);
    }

    /**
     * A soft delete: the row stays and mark_deleted is set. need_sync is set as well, so
     * queryNeedingSync (need_sync > 0) returns the row.
     */
    public UpdateOperation markDeletedByServerId(String serverId) {
        return new UpdateOperation(
                uri,
                new ContentValuesBuilder()
                        .putBoolean(markDeleted, true)
                        .putBoolean(needSync, true)
                        .build(),
                serverIdSelection,
                SelectionArgs.of(serverId));
    }

    /**
     * Correlated subquery giving the highest device_access_level among the screens linked to one
     * workout. It refers to an outer alias ws, so it only works inside a query that names
     * workout_screens as ws. The inner aliases s2 and ws2 keep it apart from that outer alias.
     */
    public static final String maxDeviceAccessLevel = "(SELECT MAX(s2."
            + ScreenTable.deviceAccessLevel + ") FROM screens s2 " +
            " INNER JOIN workout_screens ws2 ON ws2." + WorkoutScreenTable.SCREEN_SERVER_ID
            + " = s2." + ScreenTable.serverId +
            " WHERE ws2." + WorkoutScreenTable.WORKOUT_SERVER_ID +
            " = " + " ws." + WorkoutScreenTable.WORKOUT_SERVER_ID + ")";

    public UpdateOperation syncUpdate(WorkoutEntity workout) {
        // Passes no clientId, so server_id is left as is and only need_sync is cleared.
        return syncUpdate(workout, null);
    }

    /**
     * Clears need_sync. A non-empty clientId also replaces server_id. The row is still found by
     * the old workout.serverId, because the selection is evaluated before the new value is written. A
     * null or empty clientId leaves server_id unchanged.
     */
    public UpdateOperation syncUpdate(WorkoutEntity workout, String clientId) {
        ContentValuesBuilder builder = new ContentValuesBuilder()
                .putBoolean(WorkoutTable3.needSync, false);

        if (!TextUtils.isEmpty(clientId)) {
            builder.putString(WorkoutTable3.serverId, clientId);
        }

        return new UpdateOperation(
                uri,
                builder.build(),
                serverIdSelection,
                SelectionArgs.of(workout.serverId)
        );
    }

    /**
     * Rewrites client_id on every row that had oldClientId, not just on one workout.
     */
    public UpdateOperation updateClientId(String oldClientId, String newClientId) {
        return new UpdateOperation(
                uri,
                new ContentValuesBuilder().putString(clientId, newClientId).build(),
                clientId + " = ? ",
                SelectionArgs.of(oldClientId)
        );
    }

    public QueryInfo queryNeedingSync() {
        // The sort order has no direction, so SQL sorts by updated_at ascending and the oldest
        // pending change comes first.
        return new QueryInfo(uri, projection, needSync + " > 0", null, updatedAt.toString());
    }

    public Delete deleteUserWorkouts() {
        // Removes every row whose workout_type differs from SYSTEM, so built-in workouts stay and
        // USER and any other types are deleted.
        return new Delete(uri, workoutType + " != " + WorkoutEntity.WorkoutType.SYSTEM, null);
    }

    /**
     * Resets program_device_id to 0 on every row linked to this session's start time. 0 is the
     * same value toContentValues leaves unwritten.
     */
    public UpdateOperation unlinkFromSession(WorkoutSession session) {
        return new UpdateOperation(uri,
                new ContentValuesBuilder().putInteger(programDeviceId, 0).build(),
                programDeviceId + " = ?",
                SelectionArgs.of(session.deviceId));
    }

    /**
     * Targets one workout by device_id and sets both its program_device_id and its order_num.
     * unlinkFromSession clears the link again by resetting program_device_id to 0.
     */
    public UpdateOperation updateProgramLink(long workoutDeviceId, long programDeviceId, int orderNum) {
        ContentValues values = new ContentValuesBuilder()
                .putLong(WorkoutTable3.programDeviceId, programDeviceId)
                .putInteger(WorkoutTable3.orderNum, orderNum)
                .build();
        return new UpdateOperation(
                uri,
                values,
                deviceId + " = ?",
                SelectionArgs.of(workoutDeviceId));
    }

}
