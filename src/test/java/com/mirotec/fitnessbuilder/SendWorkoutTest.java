/*
 * Three tests share signInWithNewWorkout. It registers DBProvider and creates a fresh account on
 * the class-level AppBackend. It then stores one exercise screen, a USER workout using it that
 * needs sync, and a log of that workout, each under a generated temporary id. Each test opens the
 * workout or log screen, follows the recorded intent into the print, share or e-mail activity, and
 * drives it. Syncs run only where Waits.runStartedSync is called; backend records are polled with
 * waitForRecords.
 */
package com.mirotec.fitnessbuilder;

import static com.mirotec.fitnessbuilder.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.mirotec.fitnessbuilder.controller.log.EmailLogFragment;
import com.mirotec.fitnessbuilder.controller.log.LogOperationActivity;
import com.mirotec.fitnessbuilder.controller.log.LogSelectedActivity;
import com.mirotec.fitnessbuilder.controller.workout.OperationWorkoutActivity;
import com.mirotec.fitnessbuilder.controller.workout.PrintWorkoutFragment;
import com.mirotec.fitnessbuilder.controller.workout.ShareWorkoutFragment;
import com.mirotec.fitnessbuilder.controller.workout.WorkoutActivity;
import com.mirotec.fitnessbuilder.db.DBProvider;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.Exercise;
import com.mirotec.fitnessbuilder.model.TemporaryIds;
import com.mirotec.fitnessbuilder.model.Trainer;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.WorkoutLog;
import com.mirotec.fitnessbuilder.service.SyncService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.AppBackend;

import org.joda.time.LocalDateTime;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the app sends through the backend about a workout or a log: a new workout printed (the
 * print screen has it synced first, then shows the page the backend renders), shared with
 * someone, and a new log e-mailed (synced first); the backend records each.
 */
@RunWith(RobolectricTestRunner.class)
public class SendWorkoutTest {

    private static final String AUTHORITY = "com.mirotec.fitnessbuilder.db.DBProvider";

    @ClassRule
    public static final AppBackend backend = new AppBackend();

    /**
     * Both fields are set by signInWithNewWorkout, which every test calls first, since
     * storedWorkout and the log query read through resolver.
     */
    private App app;
    private ContentResolver resolver;

    /** A signed-in user with a workout built here (one screen, not synced yet) and a new log of it. */
    private void signInWithNewWorkout(String email) throws Exception {
        Robolectric.setupContentProvider(DBProvider.class, AUTHORITY);
        app = (App) RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        app.currentUser.setLoggedInUser(new User.UserBuilder().setEmail(email).setAuthToken(AskTest.signUp(backend.server, email))
                .setAccessLevel(User.AccessLevel.STANDARD).create());
        // The log row below refers to the workout through this same generated id, set with
        // setWorkoutServerId.
        String workoutId = TemporaryIds.newGeneratedId();
        // The workout's one Trainer entry refers to this screen by its server id, screen-1, which
        // is also the id the print test expects in the rendered page.
        resolver.applyBatch(AUTHORITY, Tables.screenTable.insertOperations(new Exercise.ExerciseBuilder()
                .setServerId("screen-1").setTitle("Squat").setType(Exercise.MediaType.EXERCISE).build()));
        resolver.applyBatch(AUTHORITY, Tables.workoutTable.insertOperations(new WorkoutEntity.WorkoutBuilder().setServerId(workoutId)
                .setName("Leg day").setType(WorkoutEntity.WorkoutType.USER).setNeedSync(true)
                .setExercises(new ArrayList<>(Collections.singletonList(new Trainer.Builder().setScreenServerId("screen-1").create()))).create()));
        resolver.applyBatch(AUTHORITY, new ArrayList<>(Collections.singletonList(Tables.WorkoutLogOperations.insert(
                new WorkoutLog.Builder().setServerId(TemporaryIds.newGeneratedId()).setWorkoutServerId(workoutId).setType(WorkoutEntity.WorkoutType.USER)
                        .setLoggedAt(new LocalDateTime(2024, 3, 5, 18, 30)).setDurationSeconds(1500).setNeedSync(true).create()).build())));
        // Clearing the services started during setup means the next runStartedSync runs only syncs
        // started by the test's own steps.
        shadowOf(app).clearStartedServices();
    }

    private WorkoutEntity storedWorkout() {
        // Setup stores one workout, so the first row is Leg day. Called again after a sync, it
        // returns the serverId the row then holds, which the share test compares with the request.
        try (Cursor cursor = Tables.workoutDao.queryUnassignedWorkouts(null).query(resolver)) {
            return Tables.workoutDao.firstFromCursor(cursor);
        }
    }

    /** The recipient typed into the first address row of a share or e-mail screen. */
    private static void typeRecipient(RecyclerView rows, String email) throws Exception {
        // The address row sits at index 1, so the helper waits for more than one child before
        // typing.
        waitFor(() -> rows.getChildCount() > 1);
        ((EditText) rows.getChildAt(1).findViewById(R.id.edittext_email)).setText(email);
    }

    private static List<JsonObject> waitForRecords(String kind) throws Exception {
        // Returns as soon as the backend holds at least one record of that kind, so callers read
        // record 0.
        waitFor(() -> !backend.server.records(kind).isEmpty());
        return backend.server.records(kind);
    }

    /** The screen shows its success message, which stays up 1.5 s before the screen closes. */
    private static void closesAfterSuccess(AppCompatActivity host, String tag) throws Exception {
        // The success message counts as any child fragment under the screen's tagged fragment.
        // Idling 1.5 s of looper time then lets the delayed close run before isFinishing is
        // checked.
        waitFor(() -> !host.getSupportFragmentManager().findFragmentByTag(tag).getChildFragmentManager().getFragments().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(host.isFinishing());
    }

    @Test
    public void printingANewWorkoutShowsThePageTheBackendRenders() throws Exception {
        signInWithNewWorkout("print@b.org");
        WorkoutActivity workout = Robolectric.buildActivity(WorkoutActivity.class,
                WorkoutActivity.createIntent(app, storedWorkout())).setup().get();
        shadowOf(workout).clickMenuItem(R.id.item_workout_print);
        OperationWorkoutActivity print = Robolectric.buildActivity(OperationWorkoutActivity.class,
                shadowOf(workout).getNextStartedActivity()).setup().get();
        PrintWorkoutFragment screen = (PrintWorkoutFragment) print.getSupportFragmentManager()
                .findFragmentByTag(PrintWorkoutFragment.CLASS_NAME);

        print.findViewById(R.id.print).performClick();
        // The print click only starts a sync. Running it here is what lets the screen reach its
        // success message and the rendered page.
        Waits.runStartedSync(app);
        waitFor(() -> !screen.getChildFragmentManager().getFragments().isEmpty()); // the success message
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        WebView offscreen = ReflectionHelpers.getField(screen, "webView"); // renders the page for the print service
        // The page is the HTML last given to loadDataWithBaseURL. It must contain the workout name
        // as a heading and the screen's server id.
        String page = shadowOf(offscreen).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<h1>Leg day</h1>") && page.contains("Exercise screen-1"));
    }

    @Test
    public void sharingAWorkoutReachesTheBackend() throws Exception {
        signInWithNewWorkout("share@b.org");
        WorkoutActivity workout = Robolectric.buildActivity(WorkoutActivity.class,
                WorkoutActivity.createIntent(app, storedWorkout())).setup().get();
        shadowOf(workout).clickMenuItem(R.id.item_workout_share);
        OperationWorkoutActivity share = Robolectric.buildActivity(OperationWorkoutActivity.class,
                shadowOf(workout).getNextStartedActivity()).setup().get();
        SyncService.start(app); // as saving the workout does
        // The sync runs before the send, and the assert below expects the request's
        // my_workout_server_id to equal the serverId the workout row holds after it.
        Waits.runStartedSync(app);

        typeRecipient(share.findViewById(R.id.recycler), "friend@b.org");
        shadowOf(share).clickMenuItem(R.id.item_send);
        // The recipient is checked only as appearing somewhere in the record's JSON text, while
        // the workout id is read from its request object.
        JsonObject shared = waitForRecords("share").get(0);
        assertTrue(shared.toString(), shared.toString().contains("friend@b.org"));
        assertEquals(storedWorkout().serverId, shared.getAsJsonObject("request").get("my_workout_server_id").getAsString());
        closesAfterSuccess(share, ShareWorkoutFragment.fragmentTag);
    }

    @Test
    public void emailingANewLogReachesTheBackend() throws Exception {
        signInWithNewWorkout("email@b.org");
        WorkoutLog log;
        // queryUnassigned returns the one log that setup stored; that log is handed to
        // LogSelectedActivity.
        try (Cursor cursor = Tables.workoutLogDao.queryUnassigned().query(resolver)) {
            log = Tables.workoutLogDao.firstFromCursor(cursor);
        }
        LogSelectedActivity opened = Robolectric.buildActivity(LogSelectedActivity.class,
                LogSelectedActivity.createIntent(app, log, true)).setup().get();
        shadowOf(opened).clickMenuItem(R.id.item_email);
        LogOperationActivity email = Robolectric.buildActivity(LogOperationActivity.class,
                shadowOf(opened).getNextStartedActivity()).setup().get();

        typeRecipient(email.findViewById(R.id.recycler), "coach@b.org");
        shadowOf(email).clickMenuItem(R.id.item_send);
        // Here the send click comes first and the sync after it, running what the send started;
        // the record is awaited only after that.
        Waits.runStartedSync(app);
        JsonObject sent = waitForRecords("email_log").get(0);
        assertTrue(sent.toString(), sent.toString().contains("coach@b.org"));
        closesAfterSuccess(email, EmailLogFragment.LOG_TAG);
    }
}
