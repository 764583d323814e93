/*
 * Handles a finished rest timer. While ConnectivityMonitor reports active, it posts a notification
 * that opens the activity intent carried in the start intent; it then always calls
 * restTimer.alert(true) and stops itself. fillNotification supplies the PendingIntent, the
 * finished text and lights-only defaults.
 */
package com.mirotec.fitnessbuilder.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.util.ConnectivityMonitor;
import com.mirotec.fitnessbuilder.util.NotificationHelper;
import com.mirotec.fitnessbuilder.util.RestTimer;

public class RestTimerService extends Service {
    RestTimer restTimer;
    NotificationHelper notifier;

    public static Intent createIntent(Context context, Intent activityIntent) {
        // No action is set, so any two intents built here match under Intent.filterEquals whatever
        // activity intent they carry.
        Intent intent = new Intent(context, RestTimerService.class);
        intent.putExtra("activity_intent", activityIntent);

        return intent;
    }

    @Override
    public void onCreate() {
        App.getAppComponent(this).inject(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ConnectivityMonitor connectivityMonitor = ConnectivityMonitor.getInstance(this);

        if (connectivityMonitor.isActive()) {
            notifyFinished((Intent) intent.getParcelableExtra("activity_intent"));
        }

        // Runs whether or not a notification was posted; each start handles one timer event and
        // then stops the service.
        stopTimer();
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void stopTimer() {
        restTimer.alert(true);
    }

    private void notifyFinished(Intent intent) {
        notifier.notify(
                NotificationHelper.ChannelType.REST_TIMER,
                RestTimerCallback.create(this, intent));
    }

    final void fillNotification(Intent intent, Notification.Builder builder) {
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching PendingIntent and swaps in
        // this intent's extras; DEFAULT_LIGHTS alone gives no default sound or vibration.
        builder
                        .setContentIntent(PendingIntent.getActivity(
                                this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                        .setContentText(getString(R.string.exercise_rest_timer_finished))
                        .setDefaults(Notification.DEFAULT_LIGHTS);
    }
}
