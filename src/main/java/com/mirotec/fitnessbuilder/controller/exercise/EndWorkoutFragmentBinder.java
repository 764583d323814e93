package com.mirotec.fitnessbuilder.controller.exercise;

import com.mirotec.fitnessbuilder.task.ContentTask;
import com.mirotec.fitnessbuilder.util.RestTimer;

/**
 * Sets restTimer and contentTask directly; a second call replaces the earlier value, and null is stored as
 * given.
 */
public final class EndWorkoutFragmentBinder {
    public static void injectRestTimer(ExerciseEndWorkoutFragment owner,
        RestTimer dependency) {
        owner.restTimer = dependency;
    }

    public static void injectContentTask(ExerciseEndWorkoutFragment owner,
        ContentTask dependency) {
        owner.contentTask = dependency;
    }
}
