/*
 * Assigns the rep timer scheduler and content task straight into ExerciseScreenFragment's
 * package-visible fields; a second call replaces the earlier value, and null is stored as given.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import com.mirotec.fitnessbuilder.task.ContentTask;
import com.mirotec.fitnessbuilder.util.RepTimerScheduler;

public final class ExerciseFragmentBinder {
    public static void injectRepTimer(ExerciseScreenFragment owner,
        RepTimerScheduler dependency) {
        owner.repTimerScheduler = dependency;
    }

    public static void injectContentTask(ExerciseScreenFragment owner,
        ContentTask dependency) {
        owner.contentTask = dependency;
    }
}
