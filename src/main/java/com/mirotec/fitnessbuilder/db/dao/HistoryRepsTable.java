/*
 * Maps history_reps rows, each one logged set of one exercise screen in a workout log, to and from
 * ExerciseGroup, and builds the content-provider operations that change them. Rows are selected by
 * row ID, by server id, by workout log server id, or by screen server id plus position. Deletion
 * comes in two forms: markDeleted and markDeletedForLog set mark_deleted and keep the row, while
 * the Delete builders remove rows outright. need_sync is set by markDeleted and needSyncRows,
 * cleared by clearSyncRows and forServerIdUpdate, and read by pendingSyncRows.
 */
package com.mirotec.fitnessbuilder.db.dao;

import android.content.ContentProviderOperation;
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
import com.mirotec.fitnessbuilder.model.Buildable;
import com.mirotec.fitnessbuilder.model.ExerciseGroup;
import com.mirotec.fitnessbuilder.model.Trainer;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.WorkoutLog;

import java.util.ArrayList;
import java.util.List;

public class HistoryRepsTable extends TimestampedTable<ExerciseGroup> {

    public static final ColumnDef POSITION = ColumnDef.integer("position");

    public static final ColumnDef MARK_DELETED = ColumnDef.integer("mark_deleted");

    public static final ColumnDef SCREEN_SERVER_ID = ColumnDef.text("screen_server_id", 1);

    public static final ColumnDef SERVER_ID = ColumnDef.text("server_id", 2);

    public static final ColumnDef WORKOUT_TYPE = ColumnDef.integer("workout_type");

    public static final ColumnDef TYPE = ColumnDef.integer("type");

    public static final ColumnDef COMMENT = ColumnDef.text("comment");

    public static final ColumnDef WEIGHT = ColumnDef.real("weight");

    public static final ColumnDef TIME = ColumnDef.integer("time");

    public static final ColumnDef WORKOUT_LOG_DEVICE_ID = ColumnDef.integer("workout_log_device_id", 1);

    public static final ColumnDef SET_NUM = ColumnDef.integer("set_num");

    public static final ColumnDef WORKOUT_LOG_SERVER_ID = ColumnDef.text("workout_log_server_id", 1);

    public static final ColumnDef DEVICE_ID = ColumnDef.integer("device_id");

    public static final ColumnDef SCREEN_TYPE = ColumnDef.integer("screen_type");

    public static final ColumnDef ARCHIVED_AT = ColumnDef.integer("archived_at");

    public static final ColumnDef REP = ColumnDef.integer("rep");

    public static final ColumnDef TRAINER_NOTE = ColumnDef.text("trainer_note");

    public static final ColumnDef NEED_SYNC = ColumnDef.integer("need_sync");

    public static final ColumnDef LEVEL = ColumnDef.real("level");

    public static final ColumnDef INCLINE = ColumnDef.real("incline");

    public static final ColumnDef SPEED = ColumnDef.real("speed");

    public static final ColumnDef DISTANCE = ColumnDef.real("distance");

    public static final ColumnDef CALORIES = ColumnDef.integer("calories");

    public static final ColumnDef MIN_HR = ColumnDef.integer("min_hr");

    public static final ColumnDef MAX_HR = ColumnDef.integer("max_hr");

    public static final ColumnDef SECONDS = ColumnDef.integer("seconds");

    /**
     * ID, updatedAt and createdAt are inherited columns. HistoryRepsJoinTable binds this array to
     * the alias hr.
     */
    public static final ColumnDef[] ALL_COLUMNS = {ID, POSITION, updatedAt, MARK_DELETED,
            SCREEN_SERVER_ID, SERVER_ID, WORKOUT_TYPE, TYPE, COMMENT, WEIGHT, TIME,
            WORKOUT_LOG_DEVICE_ID, createdAt, SET_NUM, WORKOUT_LOG_SERVER_ID, DEVICE_ID,
            SCREEN_TYPE, ARCHIVED_AT, REP, TRAINER_NOTE, NEED_SYNC, LEVEL, INCLINE, SPEED,
            DISTANCE, CALORIES, MIN_HR, MAX_HR, SECONDS};

    protected HistoryRepsTable() {
        super("history_reps", ALL_COLUMNS);
    }

    @Override
    protected Buildable buildEntity(AliasedCursor cursor) {
        return readRow(cursor);
    }

    @Override
    public ContentValues toContentValues(ExerciseGroup entity) {
        // stampTimestamps adds the entity's timestamp columns before build. A null workoutType or
        // goalLevel is stored as -1, and readRow passes that -1 back to buildById or buildByValue.
        return stampTimestamps(new ContentValuesBuilder()
                .putInteger(POSITION, entity.position)
                .putBoolean(MARK_DELETED, entity.markDeleted)
                .putString(SCREEN_SERVER_ID, entity.screenServerId)
                .putString(SERVER_ID, entity.serverId)
                .putInteger(WORKOUT_TYPE, entity.workoutType != null ? entity.workoutType.id : -1)
                .putInteger(TYPE, entity.goalLevel != null ? entity.goalLevel.value : -1)
                .putString(COMMENT, entity.comment)
                .putFloat(WEIGHT, entity.weight)
                .putInteger(TIME, entity.time)
                .putLong(WORKOUT_LOG_DEVICE_ID, entity.workoutLogDeviceId)
                .putInteger(SET_NUM, entity.setNum)
                .putString(WORKOUT_LOG_SERVER_ID, entity.workoutLogServerId)
                .putLong(DEVICE_ID, entity.deviceId)
                .putBoolean(SCREEN_TYPE, entity.screenType)
                .putDateTime(ARCHIVED_AT, entity.archivedAt)
                .putInteger(REP, entity.rep)
                .putString(TRAINER_NOTE, entity.trainerNote)
                .putBoolean(NEED_SYNC, entity.needSync)
                .putFloat(LEVEL, entity.level)
                .putFloat(INCLINE, entity.incline)
                .putFloat(SPEED, entity.speed)
                .putFloat(DISTANCE, entity.distance)
                .putInteger(CALORIES, entity.calories)
                .putInteger(MIN_HR, entity.minHr)
                .putInteger(MAX_HR, entity.maxHr)
                .putInteger(SECONDS, entity.seconds),
                entity)
                .build();
    }

    protected ExerciseGroup.Builder readRow(AliasedCursor cursor) {
        // Boolean columns are read with isPositiveInt, so any stored value above zero reads as
        // true.
        ExerciseGroup.Builder builder = new ExerciseGroup.Builder()
                .setId(cursor.readLong(ID))
                .setPosition(cursor.readInt(POSITION))
                .setMarkDeleted(cursor.isPositiveInt(MARK_DELETED))
                .setScreenServerId(cursor.readString(SCREEN_SERVER_ID))
                .setServerId(cursor.readString(SERVER_ID))
                .setWorkoutType(WorkoutEntity.WorkoutType.buildById(cursor.readInt(WORKOUT_TYPE)))
                .setGoalLevel(ExerciseGroup.GoalLevel.buildByValue(cursor.readInt(TYPE)))
                .setComment(cursor.readString(COMMENT))
                .setWeight(cursor.readFloat(WEIGHT))
                .setTime(cursor.readInt(TIME))
                .setWorkoutLogDeviceId(cursor.readLong(WORKOUT_LOG_DEVICE_ID))
                .setSetNum(cursor.readInt(SET_NUM))
                .setWorkoutLogServerId(cursor.readString(WORKOUT_LOG_SERVER_ID))
                .setDeviceId(cursor.readLong(DEVICE_ID))
                .setScreenType(cursor.isPositiveInt(SCREEN_TYPE))
                .setArchivedAt(cursor.readDateTime(ARCHIVED_AT))
                .setRep(cursor.readInt(REP))
                .setTrainerNote(cursor.readString(TRAINER_NOTE))
                .setNeedSync(cursor.isPositiveInt(NEED_SYNC))
                .setLevel(cursor.readFloat(LEVEL))
                .setIncline(cursor.readFloat(INCLINE))
                .setSpeed(cursor.readFloat(SPEED))
                .setDistance(cursor.readFloat(DISTANCE))
                .setCalories(cursor.readInt(CALORIES))
                .setMinHr(cursor.readInt(MIN_HR))
                .setMaxHr(cursor.readInt(MAX_HR))
                .setSeconds(cursor.readInt(SECONDS));
        // The inherited timestamp columns are read after the explicit ones, matching
        // stampTimestamps on the write side.
        readTimestamps(builder, cursor);
        return builder;
    }

    /**
     * Wraps the full column values, timestamps included, in an insert on this table's uri.
     * buildWorkoutOperations calls build on the result for each set.
     */
    public InsertOperation insertOperation(ExerciseGroup entity) {
        return new InsertOperation(uri, toContentValues(entity));
    }

    /**
     * position is the 1-based index of the exercise in the workout, and set_num is the 1-based
     * index of the set within that exercise. For example, the second exercise's third set (i=1,
     * j=2) is inserted with position 2 and set_num 3. Null exercise or rep lists are skipped, so a
     * workout without them yields an empty list.
     */
    public ArrayList<ContentProviderOperation> buildWorkoutOperations(WorkoutEntity workout) {
        ArrayList<ContentProviderOperation> result = new ArrayList<>();
        if (workout.exercises != null) {
            for (int i = 0; i < workout.exercises.size(); i++) {
                Trainer currBody = workout.exercises.get(i);
                if (currBody.historyReps != null) {
                    for (int j = 0; j < currBody.historyReps.size(); j++) {
                        ExerciseGroup currReps = new ExerciseGroup.Builder(currBody.historyReps.get(j))
                                .setPosition(i + 1)
                                .setSetNum(j + 1)
                                .build();
                        result.add(Tables.historyRepsTable.insertOperation(currReps).build());
                    }
                }
            }
        }
        return result;
    }

    public UpdateOperation updateOperation(ExerciseGroup entity) {
        // server_id is dropped from the values, so an update by row ID never changes it. Every
        // other column, need_sync included, is written from the entity.
        ContentValues cv = toContentValues(entity);
        cv.remove(SERVER_ID.toString());
        return new UpdateOperation(uri, cv,
                ID + " = ?", SelectionArgs.of(entity.id));
    }

    /**
     * Hard delete of one exercise screen's sets at one position. The first argument is matched
     * against workout_log_server_id and the second against screen_server_id.
     */
    public Delete forLogAndPosition(String workoutServerId, String serverId, int position) {
        return new Delete(uri, WORKOUT_LOG_SERVER_ID + " = ? AND "
                + SCREEN_SERVER_ID + " = ? AND "
                + POSITION + " = ?",
                SelectionArgs.of(workoutServerId, serverId, position));
    }

    /**
     * Soft delete of one row. Setting need_sync as well makes the row show up in pendingSyncRows.
     */
    public UpdateOperation markDeleted(long id) {
        return new UpdateOperation(uri, new ContentValuesBuilder()
                .putBoolean(MARK_DELETED, true)
                .putBoolean(NEED_SYNC, true)
                .build(), ID + " = ?", SelectionArgs.of(id));
    }

    /**
     * Hard delete of every row of one log, soft-deleted or not.
     */
    public Delete forWorkoutLog(String logId) {
        return new Delete(uri, WORKOUT_LOG_SERVER_ID + " = ? ", SelectionArgs.of(logId));
    }

    /**
     * Removes rows by server id. Rows whose server_id is null never match "= ?".
     */
    public Delete forServerId(String serverId) {
        return new Delete(uri, SERVER_ID + " = ?", SelectionArgs.of(serverId));
    }

    /**
     * Moves every row from one log server id to another.
     */
    public UpdateOperation updateWorkoutLogId(String oldId, String newId) {
        return new UpdateOperation(uri, new ContentValuesBuilder()
                .putString(WORKOUT_LOG_SERVER_ID, newId)
                .build(), WORKOUT_LOG_SERVER_ID + " = ?", SelectionArgs.of(oldId));
    }

    /**
     * Writes the log's end date into updated_at of every row whose log server id equals the log's
     * server id. No screen id is changed.
     */
    public UpdateOperation updateScreenServerId(WorkoutLog entity) {
        return new UpdateOperation(uri, new ContentValuesBuilder()
                .putDateTime(updatedAt, entity.endDate)
                .build(), WORKOUT_LOG_SERVER_ID + " = ?", SelectionArgs.of(entity.serverId));
    }

    /**
     * Deletes the log's rows except those matching any given (screenServerId, orderNum) pair as screen server
     * id and position. With two bodies the clause reads "... = ? AND (NOT (a) AND NOT (b))". A
     * null or empty list deletes every row of the log.
     */
    public Delete forWorkoutLogExcluding(WorkoutLog workout, List<Trainer> clearBodies) {
        StringBuilder where = new StringBuilder();
        where.append(WORKOUT_LOG_SERVER_ID)
                .append(" = ?");
        if (clearBodies != null && clearBodies.size()> 0) {
            where.append(" AND (");
            // Values are inlined into the clause rather than bound. A null screenServerId becomes the
            // text 'null' through String.valueOf.
            for (int i=0; i<clearBodies.size(); i++) {
                // quotes inside the value are doubled so it stays one SQL string literal
                where.append("NOT (")
                        .append(SCREEN_SERVER_ID).append(" = '")
                        .append(String.valueOf(clearBodies.get(i).screenServerId).replace("'", "''")).append("' AND ")
                        .append(POSITION).append(" = ").append(clearBodies.get(i).orderNum)
                        .append(")");
                // The separator is left out after the last pair, so the parenthesised group does
                // not end in a dangling AND.
                if (i != clearBodies.size()-1) {
                    where.append(" AND ");
                }
            }
            where.append(")");
        }
        // Only the log server id is bound. Each pair's screen id and orderNum are already inlined,
        // with orderNum appended as a bare number.
        return new Delete(uri, where.toString(), SelectionArgs.of(workout.serverId));
    }

    public UpdateOperation clearSyncRows(WorkoutLog workout) {
        // Clears need_sync on every row of the log, including rows marked deleted.
        String selection = WORKOUT_LOG_SERVER_ID + " = ?";
        ContentValuesBuilder cv = new ContentValuesBuilder()
                .putBoolean(NEED_SYNC, false);
        return new UpdateOperation(uri, cv.build(), selection, SelectionArgs.of(workout.serverId));
    }

    public UpdateOperation needSyncRows(WorkoutLog workout) {
        // Unlike clearSyncRows, this leaves rows that are already marked deleted as they are.
        String selection = WORKOUT_LOG_SERVER_ID + " = ?" + " AND " + MARK_DELETED + " = 0";
        ContentValuesBuilder cv = new ContentValuesBuilder()
                .putBoolean(NEED_SYNC, true);
        return new UpdateOperation(uri, cv.build(), selection, SelectionArgs.of(workout.serverId));
    }

    /**
     * Passes a null new id, so server_id stays unchanged and the call only clears need_sync on
     * rows sharing the entity's server id. No row is removed.
     */
    public UpdateOperation forDelete(ExerciseGroup entity) {
        return forServerIdUpdate(entity, null);
    }

    public UpdateOperation forServerIdUpdate(ExerciseGroup eg, String newServerId) {
        String selection = SERVER_ID + " = ?";
        ContentValuesBuilder cv = new ContentValuesBuilder()
                .putBoolean(NEED_SYNC, false);
        // TextUtils.isEmpty treats null and the empty string alike, so either one leaves server_id
        // unchanged.
        if (!TextUtils.isEmpty(newServerId)) {
            cv.putString(SERVER_ID, newServerId);
        }
        return new UpdateOperation(uri, cv.build(), selection, SelectionArgs.of(eg.serverId));
    }

    /**
     * The selection has no log filter: every row in the table with the old screen server id gets
     * the new one.
     */
    public UpdateOperation updateScreenServerIdForLog(String oldScreenServerId, String newScreenServerId) {
        return new UpdateOperation(uri, new ContentValuesBuilder()
                .putString(SCREEN_SERVER_ID, newScreenServerId)
                .build(),
                SCREEN_SERVER_ID + " = ?", SelectionArgs.of(oldScreenServerId));
    }

    // fake delete operation
    public UpdateOperation markDeletedForLog(String workoutServerId) {
        // The subquery collects the server ids of all logs of one workout, so the rows of each of
        // those logs are flagged. Unlike markDeleted, need_sync is not changed.
        String selection = WORKOUT_LOG_SERVER_ID + " IN (SELECT " + WorkoutLogTable.serverId
                + " FROM workout_logs WHERE " + WorkoutLogTable.workoutServerId + " = ? ) ";
        return new UpdateOperation(uri, new ContentValuesBuilder()
                .putBoolean(MARK_DELETED, true)
                .build(), selection, SelectionArgs.of(workoutServerId));
    }

    /**
     * Matches rows of one log whose updated_at is strictly earlier than the log's own updated_at.
     * With a log at 1000, a row at 900 matches and a row at 1000 does not. If no log row exists,
     * the subquery yields null and nothing matches.
     */
    public static final String WORKOUT_LOG_SELECTION = HistoryRepsTable.WORKOUT_LOG_SERVER_ID + " = ? "
            + " AND " + HistoryRepsTable.updatedAt
            + " < (" + "SELECT " + WorkoutLogTable.updatedAt
            + " FROM workout_logs"
            + " WHERE " + WorkoutLogTable.serverId + " = ?)";
    /**
     * Deletes the log's rows that are older than the log itself. The id is passed twice to fill
     * both placeholders.
     */
    public Delete forLogSelection(String logServerId) {
        return new Delete(uri, HistoryRepsTable.WORKOUT_LOG_SELECTION, SelectionArgs.of(logServerId, logServerId));
    }

    public QueryInfo pendingSyncRows(String logServerId) {
        // Rows awaiting sync, soft-deleted ones included, ordered by exercise position and then
        // set number.
        String selection = WORKOUT_LOG_SERVER_ID + " = ? AND " + NEED_SYNC + " > 0";
        return new QueryInfo(uri, projection, selection, SelectionArgs.of(logServerId),
                POSITION + ", " + SET_NUM);
    }

    /**
     * The sets of one exercise screen (screen server id and its position in the workout) logged
     * in one workout log, not deleted, in set order.
     */
    public QueryInfo forLogScreen(String logServerId, String screenServerId, int position) {
        String selection = WORKOUT_LOG_SERVER_ID + " = ? AND " + SCREEN_SERVER_ID + " = ? AND "
                + POSITION + " = ? AND " + MARK_DELETED + " = 0";
        // The position is bound as an argument like the two ids, and the set number is the only
        // sort key.
        return new QueryInfo(uri, projection, selection,
                SelectionArgs.of(logServerId, screenServerId, position), SET_NUM.toString());
    }
}
