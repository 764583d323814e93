/*
 * Builds the app's services from the App handed to the constructor, one method per service, and
 * keeps no state besides that App. Methods that take parameters receive objects made by other
 * methods here: UserPreferences feeds UserProfile, UserProfile feeds ProfileImageUrls and
 * ColorTheme, and ColorTheme feeds NotificationHelper. The Dagger factories in this package call
 * these methods, and each call constructs a new object because nothing is cached here.
 */
package com.mirotec.fitnessbuilder;

import android.content.ContentResolver;

import com.danikula.videocache.HttpProxyCacheServer;
import com.mirotec.fitnessbuilder.analytics.AnalyticsTracker;
import com.mirotec.fitnessbuilder.product.ProductDefinition;
import com.mirotec.fitnessbuilder.task.ContentTask;
import com.mirotec.fitnessbuilder.task.ToggleTask;
import com.mirotec.fitnessbuilder.util.CalendarEventSync;
import com.mirotec.fitnessbuilder.util.ColorTheme;
import com.mirotec.fitnessbuilder.util.EventAlarmScheduler;
import com.mirotec.fitnessbuilder.util.ImageLoader;
import com.mirotec.fitnessbuilder.util.NotificationHelper;
import com.mirotec.fitnessbuilder.util.ProfileImageUrls;
import com.mirotec.fitnessbuilder.util.RepTimerScheduler;
import com.mirotec.fitnessbuilder.util.RestTimer;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

public class AppModule {

    private final App app;

    public AppModule(App app) {
        this.app = app;
    }

    App app() {
        return app;
    }

    EventBus eventBus() {
        // Each call builds a separate bus, so components exchange events only if they were handed
        // the same instance. Posts that reach no subscriber are not logged.
        return EventBus.builder().logNoSubscriberMessages(false).build();
    }

    UserPreferences userPreferences() {
        return new UserPreferences(app);
    }

    ImageUrlStore imageUrlStore() {
        return new ImageUrlStore(app);
    }

    UserProfile userProfile(UserPreferences preferences) {
        return new UserProfile(preferences);
    }

    ProfileImageUrls profileImageUrls(ProductDefinition productDefinition, UserProfile userProfile) {
        return new ProfileImageUrls(productDefinition, userProfile);
    }

    ImageLoader imageLoader(ProfileImageUrls profileImageUrls, ImageUrlStore imageUrlStore,
            EventBus eventBus) {
        // The loader gets the application Context instead of the App itself, together with the URL
        // source, the URL store and the bus.
        return new ImageLoader(app.getApplicationContext(), profileImageUrls, imageUrlStore, eventBus);
    }

    ColorTheme colorTheme(UserProfile userProfile) {
        return new ColorTheme(app, userProfile);
    }

    ToggleTask toggleTask(EventBus eventBus) {
        return new ToggleTask(eventBus);
    }

    ContentTask contentTask(ContentResolver contentProviderClient, EventBus eventBus) {
        return new ContentTask(app, contentProviderClient, eventBus);
    }

    ContentResolver contentResolver() {
        return app.getContentResolver();
    }

    RestTimer restTimer() {
        return new RestTimer(app);
    }

    RepTimerScheduler repTimerScheduler() {
        return new RepTimerScheduler(app);
    }

    NotificationHelper notificationHelper(ColorTheme clientPalette) {
        return new NotificationHelper(app, clientPalette);
    }

    CalendarEventSync calendarEventSync() {
        return new CalendarEventSync(app);
    }

    EventAlarmScheduler eventAlarmScheduler() {
        return new EventAlarmScheduler(app);
    }

    HttpProxyCacheServer videoCache() {
        // Videos are cached in a videos folder under the app's private files directory, and the
        // cache is capped at four files. Each call builds a new proxy server over that same
        // directory.
        return new HttpProxyCacheServer.Builder(app).cacheDirectory(new File(app.getFilesDir() + "/videos")).maxCacheFilesCount(4).build();
    }

    AnalyticsTracker analyticsTracker() {
        return new AnalyticsTracker(app);
    }
}
