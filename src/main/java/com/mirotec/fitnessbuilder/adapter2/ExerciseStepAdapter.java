/*
 * Builds a Workout from one exercise-step JSON object. parse forwards to readExerciseStep, which
 * copies the display flags, text, and the reps, rest and sets counts with their labels into a
 * WorkoutBuilder. It then adds the shared creation and modification dates through readSyncFields.
 */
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
        // Only the text field goes through getSanitizedString, while every label uses plain
        // getString. The rest value is read as a whole number and stored through setRestSeconds.
        Workout.WorkoutBuilder builder = new Workout.WorkoutBuilder()
                .setIntensityId(getLong(step, ""))
                .setMode(Workout.WorkoutMode.buildByValue(getString(step, "")))
                .setOnlyDisplayText(getBoolean(step, "only_display_text"))
                .setAutoFlow(getBoolean(step, "autoflow"))
                .setText(getSanitizedString(step, "text"))
                .setRepsCount(getInt(step, "reps_count"))
                .setRepsLabel(getString(step, "reps_label"))
                .setRepsSubLabel(getString(step, "reps_sublabel"))
                .setRestSeconds(getInt(step, "rest"))
                .setRestLabel(getString(step, "rest_label"))
                .setRestSubLabel(getString(step, "rest_sublabel"))
                .setSetsCount(getInt(step, "sets_count"))
                .setSetsLabel(getString(step, "sets_label"))
                .setSetsSubLabel(getString(step, "sets_sublabel"));
        // Sync dates are added to the same builder before create(), so the built Workout carries
        // them.
        readSyncFields(builder, step);

        return builder.create();
    }
}
