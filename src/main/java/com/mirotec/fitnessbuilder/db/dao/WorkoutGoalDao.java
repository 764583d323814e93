/*
 * Maps ExerciseRef objects to rows of workout_goals, each linking a workout server id to a goal
 * device id. All three operations share one bound condition on the workout server id: moving its
 * goals to a new id, deleting them, and listing them.
 */
package com.mirotec.fitnessbuilder.db.dao;

import android.content.ContentValues;

import com.mirotec.fitnessbuilder.db.core.AliasedCursor;
import com.mirotec.fitnessbuilder.db.core.ColumnDef;
import com.mirotec.fitnessbuilder.db.core.ContentValuesBuilder;
import com.mirotec.fitnessbuilder.db.core.Delete;
import com.mirotec.fitnessbuilder.db.core.QueryInfo;
import com.mirotec.fitnessbuilder.db.core.SelectionArgs;
import com.mirotec.fitnessbuilder.db.core.UpdateOperation;
import com.mirotec.fitnessbuilder.model.Buildable;
import com.mirotec.fitnessbuilder.model.ExerciseRef;
import com.mirotec.fitnessbuilder.model.ExerciseRef.ExerciseRefBuilder;

public class WorkoutGoalDao extends EntityTable<ExerciseRef> {
    public static final ColumnDef WORKOUT_SERVER_ID = ColumnDef.text("workout_server_id", 2);
    public static final ColumnDef GOAL_DEVICE_ID = ColumnDef.integer("goal_device_id", 2);
    public static final ColumnDef[] COLUMNS = {ID, WORKOUT_SERVER_ID, GOAL_DEVICE_ID};
    /**
     * Bound with a single argument by every operation below.
     */
    public static final String WORKOUT_SERVER_ID_WHERE = WORKOUT_SERVER_ID + " = ?";

    @Override
    protected Buildable buildEntity(AliasedCursor cursor) {
        return readWorkoutGoal(cursor);
    }

    protected WorkoutGoalDao() {
        super("workout_goals", COLUMNS);
    }

    @Override
    public ContentValues toContentValues(ExerciseRef object) {
        // label is stored as workout_server_id and exerciseId as goal_device_id. The row ID is not
        // written.
        return new ContentValuesBuilder()
                .putString(WORKOUT_SERVER_ID, object.label)
                .putLong(GOAL_DEVICE_ID, object.exerciseId)
                .build();
    }

    protected ExerciseRefBuilder readWorkoutGoal(AliasedCursor cursor) {
        return new ExerciseRefBuilder()
                .setLabel(cursor.readString(WORKOUT_SERVER_ID))
                .setExerciseId(cursor.readLong(GOAL_DEVICE_ID));
    }

    public UpdateOperation getGoalQuery(String oldServerId, String newServerId) {
        // Rewrites every row whose workout_server_id equals oldServerId to newServerId, and leaves
        // other workouts' goals untouched. It returns an UpdateOperation, not a query.
        return new UpdateOperation(uri, new ContentValuesBuilder()
                .putString(WORKOUT_SERVER_ID, newServerId)
                .build(),
                WORKOUT_SERVER_ID_WHERE, SelectionArgs.of(oldServerId));
    }

    public Delete getDeleteGoalsQuery(String workoutServerId) {
        // Removes all goal rows of that workout at once.
        return new Delete(uri, WORKOUT_SERVER_ID_WHERE, SelectionArgs.of(workoutServerId));
    }

    public QueryInfo getGoalsQuery(String workoutServerId) {
        // Lists that workout's goals ordered by ID.
        return new QueryInfo(uri, projection, WORKOUT_SERVER_ID_WHERE, SelectionArgs.of(workoutServerId), ID.toString());
    }
}
