package com.mirotec.fitnessbuilder.util;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.Exercise;
import com.mirotec.fitnessbuilder.model.Goal;
import com.mirotec.fitnessbuilder.model.Media;
import com.mirotec.fitnessbuilder.model.StringUtil;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.model.Workout2;
import com.mirotec.fitnessbuilder.model.WorkoutExercise;
import com.mirotec.fitnessbuilder.model.Workout3;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a workout's exercises and builds content provider operations for saving a workout
 *
 */
public class WorkoutSyncHelper {

    /**
     * Replaces each exercise whose media has no remote id with a copy linked to the synced media
     * row, then builds the save operations. This changes the caller's workout.exercises in place.
     */
    public static ArrayList<ContentProviderOperation> buildSyncOperations(Context context, Workout2 workout, Workout3 workoutSet) {
        ContentResolver cr = context.getContentResolver();

        // The loop is indexed because entries are swapped with set(i, ...), which keeps the list's
        // size and order fixed.
        for (int i = 0; i < workout.exercises.size(); i++) {
            WorkoutExercise exercise = workout.exercises.get(i);

            if (StringUtil.isEmpty(exercise.media.remoteId)) {

                // associate an already synced media file, if there is one
                Cursor localExAvatarCursor = Tables.SYNCED_MEDIA.selectById(exercise.media.id).query(cr);
                Media syncedMedia;

                // The cursor is closed even when reading fails.
                try {
                    syncedMedia = Tables.SYNCED_MEDIA.readFirst(localExAvatarCursor);

                } finally {
                    if (localExAvatarCursor != null) {
                        localExAvatarCursor.close();
                    }
                }

                // A synced row that still has no remote id gives nothing to link to, so the
                // exercise is left as it is.
                if (syncedMedia != null && !StringUtil.isEmpty(syncedMedia.remoteId)) {
                    WorkoutExercise replacementExercise = new WorkoutExercise.Builder(exercise)
                            .mediaRemoteId(syncedMedia.remoteId)
                            .media(syncedMedia)
                            .build();

                    workout.exercises.set(i, replacementExercise);
                }
            }
        }

        // Built after the substitutions so that the operations carry the remote media ids.
        return Tables.WORKOUTS.buildOperations(workout, workoutSet);
    }

    /**
     * Returns one entry per workout set row, in cursor order, or an empty list when there are no
     * rows. Exercises and goals come from a separate query for each row.
     */
    public static List<WorkoutExercise> loadWorkoutSets(ContentResolver contentResolver, Workout2 workout, User.Gender gender, Workout3 workoutSet) {
        List<WorkoutExercise> workoutSets = new ArrayList<>();

        Cursor workoutSetCursor = Tables.WORKOUT_SETS.selectByWorkout(workout).query(contentResolver);
        try {
            if (workoutSetCursor.moveToFirst()) {
                do {
                    WorkoutExercise sqlSet = Tables.WORKOUT_SETS.read(workoutSetCursor);
                    WorkoutExercise.Builder workoutSetBuilder = new WorkoutExercise.Builder(sqlSet);

                    // Only system workouts are switched to the given gender. With no gender, the
                    // row keeps its stored value.
                    if (gender != null && workout.type == Workout2.WorkoutType.SYSTEM) {
                        workoutSetBuilder.male(gender == User.Gender.MALE);
                    }
                    // Matched on workout, exercise and position together, so two sets of the same
                    // exercise stay apart.
                    Cursor sqlSetExercise = Tables.SET_EXERCISES.select(sqlSet.workoutId, sqlSet.exerciseId, sqlSet.position).query(contentResolver);
                    try {
                        if (sqlSetExercise.moveToFirst()) {
                            List<WorkoutExercise> exerciseWorkoutSets = Tables.SET_EXERCISES.readAll(sqlSetExercise);
                            List<Exercise> exercises = new ArrayList<>();

                            for (WorkoutExercise exerciseWorkoutSet : exerciseWorkoutSets) {
                                // Rows with exercise id 0 are skipped rather than added as empty
                                // exercises.
                                if (exerciseWorkoutSet.exercise.id != 0) {
                                    exercises.add(exerciseWorkoutSet.exercise);
                                }
                            }
                            // Set only when at least one row came back. Otherwise the builder
                            // keeps what it copied from sqlSet.
                            workoutSetBuilder.exercises(exercises);
                        }
                    }
                    finally {
                        if (sqlSetExercise != null) {
                            sqlSetExercise.close();
                        }
                    }
                    // Goals belong to a workout set, so without one no goals are loaded.
                    if (workoutSet != null) {
                        Cursor sqlSetGoal = Tables.SET_GOALS.select(sqlSet.workoutId, sqlSet.exerciseId, sqlSet.position, workoutSet.id).query(contentResolver);
                        try {
                            if (sqlSetGoal.moveToFirst()) {
                                List<WorkoutExercise> goalWorkoutSets = Tables.SET_GOALS.readAll(sqlSetGoal);
                                List<Goal> goals = new ArrayList<>();

                                for (WorkoutExercise goalWorkoutSet : goalWorkoutSets) {
                                    goals.add(goalWorkoutSet.goal);
                                }
                                workoutSetBuilder.goals(goals);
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
