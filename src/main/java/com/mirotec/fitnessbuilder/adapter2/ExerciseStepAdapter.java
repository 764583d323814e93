package com.mirotec.fitnessbuilder.adapter2;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.mirotec.fitnessbuilder.model.Workout;

public class ExerciseStepAdapter extends SyncableAdapter
{
    @Override
    public Object parse(JsonObject json, JsonDeserializationContext context)
    {
        return readExerciseStep(json, context);
    }

    public Workout readExerciseStep(JsonObject step, JsonDeserializationContext context)
    {
        Workout.WorkoutBuilder builder = new Workout.WorkoutBuilder()
                .setCreatedAt(getLong(step, ""))
                .setMode(Workout.WorkoutMode.buildByValue(getString(step, "")))
                .setTimed(getBoolean(step, "only_display_text"))
                .setShuffled(getBoolean(step, "autoflow"))
                .setTitle(getSanitizedString(step, "text"))
                .setSets(getInt(step, "reps_count"))
                .setNote(getString(step, "reps_label"))
                .setHint(getString(step, "reps_sublabel"))
                .setRestSeconds(getInt(step, "rest"))
                .setRestNote(getString(step, "rest_label"))
                .setRestHint(getString(step, "rest_sublabel"))
                .setRounds(getInt(step, "sets_count"))
                .setRoundNote(getString(step, "sets_label"))
                .setRoundHint(getString(step, "sets_sublabel"));
        readSyncFields(builder, step);

        return builder.create();
    }
}
