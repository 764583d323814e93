package com.mirotec.fitnessbuilder;

import android.content.ContentResolver;

import com.mirotec.fitnessbuilder.analytics.AnalyticsTracker;
import com.mirotec.fitnessbuilder.product.ProductDefinition;
import com.mirotec.fitnessbuilder.util.CalendarEventSync;
import com.mirotec.fitnessbuilder.util.ColorTheme;

import org.greenrobot.eventbus.EventBus;

/**
 * Static setters for AppEventHandler's injected fields. Several write to fields whose names differ
 * from the setter, e.g. setFontProvider sets localDataManager and setProductRepository sets
 * clubManager.
 */
public final class AppMemberSetters {
    public static void setPreferences(AppEventHandler instance, UserPreferences preferences) {
        instance.userPrefs = preferences;
    }

    public static void setEventBus(AppEventHandler instance, EventBus eventBus) {
        instance.eventBus = eventBus;
    }

    public static void setCurrentUser(AppEventHandler instance, UserProfile currentUser) {
        instance.session = currentUser;
    }

    public static void setFontProvider(AppEventHandler instance, ColorTheme fontProvider) {
        instance.localDataManager = fontProvider;
    }

    public static void setContentResolver(AppEventHandler instance, ContentResolver contentResolver) {
        instance.contentResolver = contentResolver;
    }

    public static void setProductRepository(AppEventHandler instance, ProductDefinition productRepository) {
        instance.clubManager = productRepository;
    }

    public static void setStorage(AppEventHandler instance, CalendarEventSync storage) {
        instance.cacheManager = storage;
    }

    /**
     * helper is stored in imageUrlStore.
     */
    public static void setHelper(AppEventHandler instance, ImageUrlStore helper) {
        instance.imageUrlStore = helper;
    }

    public static void setAnalytics(AppEventHandler instance, AnalyticsTracker analytics) {
        instance.analytics = analytics;
    }
}
