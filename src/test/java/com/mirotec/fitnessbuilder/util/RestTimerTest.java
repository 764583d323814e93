/*
 * A single RestTimer goes through both scheduling paths and a cancel. The test reads what it did
 * from Robolectric's shadow of the application for started services and the shadow AlarmManager
 * for alarms. cancel is given the same Intent that scheduled the alarm.
 */
package com.mirotec.fitnessbuilder.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.mirotec.fitnessbuilder.service.RestTimerService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The rest timer starts its service from the main-thread handler for a rest under 5 seconds and
 * through an exact wakeup alarm for a longer one; cancelling removes the alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class RestTimerTest {

    @Test
    public void shortRestRunsOnTheHandlerLongRestOnAnAlarmThatCancelRemoves() {
        Application app = RuntimeEnvironment.getApplication();
        RestTimer timer = new RestTimer(app);
        Intent message = new Intent("rest_over");

        timer.schedule(2000, message, false);
        // Right after schedule nothing has started, because the short path waits on the main
        // looper.
        assertNull(shadowOf(app).peekNextStartedService());
        // Advancing the looper by the full 2000 ms runs the delayed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // getNextStartedService consumes the start, which is why the later peek can expect null.
        assertEquals(RestTimerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        timer.schedule(60_000, message, false);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // An elapsed-realtime wakeup alarm still fires while the device sleeps.
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
        assertEquals(RestTimerService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The long path starts no service directly; it only leaves the alarm.
        assertNull(shadowOf(app).peekNextStartedService());

        timer.cancel(message);
        assertNull(alarms.getNextScheduledAlarm());
    }
}
