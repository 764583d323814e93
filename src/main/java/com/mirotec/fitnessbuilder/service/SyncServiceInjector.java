/*
 * Static setters that write each collaborator straight into a non-private SyncService field, one
 * setter per dependency, so the service can be wired from outside after it is created. Each setter
 * assigns without any check, so a null argument is stored as is and a second call replaces the
 * first value. The setters are independent, and nothing here enforces an order or requires that
 * all of them run.
 */
package com.mirotec.fitnessbuilder.service;

import android.content.ContentResolver;

import com.mirotec.fitnessbuilder.UserPreferences;
import com.mirotec.fitnessbuilder.UserProfile;
import com.mirotec.fitnessbuilder.api.AnonymousApi;
import com.mirotec.fitnessbuilder.api.Api;
import com.mirotec.fitnessbuilder.api.ApiCommands;
import com.mirotec.fitnessbuilder.product.ProductDefinition;
import com.mirotec.fitnessbuilder.util.CalendarEventSync;
import com.mirotec.fitnessbuilder.util.ColorTheme;
import com.mirotec.fitnessbuilder.util.EventAlarmScheduler;
import com.mirotec.fitnessbuilder.util.ImageLoader;
import com.mirotec.fitnessbuilder.util.NotificationHelper;

import org.greenrobot.eventbus.EventBus;

public final class SyncServiceInjector {
    public static void setApi(SyncService syncService, Api api) {
        syncService.api = api;
    }

    public static void setAnonymousApi(SyncService syncService, AnonymousApi anonymousApi) {
        syncService.anonymousApi = anonymousApi;
    }

    public static void setApiCommands(SyncService syncService, ApiCommands apiCommands) {
        syncService.apiCommands = apiCommands;
    }

    public static void setEventBus(SyncService syncService, EventBus eventBus) {
        syncService.eventBus = eventBus;
    }

    public static void setPreferences(SyncService syncService, UserPreferences preferences) {
        syncService.preferences = preferences;
    }

    public static void setUserProfile(SyncService syncService, UserProfile userProfile) {
        syncService.userProfile = userProfile;
    }

    /**
     * The target field is named resolver, not contentResolver, so search for that name when
     * tracing how the service uses it.
     */
    public static void setContentResolver(SyncService syncService, ContentResolver contentResolver) {
        syncService.resolver = contentResolver;
    }

    public static void setColorTheme(SyncService syncService, ColorTheme colorTheme) {
        syncService.colorTheme = colorTheme;
    }

    public static void setCalendarEventSync(SyncService syncService, CalendarEventSync calendarEventSync) {
        syncService.calendarEventSync = calendarEventSync;
    }

    public static void setAlarmScheduler(SyncService syncService, EventAlarmScheduler alarmScheduler) {
        syncService.alarmScheduler = alarmScheduler;
    }

    public static void setImageLoader(SyncService syncService, ImageLoader imageLoader) {
        syncService.imageLoader = imageLoader;
    }

    /**
     * The value lands in productCache even though the setter and parameter say store, so code
     * reading the service must look under that field name.
     */
    public static void setProductStore(SyncService syncService, ProductDefinition productStore) {
        syncService.productCache = productStore;
    }

    public static void setNotificationHelper(SyncService syncService, NotificationHelper notificationHelper) {
        syncService.notificationHelper = notificationHelper;
    }
}
