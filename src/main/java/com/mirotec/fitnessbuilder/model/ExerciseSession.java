/*
 * Pairs a WorkoutEntity with a list of Exercise objects and turns both into new objects made
 * through their builders. toUser retypes the workout as USER and gives any intensity a fresh id,
 * and toExercises retypes each exercise as EXERCISE with local paths enabled.
 */
package com.mirotec.fitnessbuilder.model;

import java.util.ArrayList;
import java.util.List;

public class ExerciseSession {

    public final WorkoutEntity user;
    public final List<Exercise> exercises;

    public ExerciseSession(Builder builder) {
        this.user = builder.user;
        this.exercises = builder.exercises;
    }

    public WorkoutEntity toUser() {
        WorkoutEntity.WorkoutBuilder builder = new WorkoutEntity.WorkoutBuilder(user)
                .setType(WorkoutEntity.WorkoutType.USER);
        if (user.intensity != null) {
            // Negating the current time gives a negative id, e.g. 1000 ms becomes -1000; the same
            // value goes to the intensity's intensityId and to the program device id, so both
            // carry it. user must be non-null, because user.intensity is read.
            long id = -System.currentTimeMillis();
            builder.setIntensity(new Workout.WorkoutBuilder(user.intensity)
                    .setIntensityId(id)
                    .create());
            builder.setProgramDeviceId(id);
        }

        return builder.build();
    }

    public List<Exercise> toExercises() {
        // A null list yields null rather than an empty list; an empty list yields a new empty
        // list, and the order of items is kept.
        if(exercises == null) {
            return null;
        }
        List<Exercise> result = new ArrayList<>();

        for(Exercise exercise : exercises) {
            result.add(new Exercise.ExerciseBuilder(exercise)
                    .setType(Exercise.MediaType.EXERCISE)
                    .setUseLocalPath(true)
                    .build());
        }
        return result;
    }

    public static class Builder implements Buildable<ExerciseSession> {

        private WorkoutEntity user;
        private List<Exercise> exercises;

        public Builder setUser(WorkoutEntity user) {
            this.user = user;
            return this;
        }

        public Builder setExercises(List<Exercise> exercises) {
            this.exercises = exercises;
            return this;
        }

        @Override
        public ExerciseSession build() {
            return new ExerciseSession(this);
        }
    }
}
