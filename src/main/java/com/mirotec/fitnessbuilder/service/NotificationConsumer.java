/*
 * Stateless singleton Consumer that passes each Notification.Builder it receives to
 * SyncService.configureNotification. getInstance returns the one shared instance, and the private
 * constructor prevents creating others.
 */
package com.mirotec.fitnessbuilder.service;

import android.app.Notification;

import com.mirotec.fitnessbuilder.callback.Consumer;

final class NotificationConsumer implements Consumer<Notification.Builder> {
    private static final NotificationConsumer INSTANCE = new NotificationConsumer();

    private NotificationConsumer() {
    }

    public static Consumer<Notification.Builder> getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Notification.Builder object) {
        SyncService.configureNotification(object);
    }
}
