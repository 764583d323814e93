/*
 * Runnable that calls refresh on the bound ScheduleFragment every time it runs, so a refresh can
 * be posted or delayed as a plain Runnable.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

final class ScheduleFragmentRefreshRunnable implements Runnable {

    private final ScheduleFragment fragment;

    private ScheduleFragmentRefreshRunnable(ScheduleFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(ScheduleFragment fragment) {
        return new ScheduleFragmentRefreshRunnable(fragment);
    }

    @Override
    public void run() {
        fragment.refresh();
    }
}
