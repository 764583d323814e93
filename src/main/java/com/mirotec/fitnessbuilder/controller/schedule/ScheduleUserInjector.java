/*
 * Static setter that supplies the calendarExporter of BaseScheduleForUserActivity from outside the
 * class, with no null check.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import com.mirotec.fitnessbuilder.util.CalendarEventSync;

public final class ScheduleUserInjector {

    public static void setCalendarExporter(BaseScheduleForUserActivity activity, CalendarEventSync calendarExporter) {
        activity.calendarExporter = calendarExporter;
    }
}
