/*
 * Callback that holds a screen activity, a favorite exercise and a label. On accept, it passes
 * them with three untyped runtime objects to the activity's static result handler.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.content.ContentResolver;
import android.content.Context;

import com.mirotec.fitnessbuilder.callback.TriConsumer;
import com.mirotec.fitnessbuilder.model.Favorite;

/**
 * Binds the activity, exercise and label for handleResult. The untyped arguments must arrive as
 * Context, ContentResolver and EventBus, in that order.
 */
final class ScreenResultCallback implements TriConsumer {
    private final ExerciseScreenActivity activity;
    private final Favorite exercise;
    private final String label;

    private ScreenResultCallback(ExerciseScreenActivity activity, Favorite exercise, String label) {
        this.activity = activity;
        this.exercise = exercise;
        this.label = label;
    }

    /**
     * The values are fixed at creation, and nothing is read from the activity until accept runs.
     */
    public static TriConsumer create(ExerciseScreenActivity activity, Favorite exercise, String label) {
        return new ScreenResultCallback(activity, exercise, label);
    }

    @Override
    public void accept(Object context, Object resolver, Object bus) {
        // Each cast throws ClassCastException if an argument has the wrong type, while a null
        // passes through to handleResult.
        ExerciseScreenActivity.handleResult(activity, exercise, label, (Context)context, (ContentResolver)resolver, (org.greenrobot.eventbus.EventBus)bus);
    }
}
