/*
 * Handler-posted task for short rep timers; when run, it starts the same service intent the alarm
 * path would deliver, built from the interval and the completion intent captured at creation.
 */
package com.mirotec.fitnessbuilder.util;

import android.content.Intent;

import com.mirotec.fitnessbuilder.model.Interval;

final class ScheduledRunnable implements Runnable {

    private final RepTimerScheduler scheduler;
    private final Interval entry;
    private final Intent intent;

    private ScheduledRunnable(RepTimerScheduler scheduler, Interval entry, Intent intent) {
        this.scheduler = scheduler;
        this.entry = entry;
        this.intent = intent;
    }

    public static Runnable create(RepTimerScheduler scheduler, Interval entry, Intent intent) {
        return new ScheduledRunnable(scheduler, entry, intent);
    }

    @Override
    public void run() {
        scheduler.context.startService(scheduler.buildServiceIntent(entry, intent));
    }
}
