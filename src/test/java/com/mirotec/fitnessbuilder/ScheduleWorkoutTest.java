/*
 * Schedules a stored workout on a day three days ahead, then checks both the schedule table and
 * the reopened schedule screen. Robolectric only records started intents, so the flow is chained
 * through them. The add menu item's intent supplies the selected_date extra, which goes with the
 * workout into ScheduleWorkoutForUserActivity. The intent that activity starts after saving
 * rebuilds MainActivity for the day view. Two polling helpers idle the main looper until a started
 * intent or a list row shows up, failing after ten seconds.
 */
package com.mirotec.fitnessbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.schedule.ScheduleFragment;
import com.mirotec.fitnessbuilder.controller.schedule.ScheduleWorkoutForUserActivity;
import com.mirotec.fitnessbuilder.controller.workout.AddWorkoutActivity;
import com.mirotec.fitnessbuilder.db.DBProvider;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.Reminder;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The schedule: a day picked on the calendar, a stored workout scheduled on it is kept in the
 * schedule table and listed under that day when the schedule opens again.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleWorkoutTest {

    private static final String AUTHORITY = "com.mirotec.fitnessbuilder.db.DBProvider";

    @Test
    public void aWorkoutScheduledOnADayIsStoredAndListedOnThatDay() throws Exception {
        Robolectric.setupContentProvider(DBProvider.class, AUTHORITY);
        App app = (App) RuntimeEnvironment.getApplication();
        app.currentUser.setLoggedInUser(new User.UserBuilder().setUserId("u1").setEmail("a@b.org").setAuthToken("t")
                .setAccessLevel(User.AccessLevel.STANDARD).create());
        ContentResolver resolver = app.getContentResolver();
        // Both calendar permissions are granted up front, so the schedule screens run with
        // calendar access.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // This same object is both inserted and later passed into the editor's intent, so the
        // editor gets the workout with the server id just stored.
        WorkoutEntity workout = new WorkoutEntity.WorkoutBuilder().setServerId("w-legs").setName("Leg day")
                .setType(WorkoutEntity.WorkoutType.USER).build();
        resolver.applyBatch(AUTHORITY, Tables.workoutTable.insertOperations(workout));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.createScheduleIntent(app)).setup().get();
        ScheduleFragment schedule = (ScheduleFragment) main.getCurrentFragment();
        // onDateSelected takes a java.util.Date, so the picked LocalDate is converted with toDate.
        LocalDate day = LocalDate.now().plusDays(3);
        schedule.onDateSelected(day.toDate());
        shadowOf(main).clickMenuItem(R.id.menu_add);
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(AddWorkoutActivity.class.getName(), pick.getComponent().getClassName());
        // The chosen day is read back from the add screen's intent rather than rebuilt, so the
        // editor receives exactly the LocalDateTime the schedule sent.
        LocalDateTime selectedDate = (LocalDateTime) pick.getSerializableExtra("selected_date");

        // The workout's page, opened from the hub to schedule it, hands it on with the picked day.
        ScheduleWorkoutForUserActivity editor = Robolectric.buildActivity(ScheduleWorkoutForUserActivity.class,
                ScheduleWorkoutForUserActivity.createIntent(main, workout, selectedDate)).setup().get();
        ((EditText) editor.findViewById(R.id.schedule_title)).setText("Legs with Ann");
        // The next screen's intent is polled for with a ten-second limit instead of being read
        // straight after the click.
        shadowOf(editor).clickMenuItem(R.id.menu_save);
        Intent back = awaitStartedActivity(editor);

        Reminder stored;
        // queryWorkouts gets the picked day at midnight and null for its other arguments. Only one
        // schedule row exists, so the first row is the event just saved.
        try (Cursor cursor = Tables.scheduleEventQuery.queryWorkouts(null, day.toLocalDateTime(org.joda.time.LocalTime.MIDNIGHT), null).query(resolver)) {
            assertTrue("the event is stored", cursor.moveToFirst());
            stored = Tables.scheduleEventQuery.fromCursor(cursor);
        }
        assertEquals("Legs with Ann", stored.title);
        // startDate3 holds date and time, and only its date part is compared with the picked day.
        assertEquals(day, stored.startDate3.toLocalDate());
        assertEquals("Leg day", stored.workout.name);

        // The intent the editor started is replayed as a new MainActivity, whose current fragment
        // lists that day's workouts in recycler_view.
        MainActivity dayView = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        RecyclerView list = dayView.getCurrentFragment().getView().findViewById(R.id.recycler_view);
        TextView name = awaitRowText(list, R.id.workout_name);
        assertEquals("Leg day", name.getText().toString());
    }

    /**
     * Polls every 20 ms, idling the main looper between checks. getNextStartedActivity takes the
     * intent off Robolectric's queue, so each start is returned once.
     */
    private static Intent awaitStartedActivity(android.app.Activity activity) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) == null) {
            // This assertion fails only after the ten-second deadline has passed, turning a hang
            // into a failure with this message.
            assertTrue("the screen did not go on", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return next;
    }

    /**
     * Each round idles, then measures and lays the list out at 1080 by 1920, because a
     * RecyclerView creates and binds its rows during layout.
     */
    private static TextView awaitRowText(RecyclerView list, int id) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            // Returns the text from the first child that holds the id, so only the top row of the
            // day is checked.
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView text = list.getChildAt(i).findViewById(id);
                if (text != null) return text;
            }
            assertTrue("the day lists no workout", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }
}
