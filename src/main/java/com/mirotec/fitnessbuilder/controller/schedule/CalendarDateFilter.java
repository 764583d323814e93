package com.mirotec.fitnessbuilder.controller.schedule;

import com.squareup.timessquare.CalendarPickerView;

import java.util.Date;

/**
 * Implements CalendarPickerView.c_2. Here a(Date) returns whatever isDateAllowed gives for the
 * bound activity and that date.
 */
final class CalendarDateFilter implements CalendarPickerView.c_2 {

    private final ScheduleCalendarProductActivity activity;

    private CalendarDateFilter(ScheduleCalendarProductActivity activity) {
        this.activity = activity;
    }

    public static CalendarPickerView.c_2 create(ScheduleCalendarProductActivity activity) {
        return new CalendarDateFilter(activity);
    }

    @Override
    public boolean a(Date date) {
        return ScheduleCalendarProductActivity.isDateAllowed(activity, date);
    }
}
