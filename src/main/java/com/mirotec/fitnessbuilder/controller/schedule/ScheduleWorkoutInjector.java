package com.mirotec.fitnessbuilder.controller.schedule;

import com.mirotec.fitnessbuilder.task.ContentTask;
import com.mirotec.fitnessbuilder.util.EventAlarmScheduler;

/**
 * Each overload writes one activity field directly and leaves the other untouched.
 */
public final class ScheduleWorkoutInjector {

    public static void inject(ScheduleWorkoutActivity activity, ContentTask repository) {
        activity.repository = repository;
    }

    public static void inject(ScheduleWorkoutActivity activity, EventAlarmScheduler dataRefresher) {
        activity.dataRefresher = dataRefresher;
    }
}
