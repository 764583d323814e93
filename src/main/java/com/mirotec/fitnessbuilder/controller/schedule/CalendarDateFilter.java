/*
 * Adapts a ScheduleCalendarProductActivity into the times-square filter that decides which dates
 * can be picked. It holds the activity and passes it, with each queried date, to the static
 * isDateAllowed check.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import com.squareup.timessquare.CalendarPickerView;

import java.util.Date;

/**
 * Implements CalendarPickerView.DateSelectableFilter. Here isDateSelectable(Date) returns whatever isDateAllowed gives for the
 * bound activity and that date.
 */
final class CalendarDateFilter implements CalendarPickerView.DateSelectableFilter {

    private final ScheduleCalendarProductActivity activity;

    private CalendarDateFilter(ScheduleCalendarProductActivity activity) {
        this.activity = activity;
    }

    /**
     * Static factory; the private constructor limits creation to this method.
     */
    public static CalendarPickerView.DateSelectableFilter create(ScheduleCalendarProductActivity activity) {
        return new CalendarDateFilter(activity);
    }

    @Override
    public boolean isDateSelectable(Date date) {
        return ScheduleCalendarProductActivity.isDateAllowed(activity, date);
    }
}
