package com.mirotec.fitnessbuilder.controller.schedule;

import com.squareup.timessquare.CalendarPickerView;

import java.util.Date;

/**
 * Holds no state, so one shared instance serves every caller. Here onInvalidDateSelected(Date) forwards to the static
 * onInvalidDateSelected.
 */
final class CalendarNoOpListener implements CalendarPickerView.OnInvalidDateSelectedListener {

    private static final CalendarNoOpListener INSTANCE = new CalendarNoOpListener();

    private CalendarNoOpListener() {
    }

    public static CalendarPickerView.OnInvalidDateSelectedListener instance() {
        return INSTANCE;
    }

    @Override
    public void onInvalidDateSelected(Date date) {
        ScheduleCalendarProductActivity.onInvalidDateSelected(date);
    }
}
