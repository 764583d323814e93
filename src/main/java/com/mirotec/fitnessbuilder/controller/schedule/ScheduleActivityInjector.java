/*
 * Static setters that supply the scheduleApi and taskRunner of ScheduleActivity from outside the
 * class; neither setter checks for null.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import com.mirotec.fitnessbuilder.api.ApiCommands;
import com.mirotec.fitnessbuilder.task.ToggleTask;

/**
 * Each setter sets one activity field directly.
 */
public final class ScheduleActivityInjector {

    public static void setApiClient(ScheduleActivity activity, ApiCommands scheduleApi) {
        activity.scheduleApi = scheduleApi;
    }

    public static void setTaskRunner(ScheduleActivity activity, ToggleTask taskRunner) {
        activity.taskRunner = taskRunner;
    }
}
