package com.mirotec.fitnessbuilder.service;

import android.app.Notification;
import android.content.Intent;

import com.mirotec.fitnessbuilder.callback.Consumer;

/**
 * Consumer that passes the captured intent and the given builder to service.fillNotification.
 * Anything other than a Notification.Builder fails with ClassCastException.
 */
final class RepTimerCallback implements Consumer {
    private final RepTimerService service;
    private final Intent intent;

    private RepTimerCallback(RepTimerService service, Intent intent) {
        this.service = service;
        this.intent = intent;
    }

    public static Consumer create(RepTimerService service, Intent intent) {
        return new RepTimerCallback(service, intent);
    }

    @Override public void accept(Object builder) {
        service.fillNotification(intent, (Notification.Builder) builder);
    }
}
