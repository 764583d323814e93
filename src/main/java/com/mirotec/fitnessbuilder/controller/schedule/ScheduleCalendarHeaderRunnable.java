/*
 * Runnable that binds a ScheduleCalendarProductActivity and calls the static updateCalendarHeader
 * with it each time it runs, so the header update can go anywhere a Runnable is accepted.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

final class ScheduleCalendarHeaderRunnable implements Runnable {

    private final ScheduleCalendarProductActivity activity;

    private ScheduleCalendarHeaderRunnable(ScheduleCalendarProductActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(ScheduleCalendarProductActivity activity) {
        return new ScheduleCalendarHeaderRunnable(activity);
    }

    @Override
    public void run() {
        ScheduleCalendarProductActivity.updateCalendarHeader(activity);
    }
}
