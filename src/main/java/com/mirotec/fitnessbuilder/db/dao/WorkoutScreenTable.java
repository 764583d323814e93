/*
 * Stores the link rows between workouts and screens, one row per target set, and converts them to
 * and from Trainer objects. toContentValues writes the link fields plus the flattened WorkoutSet
 * columns when a set is present. readWorkoutScreen reads them back, and the joined tables in this
 * package reuse it under their "ws" alias. insertOperations expands a screen with suggested reps
 * into one insert per set. The remaining methods build queries, deletes and updates keyed by
 * workout or screen server id.
 */
package com.mirotec.fitnessbuilder.db.dao;

import android.content.ContentProviderOperation;
import android.content.ContentValues;

import com.mirotec.fitnessbuilder.db.core.AliasedCursor;
import com.mirotec.fitnessbuilder.db.core.ColumnDef;
import com.mirotec.fitnessbuilder.db.core.ContentValuesBuilder;
import com.mirotec.fitnessbuilder.db.core.Delete;
import com.mirotec.fitnessbuilder.db.core.QueryInfo;
import com.mirotec.fitnessbuilder.db.core.SelectionArgs;
import com.mirotec.fitnessbuilder.db.core.UpdateOperation;
import com.mirotec.fitnessbuilder.model.Buildable;
import com.mirotec.fitnessbuilder.model.Trainer;
import com.mirotec.fitnessbuilder.model.WorkoutSet;

import java.util.ArrayList;
import java.util.List;

public class WorkoutScreenTable extends TimestampedTable<Trainer> {

    public static final ColumnDef WORKOUT_SERVER_ID = ColumnDef.text("workout_server_id", 2);
    public static final ColumnDef SCREEN_SERVER_ID = ColumnDef.text("screen_server_id", 1);

    public static final ColumnDef ORDER_NUM = ColumnDef.integer("order_num", 2);
    public static final ColumnDef IS_MALE = ColumnDef.integer("is_male");
    public static final ColumnDef CUSTOM_TYPE = ColumnDef.integer("custom_type");
    public static final ColumnDef SPEED = ColumnDef.real("speed");
    public static final ColumnDef INCLINE = ColumnDef.real("incline");
    public static final ColumnDef MAX_HR = ColumnDef.integer("max_hr");
    public static final ColumnDef CALORIES = ColumnDef.integer("calories");
    public static final ColumnDef MIN_HR = ColumnDef.integer("min_hr");
    public static final ColumnDef SECONDS = ColumnDef.integer("seconds");
    public static final ColumnDef POSITION = ColumnDef.integer("position", 2);
    public static final ColumnDef SERVER_ID = ColumnDef.text("server_id");
    public static final ColumnDef WEIGHT = ColumnDef.real("weight");
    public static final ColumnDef TIME = ColumnDef.integer("time");
    public static final ColumnDef TYPE = ColumnDef.integer("type");
    public static final ColumnDef LEVEL = ColumnDef.real("level");
    public static final ColumnDef SET_NUM = ColumnDef.integer("set_num");
    public static final ColumnDef DEVICE_ID = ColumnDef.integer("device_id");
    public static final ColumnDef REP = ColumnDef.integer("rep");
    public static final ColumnDef DISTANCE = ColumnDef.real("distance");
    public static final ColumnDef COMMENT = ColumnDef.text("comment");
    /**
     * The joined tables also use COLUMNS as their "ws" column map, so a column added here reaches
     * their projections too. ID, createdAt and updatedAt come from the base table.
     */
    public static final ColumnDef[] COLUMNS = {
            ID,
            WORKOUT_SERVER_ID,
            SCREEN_SERVER_ID,
            ORDER_NUM,
            createdAt,
            updatedAt,
            IS_MALE,
            CUSTOM_TYPE,
            SPEED,
            INCLINE,
            MAX_HR,
            CALORIES,
            MIN_HR,
            SECONDS,
            POSITION,
            SERVER_ID,
            WEIGHT,
            TIME,
            TYPE,
            LEVEL,
            SET_NUM,
            DEVICE_ID,
            REP,
            DISTANCE,
            COMMENT
    };

    /**
     * Matches every row of one workout and binds a single argument.
     */
    public static final String WHERE_WORKOUT = WORKOUT_SERVER_ID + " = ?";

    /**
     * Takes the workout server id twice: rows of that workout whose updated_at is strictly older
     * than the workout's own updated_at. Example: for a workout updated at 100, rows stamped 90
     * and 100 give only the 90 row.
     */
    public static final String WHERE_PREVIOUS_ORDER = WHERE_WORKOUT
            + " AND "
            + updatedAt + " < ("
            + "SELECT "
            + WorkoutTable3.updatedAt
            + " FROM workouts"
            + " WHERE " + WorkoutTable3.serverId + " = ?)";

    @Override
    protected Buildable<Trainer> buildEntity(AliasedCursor c) {
        return readWorkoutScreen(c);
    }

    protected WorkoutScreenTable() {
        super("workout_screens", COLUMNS);
    }

    @Override
    public ContentValues toContentValues(Trainer workoutScreen) {
        // Flags go in through putBoolean; readWorkoutScreen turns them back into booleans with
        // isPositiveInt.
        ContentValuesBuilder builder = new ContentValuesBuilder()
                .putString(WORKOUT_SERVER_ID, workoutScreen.workoutServerId)
                .putString(SCREEN_SERVER_ID, workoutScreen.screenServerId)
                .putInteger(ORDER_NUM, workoutScreen.orderNum)
                .putBoolean(IS_MALE, workoutScreen.male)
                .putBoolean(CUSTOM_TYPE, workoutScreen.customType);

        // Without a set, none of the set columns are put, so they are absent from the values.
        if (workoutScreen.workoutSet != null) {
            builder.putFloat(SPEED, workoutScreen.workoutSet.speed)
                    .putFloat(INCLINE, workoutScreen.workoutSet.incline)
                    .putInteger(MAX_HR, workoutScreen.workoutSet.maxHr)
                    .putInteger(CALORIES, workoutScreen.workoutSet.calories)
                    .putInteger(MIN_HR, workoutScreen.workoutSet.minHr)
                    .putInteger(SECONDS, workoutScreen.workoutSet.seconds)
                    .putInteger(POSITION, workoutScreen.workoutSet.position)
                    .putString(SERVER_ID, workoutScreen.workoutSet.serverId)
                    .putFloat(WEIGHT, workoutScreen.workoutSet.weight)
                    .putInteger(TIME, workoutScreen.workoutSet.time)
                    .putInteger(TYPE, workoutScreen.workoutSet.type)
                    .putFloat(LEVEL, workoutScreen.workoutSet.level)
                    .putInteger(SET_NUM, workoutScreen.workoutSet.setNum)
                    .putLong(DEVICE_ID, workoutScreen.workoutSet.deviceId)
                    .putInteger(REP, workoutScreen.workoutSet.rep)
                    .putFloat(DISTANCE, workoutScreen.workoutSet.distance)
                    .putString(COMMENT, workoutScreen.workoutSet.comment);
        }

        // Timestamps are stamped last, onto the finished builder, and readWorkoutScreen reads them
        // back with readTimestamps.
        return stampTimestamps(builder, workoutScreen).build();
    }

    /**
     * Inverse of toContentValues. A WorkoutSet is always attached, even when the set columns are null.
     * Flags are true only for values above zero.
     */
    protected Trainer.Builder readWorkoutScreen(AliasedCursor c) {
        WorkoutSet workoutSet = new WorkoutSet.Builder()
                .setSpeed(c.readFloat(SPEED))
                .setIncline(c.readFloat(INCLINE))
                .setMaxHr(c.readInt(MAX_HR))
                .setCalories(c.readInt(CALORIES))
                .setMinHr(c.readInt(MIN_HR))
                .setSeconds(c.readInt(SECONDS))
                .setPosition(c.readInt(POSITION))
                .setServerId(c.readString(SERVER_ID))
                .setWeight(c.readFloat(WEIGHT))
                .setTime(c.readInt(TIME))
                .setType(c.readInt(TYPE))
                .setLevel(c.readFloat(LEVEL))
                .setSetNum(c.readInt(SET_NUM))
                .setDeviceId(c.readLong(DEVICE_ID))
                .setRep(c.readInt(REP))
                .setDistance(c.readFloat(DISTANCE))
                .setComment(c.readString(COMMENT))
                .build();

        Trainer.Builder b = new Trainer.Builder()
                .setWorkoutServerId(c.readString(WORKOUT_SERVER_ID))
                .setScreenServerId(c.readString(SCREEN_SERVER_ID))
                .setOrderNum(c.readInt(ORDER_NUM))
                .setMale(c.isPositiveInt(IS_MALE))
                .setCustomType(c.isPositiveInt(CUSTOM_TYPE))
                .setWorkoutSet(workoutSet);

        readTimestamps(b, c);

        return b;
    }

    // Inserts one row per workout set, or the screen itself when it has no sets.
    @Override
    public ArrayList<ContentProviderOperation> insertOperations(Trainer workoutScreen) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        List<WorkoutSet> sets = workoutScreen.suggestedReps;
        if (sets != null && !sets.isEmpty()) {
            for (WorkoutSet s : sets) {
                // Each copy is the whole screen with only its set replaced. Three suggested reps
                // give three rows that share workout id, screen id and order_num and differ only
                // in the set columns.
                Trainer copy = new Trainer.Builder(workoutScreen)
                        .setWorkoutSet(s)
                        .create();
                // The base class builds the insert for each copy, and the inserts are collected in
                // the list's set order.
                operations.addAll(super.insertOperations(copy));
            }
        } else {
            // A null list and an empty list both land here; the screen's own workoutSet, if it has
            // one, is written as is.
            operations.addAll(super.insertOperations(workoutScreen));
        }
        return operations;
    }

    public QueryInfo queryByWorkoutScreenOrder(String workoutId, String screenServerId, long order) {
        String where = WORKOUT_SERVER_ID + " = ? AND "
                + SCREEN_SERVER_ID + " = ? AND "
                + ORDER_NUM + " = ?";
        // order is bound as the third argument; no sort order is given.
        return new QueryInfo(uri, projection, where, SelectionArgs.of(workoutId, screenServerId, order), null);
    }

    public Delete deleteByWorkout(String workoutServerId) {
        // Removes only the workout's rows stamped before the workout's updated_at, binding the id
        // once for each placeholder. Rows stamped at or after that time stay.
        return new Delete(uri, WHERE_PREVIOUS_ORDER, SelectionArgs.of(workoutServerId, workoutServerId));
    }

    public UpdateOperation updateWorkoutServerId(String from, String to) {
        ContentValues cv = new ContentValuesBuilder()
                .putString(WORKOUT_SERVER_ID, to)
                .build();
        // Moves every row of workout "from" to workout "to"; rows of other workouts are untouched.
        return new UpdateOperation(uri, cv, WHERE_WORKOUT, SelectionArgs.of(from));
    }

    public UpdateOperation updateScreenServerId(String from, String to) {
        ContentValues cv = new ContentValuesBuilder()
                .putString(SCREEN_SERVER_ID, to)
                .build();
        // Renames the screen id in every workout that uses it, not just in one.
        return new UpdateOperation(uri, cv, SCREEN_SERVER_ID + " = ?", SelectionArgs.of(from));
    }

    /**
     * Every row of the workout: one per target set, or the screen alone when it has none (its set
     * columns are NULL, so its position reads 0). By screen order, then set position.
     */
    public QueryInfo queryByWorkoutServerId(String workoutServerId) {
        return new QueryInfo(uri, projection, WHERE_WORKOUT, SelectionArgs.of(workoutServerId),
                ORDER_NUM + ", " + POSITION);
    }
}
