package com.mirotec.fitnessbuilder.controller.schedule;

import com.mirotec.fitnessbuilder.task.ContentTask;
import com.mirotec.fitnessbuilder.util.EventAlarmScheduler;

/**
 * Each setter writes one activity field directly and leaves the other untouched.
 */
public final class ScheduleWorkoutInjector {

    public static void setContentTask(ScheduleWorkoutActivity activity, ContentTask repository) {
        activity.contentTask = repository;
    }

    public static void setEventScheduler(ScheduleWorkoutActivity activity, EventAlarmScheduler dataRefresher) {
        activity.alarmScheduler = dataRefresher;
    }
}
