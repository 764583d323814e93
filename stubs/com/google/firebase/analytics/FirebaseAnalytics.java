// Stand-in for Firebase Analytics, which no registry serves: only the members the app calls.
// It sends nothing anywhere; it only keeps the state the app sets.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseAnalytics {

    public static final class Param {
        public static final String SOURCE = "source";

        private Param() {
        }
    }

    private static FirebaseAnalytics instance;

    private boolean collectionEnabled = true;
    private String currentScreen;
    private final Map<String, String> userProperties = new HashMap<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void logEvent(String name, Bundle params) {
        // nothing is reported
    }

    public void setUserProperty(String name, String value) {
        if (value == null) {
            userProperties.remove(name);
        } else {
            userProperties.put(name, value);
        }
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        currentScreen = screenName;
    }
}
