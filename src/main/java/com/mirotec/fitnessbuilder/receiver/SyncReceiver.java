/*
 * On any broadcast it receives, rebuilds the event alarms. Each delivery creates a fresh
 * EventAlarmScheduler and calls rescheduleAlarms, and the intent's contents are not read.
 */
package com.mirotec.fitnessbuilder.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirotec.fitnessbuilder.util.EventAlarmScheduler;

public class SyncReceiver extends BroadcastReceiver {
    private EventAlarmScheduler alarmScheduler;

    @Override
    public void onReceive(Context context, Intent intent) {
        alarmScheduler = new EventAlarmScheduler(context);
        alarmScheduler.rescheduleAlarms();
    }
}
