/*
 * Starts the rep-timer service once an interval's remaining time has passed, using the inherited
 * handler for short waits and an exact wake-up alarm for longer ones. Both paths start the same
 * service intent: ScheduledRunnable calls buildServiceIntent directly, and the alarm wraps it in a
 * PendingIntent.
 */
package com.mirotec.fitnessbuilder.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.mirotec.fitnessbuilder.model.Interval;
import com.mirotec.fitnessbuilder.service.RepTimerService;

import java.util.HashMap;
import java.util.Map;

public class RepTimerScheduler extends TimerNotifier {

    /**
     * Handler runnables keyed by interval name; a later schedule with the same name replaces the
     * stored runnable, and cancel removes the one stored.
     */
    private final Map<String, Runnable> pendingRunnables = new HashMap<>();

    public RepTimerScheduler(Context context) {
        super(context);
    }

    public void schedule(Interval timerState, Intent repCompleteIntent, boolean cancelExisting) {
        if (cancelExisting) alert(false);

        // For example, 3000 ms remaining posts a runnable to run after 3 s, while 12000 ms sets an
        // alarm 12 s ahead on the elapsed-realtime clock, which keeps counting while the device
        // sleeps.
        long timerTime = timerState.getRemainingTime();
        // Short delays run on the handler, longer ones go through the alarm manager
        if (timerTime < 5000) {
            Runnable scheduled = ScheduledRunnable.create(this, timerState, repCompleteIntent);
            pendingRunnables.put(timerState.name, scheduled);
            handler.postDelayed(scheduled, timerTime);
        } else {
            alarmManager.setExact(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + timerTime,
                    buildPendingIntent(timerState, repCompleteIntent));
        }
    }

    public void cancel(Interval timerState, Intent repCompleteIntent) {
        Runnable scheduled = pendingRunnables.get(timerState.name);
        if (scheduled != null) {
            handler.removeCallbacks(scheduled);
        }
        // Cancels both paths, since nothing records which one was used; the PendingIntent is
        // rebuilt the same way, with request code 0, so the alarm manager can match it.
        alarmManager.cancel(buildPendingIntent(timerState, repCompleteIntent));
    }

    final Intent buildServiceIntent(Interval timerState, Intent repCompleteIntent) {
        return RepTimerService.createIntent(context, timerState, repCompleteIntent);
    }

    private PendingIntent buildPendingIntent(Interval timerState, Intent repCompleteIntent) {
        return PendingIntent.getService(context, 0,
                buildServiceIntent(timerState, repCompleteIntent),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
