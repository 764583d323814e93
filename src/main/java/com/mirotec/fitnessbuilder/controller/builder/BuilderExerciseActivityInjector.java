package com.mirotec.fitnessbuilder.controller.builder;

import com.mirotec.fitnessbuilder.task.ContentTask;

public final class BuilderExerciseActivityInjector {

    /**
     * Sets the activity's contentTask field directly and overwrites any earlier value.
     */
    public static void setFragmentHost(BuilderExerciseActivity activity, ContentTask consumer) {
        activity.contentTask = consumer;
    }
}
