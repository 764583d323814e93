package com.mirotec.fitnessbuilder.controller.schedule;

import com.squareup.timessquare.CalendarPickerView;

import java.util.Date;

/**
 * Holds no state, so one shared instance serves every caller. Here a(Date) forwards to the static
 * onDateUnselected.
 */
final class CalendarNoOpListener implements CalendarPickerView.i {

    private static final CalendarNoOpListener INSTANCE = new CalendarNoOpListener();

    private CalendarNoOpListener() {
    }

    public static CalendarPickerView.i instance() {
        return INSTANCE;
    }

    @Override
    public void a(Date date) {
        ScheduleCalendarProductActivity.onDateUnselected(date);
    }
}
