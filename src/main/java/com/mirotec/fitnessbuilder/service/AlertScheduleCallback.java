/*
 * Wraps a later call to the service's fillNotification as a Consumer. The factory captures the
 * service, the intents, the reminder and the time formatter. When accept runs, it passes them to
 * fillNotification together with the builder it receives, so the caller only has to supply the
 * builder.
 */
package com.mirotec.fitnessbuilder.service;

import android.app.Notification;
import android.content.Intent;

import com.mirotec.fitnessbuilder.model.Reminder;
import com.mirotec.fitnessbuilder.callback.Consumer;

/**
 * Consumer that forwards a notification builder, together with the captured intents, reminder and
 * formatter, to service.fillNotification.
 */
final class AlertScheduleCallback implements Consumer {
    private final AlertScheduleEventService service;
    /**
     * The array is stored by reference. Any change the caller makes to its elements before accept
     * runs is what fillNotification sees.
     */
    private final Intent[] intents;
    private final Reminder reminder;
    private final org.joda.time.format.DateTimeFormatter timeFormatter;

    private AlertScheduleCallback(AlertScheduleEventService service, Intent[] intents, Reminder reminder, org.joda.time.format.DateTimeFormatter timeFormatter) {
        this.service = service;
        this.intents = intents;
        this.reminder = reminder;
        this.timeFormatter = timeFormatter;
    }

    public static Consumer create(AlertScheduleEventService service, Intent[] intents, Reminder reminder, org.joda.time.format.DateTimeFormatter timeFormatter) {
        return new AlertScheduleCallback(service, intents, reminder, timeFormatter);
    }

    /**
     * The cast throws ClassCastException for any argument that is not a Notification.Builder. A
     * null argument passes the cast unchanged.
     */
    @Override public void accept(Object builder) {
        service.fillNotification(intents, reminder, timeFormatter, (Notification.Builder) builder);
    }
}
