/*
 * Static setters that supply the content task, calendar sync and alarm scheduler of a
 * ScheduleCalendarProductActivity from outside the class, with no null checks.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import com.mirotec.fitnessbuilder.task.ContentTask;
import com.mirotec.fitnessbuilder.util.CalendarEventSync;
import com.mirotec.fitnessbuilder.util.EventAlarmScheduler;

/**
 * Each setter writes exactly one field of the activity.
 */
public final class ScheduleCalendarProductInjector {

    public static void setContentTask(ScheduleCalendarProductActivity activity, ContentTask repository) {
        activity.contentTask = repository;
    }

    /**
     * The argument named calendarExporter is stored in the field calendarRepository.
     */
    public static void setCalendarExporter(ScheduleCalendarProductActivity activity, CalendarEventSync calendarExporter) {
        activity.calendarRepository = calendarExporter;
    }

    public static void setEventScheduler(ScheduleCalendarProductActivity activity, EventAlarmScheduler dataRefresher) {
        activity.alarmScheduler = dataRefresher;
    }
}
