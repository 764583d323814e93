package com.mirotec.fitnessbuilder.util;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One per application: follows the activities (how many live, how many started, which one is on
 * top) and the network, telling its listeners when the network comes or goes.
 */
public final class ConnectivityMonitor implements Application.ActivityLifecycleCallbacks {

    /** Told on the main thread when the network state changes. */
    public interface ConnectivityListener {
        void onNetworkAvailable();

        void onNetworkUnavailable();
    }

    /** Connectivity broadcasts come in bursts; the state is read once they settle. */
    private static final long CHECK_DELAY_MILLIS = 500;

    private static ConnectivityMonitor instance;

    private final Application application;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable checkTask = CallbackRunnable.create(this);
    private final List<ConnectivityListener> listeners = new CopyOnWriteArrayList<>();
    private WeakReference<Activity> topActivity = new WeakReference<>(null);
    private int createdCount;
    private int startedCount;
    private Boolean connected;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            handler.removeCallbacks(checkTask);
            handler.postDelayed(checkTask, CHECK_DELAY_MILLIS);
        }
    };

    private ConnectivityMonitor(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
        application.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized ConnectivityMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectivityMonitor((Application) context.getApplicationContext());
        }
        return instance;
    }

    public void addListener(ConnectivityListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ConnectivityListener listener) {
        listeners.remove(listener);
    }

    /** Reads the network state and tells the listeners if it differs from the last one read. */
    public void checkNow() {
        boolean available = NetworkUtils.isNetworkAvailable(application);
        if (connected != null && connected == available) {
            return;
        }
        connected = available;
        for (ConnectivityListener listener : listeners) {
            if (available) {
                listener.onNetworkAvailable();
            } else {
                listener.onNetworkUnavailable();
            }
        }
    }

    /** The last activity resumed, or null once it is destroyed. */
    public Activity getTopActivity() {
        return topActivity.get();
    }

    /** True while any activity of the app exists, shown or not. */
    public boolean isActive() {
        return createdCount > 0;
    }

    /**
     * True while no activity of the app is started, that is, while it is off screen: the case
     * AppEventHandler's logout reads as "in background" (it finishes the task rather than opening
     * the launcher).
     */
    public boolean isForeground() {
        return startedCount == 0;
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        createdCount++;
        topActivity = new WeakReference<>(activity);
    }

    @Override public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override public void onActivityResumed(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }

    @Override public void onActivityPaused(Activity activity) {
    }

    @Override public void onActivityStopped(Activity activity) {
        startedCount--;
    }

    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override public void onActivityDestroyed(Activity activity) {
        createdCount--;
        if (topActivity.get() == activity) {
            topActivity.clear();
        }
    }
}
