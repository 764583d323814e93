/*
 * Static helpers that assign the service's collaborator fields from outside the instance. Each
 * helper writes one field, overwrites any earlier value and performs no null check, so the service
 * must be given all three before it uses them.
 */
package com.mirotec.fitnessbuilder.service;

import android.content.ContentResolver;

import com.mirotec.fitnessbuilder.util.EventAlarmScheduler;
import com.mirotec.fitnessbuilder.util.NotificationHelper;

public final class AlertScheduleFieldSetter {
    public static void setNotifier(AlertScheduleEventService instance, NotificationHelper notifier) {
        instance.notifier = notifier;
    }

    public static void setAlertController(AlertScheduleEventService instance, EventAlarmScheduler alertController) {
        instance.alertController = alertController;
    }

    public static void setContentResolver(AlertScheduleEventService instance, ContentResolver contentResolver) {
        instance.contentResolver = contentResolver;
    }
}
