/*
 * Static helpers that put the timer scheduler and the notification helper into the service's
 * fields. Each call replaces the earlier value, with no null check.
 */
package com.mirotec.fitnessbuilder.service;

import com.mirotec.fitnessbuilder.util.NotificationHelper;
import com.mirotec.fitnessbuilder.util.RepTimerScheduler;

public final class RepTimerFieldSetter {
    public static void setRepTimerHelper(RepTimerService instance, RepTimerScheduler repTimer) {
        instance.repTimer = repTimer;
    }

    public static void setNotificationHelper(RepTimerService instance, NotificationHelper notifier) {
        instance.notifier = notifier;
    }
}
