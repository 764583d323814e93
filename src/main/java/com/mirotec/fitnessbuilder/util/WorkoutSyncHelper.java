/*
 * Prepares workout data for saving and for display through the table helpers in Tables.
 * buildSyncOperations first replaces exercises whose avatar has no server id with copies pointing
 * at already-synced media, editing workout.exercises in place, and then passes the workout and log
 * to the workout table to build the operations. loadWorkoutSets reads one Trainer per detail row
 * of a workout and adds suggested reps to each and, when a log is given, that log's history reps.
 * Each row needs its own extra queries, and every cursor is closed in a finally block.
 */
package com.mirotec.fitnessbuilder.util;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.Exercise;
import com.mirotec.fitnessbuilder.model.ExerciseGroup;
import com.mirotec.fitnessbuilder.model.Trainer;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.WorkoutLog;
import com.mirotec.fitnessbuilder.model.WorkoutSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a workout's exercises and builds content provider operations for saving a workout
 *
 */
public class WorkoutSyncHelper {

    /**
     * Modifies the workout that is passed in, because entries of workout.exercises may be
     * replaced, so callers see the updated list afterwards. Exercises whose avatar already has a
     * server id are left as they are.
     */
    public static ArrayList<ContentProviderOperation> buildSyncOperations(Context context, WorkoutEntity workout, WorkoutLog workoutSet) {
        ContentResolver cr = context.getContentResolver();

        for (int i = 0; i < workout.exercises.size(); i++) {
            Trainer exercise = workout.exercises.get(i);

            if (TextUtils.isEmpty(exercise.avatar.serverId)) {

                // associate an already synced media file, if there is one
                Cursor localExAvatarCursor = Tables.screenTable.byIdQuery(exercise.avatar.exerciseId).query(cr);
                Exercise syncedMedia;

                try {
                    syncedMedia = Tables.screenTable.firstFromCursor(localExAvatarCursor);

                } finally {
                    if (localExAvatarCursor != null) {
                        localExAvatarCursor.close();
                    }
                }

                // An exercise is replaced only when the local media row exists and itself carries
                // a server id; otherwise it is kept unchanged.
                if (syncedMedia != null && !TextUtils.isEmpty(syncedMedia.serverId)) {
                    Trainer replacementExercise = new Trainer.Builder(exercise)
                            .setScreenServerId(syncedMedia.serverId)
                            .setAvatar(syncedMedia)
                            .build();

                    // Setting by index keeps the list size the same, so the indexed loop stays
                    // valid while the list is edited.
                    workout.exercises.set(i, replacementExercise);
                }
            }
        }

        return Tables.workoutTable.buildWorkoutOperations(workout, workoutSet);
    }

    /**
     * Returns one Trainer per detail row of the workout, in cursor order, or an empty list when
     * there are no rows. Each row triggers one query for suggested reps and, with a non-null log,
     * one more for history reps.
     */
    public static List<Trainer> loadWorkoutSets(ContentResolver contentResolver, WorkoutEntity workout, User.Gender gender, WorkoutLog workoutSet) {
        List<Trainer> workoutSets = new ArrayList<>();

        Cursor workoutSetCursor = Tables.workoutScreenDetailTable.queryByWorkout(workout).query(contentResolver);
        try {
            if (workoutSetCursor.moveToFirst()) {
                do {
                    Trainer sqlSet = Tables.workoutScreenDetailTable.fromCursor(workoutSetCursor);
                    Trainer.Builder workoutSetBuilder = new Trainer.Builder(sqlSet);

                    // Gender overrides the male flag only for SYSTEM workouts; other workout types
                    // keep the value read from the row.
                    if (gender != null && workout.type == WorkoutEntity.WorkoutType.SYSTEM) {
                        workoutSetBuilder.setMale(gender == User.Gender.MALE);
                    }
                    // Rows are matched on workout server id, screen server id and order number, so
                    // a screen used twice in one workout gets its own reps.
                    Cursor sqlSetExercise = Tables.workoutScreenTable.queryByWorkoutScreenOrder(sqlSet.workoutServerId, sqlSet.screenServerId, sqlSet.orderNum).query(contentResolver);
                    try {
                        if (sqlSetExercise.moveToFirst()) {
                            List<Trainer> exerciseWorkoutSets = Tables.workoutScreenTable.fromCursorList(sqlSetExercise);
                            List<WorkoutSet> exercises = new ArrayList<>();

                            for (Trainer exerciseWorkoutSet : exerciseWorkoutSets) {
                                // Entries whose position is 0 are left out. If the cursor is
                                // empty, setSuggestedReps is never called and the builder keeps
                                // what it copied from the row.
                                if (exerciseWorkoutSet.workoutSet.position != 0) {
                                    exercises.add(exerciseWorkoutSet.workoutSet);
                                }
                            }
                            workoutSetBuilder.setSuggestedReps(exercises);
                        }
                    }
                    finally {
                        if (sqlSetExercise != null) {
                            sqlSetExercise.close();
                        }
                    }
                    if (workoutSet != null) {
                        // History reps are limited to the given log's server id, so only that
                        // log's entries are attached.
                        Cursor sqlSetGoal = Tables.workoutScreenTimerTable.queryTimersForLog(sqlSet.workoutServerId, sqlSet.screenServerId, sqlSet.orderNum, workoutSet.serverId).query(contentResolver);
                        try {
                            if (sqlSetGoal.moveToFirst()) {
                                List<Trainer> goalWorkoutSets = Tables.workoutScreenTimerTable.fromCursorList(sqlSetGoal);
                                List<ExerciseGroup> goals = new ArrayList<>();

                                for (Trainer goalWorkoutSet : goalWorkoutSets) {
                                    goals.add(goalWorkoutSet.historyRep);
                                }
                                workoutSetBuilder.setHistoryReps(goals);
                            }
                        }
                        finally {
                            if (sqlSetGoal != null) {
                                sqlSetGoal.close();
                            }
                        }
                    }
                    workoutSets.add(workoutSetBuilder.build());
                } while (workoutSetCursor.moveToNext());
            }
        }
        finally {
            if (workoutSetCursor != null) {
                workoutSetCursor.close();
            }
        }

        return workoutSets;
    }
}
