/*
 * Turns a scheduled reminder alarm into a user notification. createIntent stores the reminder's
 * start time in an extra that also serves as the lookup key. onStartCommand passes the incoming
 * intent to AlertScheduleRunnable on a fresh thread, and startNotify reads that key back.
 * showScheduleEvent loads the matching reminder, chooses the activity stack the notification opens
 * and posts it through NotificationHelper, then reschedules alarms and stops the service.
 * fillNotification receives the same intents, reminder and time formatter that postNotification
 * passes to AlertScheduleCallback, together with a Notification.Builder.
 */
package com.mirotec.fitnessbuilder.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.workout.WorkoutActivity;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.Reminder;
import com.mirotec.fitnessbuilder.util.DateFormatter;
import com.mirotec.fitnessbuilder.util.EventAlarmScheduler;
import com.mirotec.fitnessbuilder.util.NotificationHelper;

public class AlertScheduleEventService extends Service {
    EventAlarmScheduler alertController;
    ContentResolver contentResolver;
    NotificationHelper notifier;

    /**
     * Date formatter from DateFormatter.getDateFormatter; fillNotification reaches it as
     * this.timeFormatter, while its parameter of the same name holds the time formatter.
     */
    org.joda.time.format.DateTimeFormatter timeFormatter = DateFormatter.getDateFormatter();

    public static Intent createIntent(Context context, int idService, Reminder reminder) {
        Intent intent = new Intent(context, AlertScheduleEventService.class);
        // The action carries idService because Intent.filterEquals compares actions but not
        // extras, so intents for different ids stay distinct when wrapped in PendingIntents. With
        // a null reminder no extra is written, and startNotify falls back to 0.
        intent.setAction(String.valueOf(idService));
        if (reminder != null) {
            intent.putExtra("schedule_event_id", reminder.startTime);
        }
        return intent;
    }

    @Override
    public void onCreate() {
        App.getAppComponent(this).inject(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The work runs off the main thread because showScheduleEvent queries the ContentResolver;
        // START_NOT_STICKY means a killed service is not recreated without a new start intent.
        new Thread(AlertScheduleRunnable.create(this, intent)).start();
        return START_NOT_STICKY;
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    final void startNotify(Intent intent) {
        // The start time doubles as the reminder id; a missing extra yields 0L.
        showScheduleEvent(intent.getLongExtra("schedule_event_id", 0L));
    }

    private void showScheduleEvent(long startTime) {
        // The cursor may be null, hence the null check before close in the finally block.
        Cursor cursor = Tables.scheduleEventQuery.queryById(startTime).query(contentResolver);
        try {
            Reminder reminder = Tables.scheduleEventQuery.firstFromCursor(cursor);
            if (reminder != null) {
                postNotification(reminder, buildIntents(reminder));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Runs whether or not a reminder was found, so alarms are re-armed and the service stops
        // even for a stale id; an exception from the query skips both.
        alertController.rescheduleAlarms();
        stopSelf();
    }

    private Intent[] buildIntents(Reminder reminder) {
        // The returned intents become one back stack through PendingIntent.getActivities, with the
        // last intent on top. A workout reminder opens WorkoutActivity above the home screen, a
        // client reminder opens the schedule screen, and any other type opens home alone.
        switch (reminder.type) {
            case WORKOUT:
                return new Intent[]{
                        MainActivity.createHomeIntent(this),
                        WorkoutActivity.createIntent(
                                this,
                                reminder.workout,
                                reminder)
                };

            case CLIENT:
                return new Intent[]{MainActivity.createScheduleIntent(this)};

            default:
                return new Intent[]{MainActivity.createHomeIntent(this)};
        }
    }

    private void postNotification(Reminder reminder, Intent[] intents) {
        // Shadows the date formatter field; this time formatter is the one passed on to the
        // callback.
        org.joda.time.format.DateTimeFormatter timeFormatter = DateFormatter.getTimeFormatter(this);
        notifier.notifyWithTag(
                String.valueOf(reminder.startTime),
                NotificationHelper.ChannelType.ALERT_SCHEDULE_EVENT,
                AlertScheduleCallback.create(this, intents, reminder, timeFormatter));
    }

    /**
     * Fills in the reminder notification; timeFormatter is postNotification's local one.
     */
    final void fillNotification(Intent[] intents, Reminder reminder,
                                org.joda.time.format.DateTimeFormatter timeFormatter, Notification.Builder builder) {
        // Request code 0 with FLAG_UPDATE_CURRENT makes a matching existing PendingIntent take the
        // new extras instead of a second one being created. The message gets the workout's
        // serverId for workout reminders and the title otherwise, then startDate3 printed twice:
        // first by the date formatter field, then by the time formatter parameter.
        builder
                        .setContentIntent(PendingIntent.getActivities(
                                this, 0, intents, PendingIntent.FLAG_UPDATE_CURRENT))
                        .setContentTitle(getString(R.string.schedule_workout_notification_title))
                        .setContentText(getString(
                                R.string.schedule_workout_notification_message,
                                reminder.type == Reminder.ItemType.WORKOUT
                                        ? reminder.workout.serverId
                                        : reminder.title,
                                this.timeFormatter.print(reminder.startDate3),
                                timeFormatter.print(reminder.startDate3)))
                        .setDefaults(Notification.DEFAULT_ALL);
    }
}
