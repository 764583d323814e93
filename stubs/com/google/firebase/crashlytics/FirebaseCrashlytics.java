// Stand-in for Firebase Crashlytics: the real one crashes when Firebase is not set up at start,
// so crash reporting gets this plain stand-in with only the members the app calls. It reports
// nothing; it only keeps the state the app sets.
package com.google.firebase.crashlytics;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseCrashlytics {

    private static FirebaseCrashlytics instance;

    private boolean collectionEnabled;
    private String userId;
    private final Map<String, Object> customKeys = new HashMap<>();

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void log(String message) {
        // nothing is reported
    }

    public void setCustomKey(String key, int value) {
        customKeys.put(key, value);
    }

    public void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    public void setUserId(String identifier) {
        userId = identifier;
    }
}
