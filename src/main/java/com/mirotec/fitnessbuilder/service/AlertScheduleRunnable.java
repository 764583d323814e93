/*
 * Holds a service and an intent, and forwards that same intent to startNotify each time run is
 * called. This lets the call be passed to anything that executes a Runnable.
 */
package com.mirotec.fitnessbuilder.service;

import android.content.Intent;

final class AlertScheduleRunnable implements Runnable {
    private final AlertScheduleEventService service;
    private final Intent intent;

    private AlertScheduleRunnable(AlertScheduleEventService service, Intent intent) {
        this.service = service;
        this.intent = intent;
    }

    public static Runnable create(AlertScheduleEventService service, Intent intent) {
        return new AlertScheduleRunnable(service, intent);
    }

    @Override public void run() {
      service.startNotify(intent);
    }
}
