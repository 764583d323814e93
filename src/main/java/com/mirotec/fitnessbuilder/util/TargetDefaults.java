/*
 * Fills a Workout.WorkoutBuilder with default REPS-mode targets read from string resources.
 */
package com.mirotec.fitnessbuilder.util;

import android.content.Context;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.model.Workout;

public class TargetDefaults {

        /**
         * Sets rep, set and rest counts with their labels and sub-labels plus an intensity text,
         * and returns the same builder for chaining. The counts are parsed with Integer.valueOf,
         * so a resource that is not a whole number throws NumberFormatException here.
         */
        public static Workout.WorkoutBuilder applyDefaultTargets(Context context, Workout.WorkoutBuilder workoutBuilder){
        workoutBuilder.setMode(Workout.WorkoutMode.REPS)
                .setRepsCount(Integer.valueOf(context.getString(R.string.target_reps_value_default)))
                .setRepsLabel(context.getString(R.string.target_reps_label_default))
                .setRepsSubLabel(context.getString(R.string.target_reps_sublabel_default))
                .setSetsCount(Integer.valueOf(context.getString(R.string.target_sets_value_default)))
                .setSetsLabel(context.getString(R.string.target_sets_label_default))
                .setSetsSubLabel(context.getString(R.string.target_sets_sublabel_default))
                .setRestSeconds(Integer.valueOf(context.getString(R.string.target_rest_value_default)))
                .setRestLabel(context.getString(R.string.target_rest_label_default))
                .setRestSubLabel(context.getString(R.string.target_rest_sublabel_default))
                .setText(context.getString(R.string.target_intensity_text_default));
            return workoutBuilder;
        }
}
