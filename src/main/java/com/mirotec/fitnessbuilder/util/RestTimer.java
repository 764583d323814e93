/*
 * Starts RestTimerService after a delay. Delays under 5000 ms use a main-thread Handler post, and
 * longer ones use an exact AlarmManager wakeup alarm; cancel clears both. It relies on
 * TimerNotifier's handler, alarmManager and context. When the handler fires, ServiceStartTask
 * calls back into createServiceIntent.
 */
package com.mirotec.fitnessbuilder.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.mirotec.fitnessbuilder.service.RestTimerService;

public class RestTimer extends TimerNotifier {

    /**
     * Only the latest short-delay task is tracked, and posting a new one first removes the
     * previous one from the handler.
     */
    private Runnable pendingTask;

    public RestTimer(Context context) {
        super(context);
    }

    /**
     * After `timeMillis` milliseconds a `RestTimerService` will be started with the given message.
     * If the delay is under 5 seconds, the service is started from a handler callback
     * instead of firing an alarm.
     */
    public void schedule(long timeMillis, Intent message, boolean alert) {
        if (alert) {
            // Plays the short sound and a single 400 ms vibration immediately, before anything is
            // scheduled.
            alert(false);
        }
        if (timeMillis < 5000) {
            if (pendingTask != null) {
                handler.removeCallbacks(pendingTask);
            }
            pendingTask = ServiceStartTask.create(this, message);
            handler.postDelayed(pendingTask, timeMillis);
        } else {
            // ELAPSED_REALTIME_WAKEUP counts time since boot and wakes the device, so wall-clock
            // changes do not shift the alarm.
            alarmManager.setExact(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + timeMillis,
                    createPendingIntent(message)
            );
        }
    }

    public void cancel(Intent message) {
        if (pendingTask != null) {
            handler.removeCallbacks(pendingTask);
        }
        // The alarm is matched through a PendingIntent built the same way, with request code 0 and
        // a service intent compared by Intent.filterEquals, which ignores extras.
        alarmManager.cancel(createPendingIntent(message));
    }

    Intent createServiceIntent(Intent message) {
        return RestTimerService.createIntent(context, message);
    }

    private PendingIntent createPendingIntent(Intent message) {
        Intent serviceIntent = createServiceIntent(message);
        // With the fixed request code 0 and FLAG_UPDATE_CURRENT, a new alarm for a matching intent
        // replaces the extras of the existing PendingIntent rather than adding a second one.
        return PendingIntent.getService(context, 0, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
