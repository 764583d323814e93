/*
 * Static helpers that assign the service's rest timer and notification helper fields. Each call
 * overwrites the field and performs no null check.
 */
package com.mirotec.fitnessbuilder.service;

import com.mirotec.fitnessbuilder.util.NotificationHelper;
import com.mirotec.fitnessbuilder.util.RestTimer;

public final class RestTimerFieldSetter {
    public static void setRestTimer(RestTimerService instance, RestTimer restTimer) {
        instance.restTimer = restTimer;
    }

    public static void setNotificationHelper(RestTimerService instance, NotificationHelper notifier) {
        instance.notifier = notifier;
    }
}
