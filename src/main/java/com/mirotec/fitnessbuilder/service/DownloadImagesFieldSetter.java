/*
 * Static helpers that set the image download service's event bus, preferences and content resolver
 * directly on the instance. Each helper replaces whatever value the field held before and does not
 * check for null.
 */
package com.mirotec.fitnessbuilder.service;

import android.content.ContentResolver;

import com.mirotec.fitnessbuilder.UserPreferences;

import org.greenrobot.eventbus.EventBus;

public final class DownloadImagesFieldSetter {
    public static void setEventBus(DownloadImagesService instance, EventBus eventBus) {
        instance.eventBus = eventBus;
    }

    public static void setPreferences(DownloadImagesService instance, UserPreferences session) {
        instance.session = session;
    }

    public static void setContentResolver(DownloadImagesService instance, ContentResolver contentResolver) {
        instance.contentResolver = contentResolver;
    }
}
