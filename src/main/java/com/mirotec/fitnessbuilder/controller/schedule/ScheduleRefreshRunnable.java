package com.mirotec.fitnessbuilder.controller.schedule;

/**
 * Runnable form of ScheduleActivity.refreshSchedule for the bound activity. Each run sends the
 * client's schedule again.
 */
final class ScheduleRefreshRunnable implements Runnable {

    private final ScheduleActivity activity;

    private ScheduleRefreshRunnable(ScheduleActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(ScheduleActivity activity) {
        return new ScheduleRefreshRunnable(activity);
    }

    @Override
    public void run() {
        ScheduleActivity.refreshSchedule(activity);
    }
}
