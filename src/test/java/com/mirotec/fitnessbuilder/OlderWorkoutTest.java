/*
 * Robolectric tests of the older workout screens over DataProvider. Rows are inserted through
 * OlderScreenJoinsTest.insert, each screen is built from the Intent the previous one started, and
 * the rows the screens store are read back through the ContentResolver. Robolectric does not run
 * IntentServices, so startedService finds a service's start request and the test runs it by hand;
 * bindTimer hands the player a real TimerService when it binds. Every test that uses the provider
 * registers it and sets resolver first, because insert reads that field. Other tests check
 * RepAdapter's row binding, the rest countdown's wake lock and a cancelled duration picker.
 */
package com.mirotec.fitnessbuilder;

import static com.mirotec.fitnessbuilder.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;
import androidx.viewpager.widget.ViewPager;

import com.mirotec.fitnessbuilder.activity.ShowWorkouts;
import com.mirotec.fitnessbuilder.activity.workout_details.EditLogDate;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos;
import com.mirotec.fitnessbuilder.service.AddWorkoutLogService;
import com.mirotec.fitnessbuilder.service.SaveCurrentRepService;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;
import com.mirotec.fitnessbuilder.widget.ElapsedTimerPickerDialog;
import com.mirotec.platform.Splash;
import com.mirotec.platform.ViewLog;
import com.mirotec.platform.Workout;
import com.mirotec.platform.WorkoutDetails;
import com.mirotec.platform.adapter.RepAdapter;
import com.mirotec.platform.model.DataModel;
import com.mirotec.platform.model.OlderScreenJoinsTest;
import com.mirotec.platform.model.DataProvider;
import com.mirotec.platform.service.TimerService;
import com.mirotec.platform.widget.TimerView;

import backend.AppBackend;

import java.util.ArrayList;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;

/**
 * The older workout list: a program's workout stored in the older provider is picked from the
 * workouts screen, done in the workout player with its reps tracked, and finished: its log is
 * stored with the reps. The Logs list shows a stored log, and a client's logs keep the client's
 * name when the screen is turned.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderWorkoutTest {

    // the older screens' image downloads ask the older API (APICaller) for pictures
    @ClassRule
    public static final AppBackend backend = new AppBackend();

    /**
     * Each provider test sets this before its first insert. Tests that never set it leave it null.
     */
    private ContentResolver resolver;

    /**
     * Every call passes the table path, then column names and values in alternation.
     */
    private void insert(String path, Object... pairs) {
        OlderScreenJoinsTest.insert(resolver, path, pairs);
    }

    @Test
    public void aPickedWorkoutDoneInThePlayerIsLogged() throws Exception {
        Robolectric.setupContentProvider(DataProvider.class, DataModel.AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // a signed-in plus user (level 3), as the older sign-in stores it
        SettingsHelper.getInstance(RuntimeEnvironment.getApplication()).setUser(FitnessBuilderProtos.User.newBuilder()
                .setUserId("u-1").setAuthToken("t").setAccessLevel(FitnessBuilderProtos.AccessLevel.forNumber(3)).build());
        // The rows chain product 1 to program 2 to workout 3, and workout 3 to screens 10
        // (exercise) and 11 (image) at positions 1 and 2. The player therefore has two pages.
        insert("products", "_id", 1, "name", "Strong Legs");
        insert("programs", "_id", 2, "name", "Legs", "description", "Four weeks");
        insert("product_programs", "product_id", 1, "program_id", 2);
        insert("workouts", "_id", 3, "name", "Day 1");
        insert("program_workout", "program_id", 2, "workout_id", 3);
        insert("screens", "_id", 10, "type", "exercise", "title", "Squat", "text", "Sit back");
        insert("screens", "_id", 11, "type", "image", "title", "Good Job");
        insert("workout_screen", "workout_id", 3, "screen_id", 10, "position", 1);
        insert("workout_screen", "workout_id", 3, "screen_id", 11, "position", 2);

        ShowWorkouts workouts = Robolectric.buildActivity(ShowWorkouts.class).setup().get();
        // The program list is filled asynchronously, so the test waits until it has at least one
        // row before clicking.
        ListFragment programs = (ListFragment) workouts.getSupportFragmentManager().findFragmentById(R.id.fragContainer);
        waitFor(() -> programs.getListAdapter() != null && programs.getListAdapter().getCount() > 0);
        ListView list = programs.getListView();
        // Row 0 is the only program; clicking it opens that program's Splash.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        Intent splash = shadowOf(workouts).getNextStartedActivity();
        assertEquals(Splash.class.getName(), splash.getComponent().getClassName());

        Splash program = Robolectric.buildActivity(Splash.class, splash).setup().get();
        ListView days = program.findViewById(android.R.id.list);
        // the header (splash image) is row 0
        days.performItemClick(days.getChildAt(1), 1, days.getItemIdAtPosition(1));
        // Picking the day row starts the workout player for workout 3.
        Intent play = shadowOf(program).getNextStartedActivity();
        assertEquals(Workout.class.getName(), play.getComponent().getClassName());

        // The timer binding must be in place before the player is built, because the player binds
        // during setup().
        bindTimer();
        ActivityController<Workout> playing = Robolectric.buildActivity(Workout.class, play).setup();
        Workout player = playing.get();
        // Tracking is picked before the pages load. The wait that follows needs both pages and the
        // reps field on the exercise page.
        player.findViewById(R.id.rbTrack).performClick();
        ViewPager pages = player.findViewById(R.id.vpViewPager);
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2 && player.findViewById(R.id.etReps) != null);
        ((EditText) player.findViewById(R.id.etReps)).setText("10");
        // Index 1 is the last page (the image screen). Idling lets the page change settle before
        // Complete is clicked.
        pages.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Complete on the last page opens WorkoutDetails, asserted next.
        player.findViewById(R.id.ibComplete).performClick();
        Intent done = shadowOf(player).getNextStartedActivity();
        assertEquals(WorkoutDetails.class.getName(), done.getComponent().getClassName());
        // the player goes to the background and keeps its reps
        playing.pause();
        // The rep save is run by hand so that the typed reps are in the provider before the log is
        // written.
        Robolectric.buildIntentService(SaveCurrentRepService.class, startedService(SaveCurrentRepService.class))
                .create().handleIntent();

        WorkoutDetails details = Robolectric.buildActivity(WorkoutDetails.class, done).setup().get();
        assertEquals("Day 1", ((TextView) details.findViewById(R.id.tvName)).getText().toString());
        details.findViewById(R.id.bSaveLog).performClick();
        // Saving finishes the details screen and requests AddWorkoutLogService, which is run on
        // the next line to write the log.
        assertTrue(details.isFinishing());
        Robolectric.buildIntentService(AddWorkoutLogService.class, startedService(AddWorkoutLogService.class))
                .create().handleIntent();

        // The ids 3, 2 and 1 are the workout, program and product inserted above; exactly one log
        // must carry all three.
        try (Cursor log = resolver.query(DataModel.Workout_Log.CONTENT_URI, new String[] { "_id" },
                "workout_id=? AND program_id=? AND product_id=?", new String[] { "3", "2", "1" }, null)) {
            assertEquals(1, log.getCount());
            log.moveToFirst();
            // The reps row for that log and exercise screen 10 holds the 10 typed in the player.
            try (Cursor reps = resolver.query(DataModel.Reps_History.CONTENT_URI, new String[] { "rep" },
                    "workout_log_id=? AND screen_id=?", new String[] { log.getString(0), "10" }, null)) {
                assertTrue(reps.moveToFirst());
                assertEquals(10, reps.getInt(0));
            }
        }
    }

    @Test
    public void theLogsListShowsAStoredLog() throws Exception {
        Robolectric.setupContentProvider(DataProvider.class, DataModel.AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        insert("my_workouts", "_id", 4, "name", "Leg day");
        // The log points at my_workouts row 4 with workout_type 3, so its name comes from "Leg
        // day".
        insert("workout_logs", "workout_type", 3, "workout_id", 4, "logDate", 1700000000);

        ViewLog logs = Robolectric.buildActivity(ViewLog.class).setup().get();
        ListView list = logs.findViewById(android.R.id.list);
        waitFor(() -> list.getChildCount() > 1); // the log and the footer that counts them
        assertEquals("Leg day", ((TextView) list.getChildAt(0).findViewById(R.id.firstLine)).getText().toString());
        // With one stored log, the second line reads " (1)".
        assertEquals(" (1)", ((TextView) list.getChildAt(0).findViewById(R.id.secondLine)).getText().toString());
    }

    @Test
    public void aClientsLogsKeepTheClientsNameWhenTheScreenIsTurned() throws Exception {
        Robolectric.setupContentProvider(DataProvider.class, DataModel.AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        insert("clients", "_id", 5, "first_name", "Ann");
        insert("my_workouts", "_id", 4, "name", "Leg day");
        insert("workout_logs", "workout_type", 3, "workout_id", 4, "logDate", 1700000000, "client_id", 5);

        // the logs' thumbnails are listed in the background; the screen is turned before that ends
        ArrayList<Runnable> background = new ArrayList<>();
        // Background tasks are only queued in this list, so the recreate on the following lines
        // happens before any of them runs.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        ActivityController<ViewLog> logs = Robolectric.buildActivity(ViewLog.class,
                new Intent().putExtra("extraClientId", 5L)).setup();
        // The wait lasts until the first ViewLog has queued its thumbnail work.
        waitFor(() -> !background.isEmpty());
        // recreate() simulates the turn: the activity is destroyed and rebuilt while the tasks are
        // still pending.
        logs.recreate();
        // Tasks run in queue order, with an idle after each so its posted result reaches the
        // recreated activity. Tasks queued by these runs are run too, because the loop goes on
        // until the list is empty.
        while (!background.isEmpty()) {
            background.remove(0).run();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The title is built from client 5's first name, passed as extraClientId, and must survive
        // the recreate.
        assertEquals("Ann's Logs", ((TextView) logs.get().findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void theRepListShowsAStrengthSet() {
        // The cursor holds the columns RepAdapter reads: one set with _id 7, type 0, 10 reps and a
        // weight of 20.5.
        MatrixCursor sets = new MatrixCursor(new String[] { "_id", "type", "comment", "rep", "weight" });
        sets.addRow(new Object[] { 7, 0, null, 10, 20.5f });
        RepAdapter adapter = new RepAdapter(RuntimeEnvironment.getApplication(), sets, 0, null);
        // A null convertView makes the adapter inflate a new row, and the FrameLayout serves only
        // as its parent.
        View row = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals("10", ((EditText) row.findViewById(R.id.etReps)).getText().toString());
        assertEquals("20.5", ((EditText) row.findViewById(R.id.etWeight)).getText().toString());
        // The delete button is tagged with the row's _id as a Long, so the expected value is 7L,
        // not 7.
        assertEquals(7L, row.findViewById(R.id.ibDeleteRow).getTag());
    }

    @Test
    public void aRestCountdownThatIsPausedOrRunsOutLetsTheDeviceSleep() throws Exception {
        Robolectric.setupContentProvider(DataProvider.class, DataModel.AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        insert("my_workouts", "_id", 4, "name", "Leg day");
        insert("screens", "_id", 10, "type", "exercise", "title", "Squat", "text", "Sit back");
        // This row links my_workouts 4 to exercise screen 10, so the player has a page to show.
        insert("my_workout_screens", "my_Workout_id", 4, "type", 0, "screen_id", 10, "gender", "1");

        // the finished countdown's alarm sound plays (Robolectric has no media of its own)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());

        // The service is kept so the test can later check whether it stopped itself.
        TimerService timer = bindTimer();
        // The player is opened on my workout 4 through its content URI.
        Workout player = Robolectric.buildActivity(Workout.class,
                new Intent().setData(ContentUris.withAppendedId(DataModel.My_Workouts.CONTENT_URI, 4))).setup().get();
        // the user shows the rest timer, starts the countdown and pauses it
        player.findViewById(R.id.cbTimer).performClick();
        TimerView rest = player.findViewById(R.id.timer);
        rest.findViewById(R.id.ibStart).performClick();
        // Two seconds of main-looper time pass, and the running countdown must hold a wake lock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        rest.findViewById(R.id.cbPlayPause).performClick();
        // paused: the device may sleep, but the service stays for the seconds left
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertFalse(shadowOf(timer).isStoppedBySelf());

        // resumed, it runs out: no wake lock, the service ends and the picker shows again
        rest.findViewById(R.id.cbPlayPause).performClick();
        // The countdown length comes from the rest-time setting. Idling one second past it makes
        // sure the countdown has reached zero.
        int restTime = SettingsHelper.getInstance(RuntimeEnvironment.getApplication()).getRestTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(restTime + 1));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(shadowOf(timer).isStoppedBySelf());
        // Child 0 of the TimerView is the picker, shown again once the countdown ends.
        assertEquals(0, rest.getDisplayedChild());
    }

    @Test
    public void cancellingTheDurationPickerKeepsALogsDuration() throws Exception {
        Robolectric.setupContentProvider(DataProvider.class, DataModel.AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        insert("my_workouts", "_id", 4, "name", "Leg day");
        // durationDate 1500 is 25 minutes, shown as 0:25:00 on the details screen and as 00:25:00
        // in the editor.
        insert("workout_logs", "_id", 7, "workout_type", 3, "workout_id", 4, "logDate", 1700000000, "durationDate", 1500);

        ViewLog logs = Robolectric.buildActivity(ViewLog.class).setup().get();
        ListView list = logs.findViewById(android.R.id.list);
        waitFor(() -> list.getChildCount() > 1);
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        Intent open = shadowOf(logs).getNextStartedActivity();
        WorkoutDetails details = Robolectric.buildActivity(WorkoutDetails.class, open).setup().get();
        // The details screen reads the stored duration of log 7.
        assertEquals("0:25:00", ((TextView) details.findViewById(R.id.tvElapsed)).getText().toString());

        // Edit, then the duration: the pickers are turned to 1:02:03 and the picker is cancelled
        ArrayList<View> edit = new ArrayList<>();
        details.getWindow().getDecorView().findViewsWithText(edit, "Edit", View.FIND_VIEWS_WITH_TEXT);
        edit.get(0).performClick();
        Intent editIntent = shadowOf(details).getNextStartedActivity();
        assertEquals(EditLogDate.class.getName(), editIntent.getComponent().getClassName());
        EditLogDate editor = Robolectric.buildActivity(EditLogDate.class, editIntent).setup().get();
        TextView elapsed = editor.findViewById(R.id.tvElapsed);
        assertEquals("00:25:00", elapsed.getText().toString());
        elapsed.performClick();
        // The latest dialog is the picker that the click on the elapsed field opened.
        ElapsedTimerPickerDialog picker = (ElapsedTimerPickerDialog) ShadowDialog.getLatestDialog();
        // updateTime(1, 2, 3) turns the pickers to 1:02:03. The cancel button on the next line
        // must throw that value away.
        picker.updateTime(1, 2, 3);
        picker.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:25:00", elapsed.getText().toString());

        // Save: the log keeps its 25 minutes
        ArrayList<View> save = new ArrayList<>();
        editor.getWindow().getDecorView().findViewsWithText(save, "Save", View.FIND_VIEWS_WITH_TEXT);
        save.get(0).performClick();
        // Robolectric does not deliver activity results, so the editor's result code and Intent
        // are handed to the details screen by hand.
        shadowOf(details).receiveResult(editIntent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        try (Cursor log = resolver.query(DataModel.Workout_Log.CONTENT_URI, new String[] { "durationDate" },
                "_id=?", new String[] { "7" }, null)) {
            assertTrue(log.moveToFirst());
            // After Save, the stored duration is still 1500 seconds.
            assertEquals(1500, log.getLong(0));
        }
    }

    /**
     * The player binds its rest timer as Android binds a local service (and unbinds it without a
     * disconnect).
     */
    static TimerService bindTimer() {
        // A created TimerService's binder, from onBind(null), is returned for any bindService call
        // naming TimerService.
        TimerService timer = Robolectric.buildService(TimerService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), TimerService.class), timer.onBind(null));
        // Unbinding then calls no onServiceDisconnected, as Android does for a local service.
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        return timer;
    }

    /** The next start request of that service (others the screens started are passed over). */
    static Intent startedService(Class<?> service) {
        Intent started;
        do {
            // Each pass takes one start request off the shadow, dropping the ones for other
            // services. The assert fails with the service's name once none are left.
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertTrue(service.getName() + " was not started", started != null);
        } while (!service.getName().equals(started.getComponent().getClassName()));
        return started;
    }
}
