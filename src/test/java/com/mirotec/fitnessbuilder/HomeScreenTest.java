/*
 * Checks Home's contents and the drawer's logout against a database seeded through the content
 * resolver. The first test inserts one program with two workouts, a next-workout row naming one of
 * them, and a log for the other. It then polls the whole window until both names are visible. The
 * shows helper counts a text only when its view is shown and has a non-empty visible rectangle, so
 * views laid out beyond the 1000dp-tall window do not count. The second test clicks the logout
 * row, confirms the dialog, and inspects the intent that was started and the cleared session.
 */
package com.mirotec.fitnessbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.home.HomeFragment;
import com.mirotec.fitnessbuilder.db.DBProvider;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.Exercise;
import com.mirotec.fitnessbuilder.model.Stats;
import com.mirotec.fitnessbuilder.model.Trainer;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.WorkoutLog;
import com.mirotec.fitnessbuilder.model.WorkoutSession;
import com.mirotec.fitnessbuilder.product.po.controller.WelcomeActivity;

import java.util.ArrayList;
import java.util.Date;

import org.joda.time.LocalDateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A signed-in user opens the main screen on Home and sees, on its activity tab, the next workout
 * of their plan and the workout they completed last, as synced rows hold them. Logging out from
 * the drawer while on screen opens the launcher with the session cleared.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class HomeScreenTest {

    /** A text view on screen (not clipped away) with the given text. */
    private static boolean shows(View view, String text) {
        // A matching text view counts only if it is shown and its global visible rect is
        // non-empty. A hidden match returns false, so the caller goes on to its siblings.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown() && view.getGlobalVisibleRect(new Rect());
        }
        // The loop re-tests instanceof, so a plain view that does not match has no children to
        // scan and returns false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void homeShowsTheNextAndTheLastCompletedWorkout() throws Exception {
        Robolectric.setupContentProvider(DBProvider.class, "com.mirotec.fitnessbuilder.db.DBProvider");
        App app = (App) RuntimeEnvironment.getApplication();
        app.currentUser.setLoggedInUser(new User.UserBuilder().setUserId("u-1").setEmail("a@b.org").setAuthToken("t")
                .setAccessLevel(User.AccessLevel.STANDARD).create());
        // The consent date is stored under u-1, the logged-in user's id.
        app.preferences.edit().setGdprDate("u-1", new Date()).apply();

        // program 7 holds workout 11, the next one, and workout 12 (screen s-1), logged as done
        ContentResolver resolver = app.getContentResolver();
        // Device ids link the rows: workouts 11 and 12 both name program 7, and the next-workout
        // row names workout 11, Leg day.
        resolver.insert(Tables.programTable.getUri(), Tables.programTable.toContentValues(
                new WorkoutSession.Builder().setServerId("p-1").setDeviceId(7).setName("Core").build2()));
        resolver.insert(Tables.workoutTable.getUri(), Tables.workoutTable.toContentValues(
                new WorkoutEntity.WorkoutBuilder().setServerId("w-1").setDeviceId(11).setProgramDeviceId(7).setName("Leg day").create()));
        resolver.insert(Tables.nextWorkoutTable.getUri(), Tables.nextWorkoutTable.toContentValues(
                new Stats.StatsBuilder().setNextWorkoutDeviceId(11).setProgramDeviceId(7).create()));
        // Arm day is linked to screen s-1 by its server id w-2, and the log below names the same
        // server id.
        resolver.insert(Tables.workoutTable.getUri(), Tables.workoutTable.toContentValues(
                new WorkoutEntity.WorkoutBuilder().setServerId("w-2").setDeviceId(12).setProgramDeviceId(7).setName("Arm day").create()));
        resolver.insert(Tables.screenTable.getUri(), Tables.screenTable.toContentValues(
                new Exercise.ExerciseBuilder().setServerId("s-1").build()));
        resolver.insert(Tables.workoutScreenTable.getUri(), Tables.workoutScreenTable.toContentValues(
                new Trainer.Builder().setWorkoutServerId("w-2").setScreenServerId("s-1").create()));
        // The log names its workout by server id w-2, not by device id 12.
        resolver.insert(Tables.workoutLogTable.getUri(), Tables.workoutLogTable.toContentValues(
                new WorkoutLog.Builder().setServerId("l-1").setWorkoutServerId("w-2").setLoggedAt(new LocalDateTime()).create()));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.createHomeIntent(app)).setup().get();
        assertTrue(main.getCurrentFragment() instanceof HomeFragment);

        View screen = main.getWindow().getDecorView();
        // Runs at most 200 passes of 25 ms, about 5 s, idling the looper each time. It stops early
        // once both names are visible, and the asserts below report which one is missing.
        for (int i = 0; i < 200 && !(shows(screen, "Leg day") && shows(screen, "Arm day")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("next workout", shows(screen, "Leg day"));
        assertTrue("last completed workout", shows(screen, "Arm day"));
    }

    @Test
    public void loggingOutOnScreenOpensTheLauncher() throws Exception {
        Robolectric.setupContentProvider(DBProvider.class, "com.mirotec.fitnessbuilder.db.DBProvider");
        App app = (App) RuntimeEnvironment.getApplication();
        app.currentUser.setLoggedInUser(new User.UserBuilder().setUserId("u-1").setEmail("a@b.org").setAuthToken("t")
                .setAccessLevel(User.AccessLevel.STANDARD).create());
        app.preferences.edit().setGdprDate("u-1", new Date()).apply();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.createHomeIntent(app)).setup().get();

        // The logout row is found by its string resource text and walked up to the drawer's direct
        // child, because performItemClick needs that row view and its adapter position.
        ListView drawer = main.findViewById(R.id.navigation_list);
        ArrayList<View> logout = new ArrayList<>();
        drawer.findViewsWithText(logout, app.getString(R.string.navigation_item_logout), View.FIND_VIEWS_WITH_TEXT);
        View item = logout.get(0);
        while (item.getParent() != drawer) item = (View) item.getParent();
        drawer.performItemClick(item, drawer.getPositionForView(item), 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The next started activity is taken from the application's shadow.
        Intent launcher = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), launcher.getComponent().getClassName());
        // CLEAR_TASK must be set on the launcher intent.
        assertTrue((launcher.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // getLoggedInUser must return null once logout has cleared the session.
        assertNull("the session is cleared", app.currentUser.getLoggedInUser());
    }
}
