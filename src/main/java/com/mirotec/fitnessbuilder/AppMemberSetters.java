/*
 * Lets code outside AppEventHandler fill its fields one at a time. Each setter writes the given
 * value straight into one field of the passed instance with no checks, so null is stored as null
 * and a second call overwrites the first. Several field names differ from their setter names, so
 * renaming a field in AppEventHandler means updating the matching setter here.
 */
package com.mirotec.fitnessbuilder;

import android.content.ContentResolver;

import com.mirotec.fitnessbuilder.analytics.AnalyticsTracker;
import com.mirotec.fitnessbuilder.product.ProductDefinition;
import com.mirotec.fitnessbuilder.util.CalendarEventSync;
import com.mirotec.fitnessbuilder.util.ColorTheme;

import org.greenrobot.eventbus.EventBus;

/**
 * Static setters for AppEventHandler's injected fields. setProductRepository sets clubManager.
 */
public final class AppMemberSetters {
    /**
     * Preferences are stored in the field named userPrefs.
     */
    public static void setPreferences(AppEventHandler instance, UserPreferences preferences) {
        instance.userPrefs = preferences;
    }

    public static void setEventBus(AppEventHandler instance, EventBus eventBus) {
        instance.eventBus = eventBus;
    }

    /**
     * The current user profile is stored in the field named session.
     */
    public static void setCurrentUser(AppEventHandler instance, UserProfile currentUser) {
        instance.session = currentUser;
    }

    public static void setColorTheme(AppEventHandler instance, ColorTheme colorTheme) {
        instance.colorTheme = colorTheme;
    }

    /**
     * Stored as given; nothing here checks that it is non-null.
     */
    public static void setContentResolver(AppEventHandler instance, ContentResolver contentResolver) {
        instance.contentResolver = contentResolver;
    }

    public static void setProductRepository(AppEventHandler instance, ProductDefinition productRepository) {
        instance.clubManager = productRepository;
    }

    public static void setCalendarEventSync(AppEventHandler instance, CalendarEventSync calendarEventSync) {
        instance.calendarEventSync = calendarEventSync;
    }

    public static void setImageUrlStore(AppEventHandler instance, ImageUrlStore imageUrlStore) {
        instance.imageUrlStore = imageUrlStore;
    }

    public static void setAnalytics(AppEventHandler instance, AnalyticsTracker analytics) {
        instance.analytics = analytics;
    }
}
