/*
 * Reads a workout together with its screens into an ExerciseSession.
 */
package com.mirotec.fitnessbuilder.adapter2;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.mirotec.fitnessbuilder.model.Exercise;
import com.mirotec.fitnessbuilder.model.ExerciseSession;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;

public class WorkoutScreensAdapter extends JsonAdapter<ExerciseSession> {
    @Override
    public ExerciseSession parse(final JsonObject json, final JsonDeserializationContext context) {
        // "workout" is requested as WorkoutEntity, parsed by WorkoutAdapter and passed to setUser.
        // Each "my_screens" entry is parsed by ExerciseAdapter.
        return new ExerciseSession.Builder()
                .setUser(this.<WorkoutEntity>getObject(json, "workout", WorkoutEntity.class, context))
                .setExercises(this.<Exercise>getList(json, "my_screens", Exercise.class, context))
                .build();
    }
}
