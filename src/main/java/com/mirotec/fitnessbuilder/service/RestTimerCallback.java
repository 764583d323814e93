package com.mirotec.fitnessbuilder.service;

import android.app.Notification;
import android.content.Intent;

import com.mirotec.fitnessbuilder.callback.Consumer;

/**
 * Consumer that passes the captured intent and the given builder to service.fillNotification.
 * Anything other than a Notification.Builder fails with ClassCastException.
 */
final class RestTimerCallback implements Consumer {
    private final RestTimerService service;
    private final Intent intent;

    private RestTimerCallback(RestTimerService service, Intent intent) {
        this.service = service;
        this.intent = intent;
    }

    public static Consumer create(RestTimerService service, Intent intent) {
        return new RestTimerCallback(service, intent);
    }

    @Override public void accept(Object builder) {
        service.fillNotification(intent, (Notification.Builder) builder);
    }
}
