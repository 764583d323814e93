package com.mirotec.fitnessbuilder.controller.schedule;

import com.mirotec.fitnessbuilder.task.ContentTask;
import com.mirotec.fitnessbuilder.util.CalendarEventSync;
import com.mirotec.fitnessbuilder.util.EventAlarmScheduler;

/**
 * Each overload writes exactly one field of the activity. Resolution is by parameter type, so
 * passing null needs a cast to choose the field.
 */
public final class ScheduleCalendarProductInjector {

    public static void inject(ScheduleCalendarProductActivity activity, ContentTask repository) {
        activity.repository = repository;
    }

    public static void inject(ScheduleCalendarProductActivity activity, CalendarEventSync calendarExporter) {
        activity.calendarExporter = calendarExporter;
    }

    public static void inject(ScheduleCalendarProductActivity activity, EventAlarmScheduler dataRefresher) {
        activity.dataRefresher = dataRefresher;
    }
}
