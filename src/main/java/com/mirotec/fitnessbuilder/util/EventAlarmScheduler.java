/*
 * Rebuilds the exact alarms that start AlertScheduleEventService for upcoming reminders.
 * rescheduleAlarms first cancels alarm slots 0 through 4. It then queries the events after now and
 * arms one alarm per event, using the event's list position as the slot index in the service
 * intent. Cancelling and scheduling both build their PendingIntent through buildPendingIntent, so
 * an alarm is only removed when the intent built for cancelling matches the one used to set it.
 */
package com.mirotec.fitnessbuilder.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;

import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.Reminder;
import com.mirotec.fitnessbuilder.service.AlertScheduleEventService;

import org.joda.time.LocalDateTime;

import java.util.List;

public class EventAlarmScheduler {
   private final Context context;
   private final AlarmManager alarmManager;

   public EventAlarmScheduler(Context context) {
      this.context = context;
      this.alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
   }

   public void rescheduleAlarms() {
      this.cancelAlarms();
      LocalDateTime now = new LocalDateTime();
      Cursor cursor = Tables.scheduleEventQuery.queryNextEvents(now).query(this.context.getContentResolver());
      Throwable primaryException = null;

      try {
         if(cursor != null) {
            List events = Tables.scheduleEventQuery.fromCursorList(cursor);

            for(int i = 0; i < events.size(); ++i) {
               Reminder event = (Reminder)events.get(i);
               // delay from now until the event start, less the alert's offset
               long millis = event.startDate3.toDate().getTime() - event.alarm.ms - now.toDate().getTime();
               this.setAlarm(i, event, millis);
            }
         }
      } catch (Throwable e) {
         primaryException = e;
         throw e;
      } finally {
         if(cursor != null) {
            if(primaryException != null) {
               try {
                  cursor.close();
               } catch (Throwable closeException) {
                  primaryException.addSuppressed(closeException);
               }
            } else {
               cursor.close();
            }
         }

      }

   }

   private void setAlarm(int alarmIndex, Reminder event, long millis) {
      // Type 2 is ELAPSED_REALTIME_WAKEUP, so the delay is added to the time since boot and the
      // alarm wakes the device. An alert time that has already passed gives a negative delay, and
      // the alarm fires at once.
      this.alarmManager.setExact(2, SystemClock.elapsedRealtime() + millis, this.buildPendingIntent(alarmIndex, event));
   }

   private void cancelAlarms() {
      for(int i = 0; i < 5; ++i) {
         // cancel removes an alarm whose PendingIntent matches the one built for the same index,
         // so no event data is passed.
         this.alarmManager.cancel(this.buildPendingIntent(i, (Reminder)null));
      }

   }

   private Intent buildIntent(int alarmIndex, Reminder event) {
      return AlertScheduleEventService.createIntent(this.context, alarmIndex, event);
   }

   private PendingIntent buildPendingIntent(int alarmIndex, Reminder event) {
      // The request code is always 0, and FLAG_UPDATE_CURRENT replaces the extras of an existing
      // matching PendingIntent with those of the new intent.
      return PendingIntent.getService(this.context, 0, this.buildIntent(alarmIndex, event), PendingIntent.FLAG_UPDATE_CURRENT);
   }
}
