package com.mirotec.fitnessbuilder.controller.schedule;

import com.mirotec.fitnessbuilder.api.ApiCommands;
import com.mirotec.fitnessbuilder.task.ToggleTask;

/**
 * Each overload sets one activity field directly. The parameter type picks which field.
 */
public final class ScheduleActivityInjector {

    public static void inject(ScheduleActivity activity, ApiCommands scheduleApi) {
        activity.scheduleApi = scheduleApi;
    }

    public static void inject(ScheduleActivity activity, ToggleTask taskRunner) {
        activity.taskRunner = taskRunner;
    }
}
