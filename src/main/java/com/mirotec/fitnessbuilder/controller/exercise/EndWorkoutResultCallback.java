package com.mirotec.fitnessbuilder.controller.exercise;

import android.content.ContentResolver;
import android.content.Context;

import com.mirotec.fitnessbuilder.callback.TriConsumer;
import com.mirotec.fitnessbuilder.model.WorkoutLog;

import java.util.ArrayList;

/**
 * Same adapter as ExerciseLoadCallback but for a WorkoutLog target. Arguments must be Context,
 * ContentResolver, then the event bus object, or the casts throw ClassCastException.
 */
final class EndWorkoutResultCallback implements TriConsumer {
    private final ArrayList list;
    private final WorkoutLog target;

    private EndWorkoutResultCallback(ArrayList list,
        WorkoutLog target) {
        this.list = list;
        this.target = target;
    }

    public static TriConsumer create(ArrayList list, WorkoutLog target) {
        return new EndWorkoutResultCallback(list, target);
    }

    @Override
    public void accept(Object context, Object resolver, Object bus) {
        ExerciseEndWorkoutFragment.processCursorResult(list, target, (Context) context, (ContentResolver) resolver, (org.greenrobot.eventbus.EventBus) bus);
    }
}
