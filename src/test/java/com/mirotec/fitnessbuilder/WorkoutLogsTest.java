/*
 * A single test stores, in three batches through DBProvider, a user workout with one exercise
 * screen and a finished log of it with one strength set. It then walks the logs section as a user
 * would. MainActivity opens on the log list, a tap starts LogSelectedActivity, and that screen's
 * edit menu item starts LogEditTrackingDetailsActivity. Each next intent is taken from the shadow
 * and built by hand. The stored values are then read back on screen: the workout name, the
 * duration in minutes, the exercise title and the rep count.
 */
package com.mirotec.fitnessbuilder;

import static com.mirotec.fitnessbuilder.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.log.LogEditTrackingDetailsActivity;
import com.mirotec.fitnessbuilder.controller.log.LogListFragment;
import com.mirotec.fitnessbuilder.controller.log.LogSelectedActivity;
import com.mirotec.fitnessbuilder.db.DBProvider;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.Athlete;
import com.mirotec.fitnessbuilder.model.Exercise;
import com.mirotec.fitnessbuilder.model.ExerciseGroup;
import com.mirotec.fitnessbuilder.model.Trainer;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.WorkoutLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.joda.time.LocalDateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The logs section lists the user's finished workouts from the database; tapping one opens it, and
 * its edit item shows the exercises and sets done.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkoutLogsTest {

    /**
     * Both the provider registration and every applyBatch must use this same authority.
     */
    private static final String AUTHORITY = "com.mirotec.fitnessbuilder.db.DBProvider";

    @Test
    public void logsSectionListsAStoredLogAndOpensIt() throws Exception {
        // Registers the provider first, so the inserts and the screens' loaders share one
        // database.
        Robolectric.setupContentProvider(DBProvider.class, AUTHORITY);
        App app = (App) RuntimeEnvironment.getApplication();
        app.currentUser.setLoggedInUser(new User.UserBuilder().setEmail("a@b.org").setAuthToken("t")
                .setAccessLevel(User.AccessLevel.STANDARD).create());

        // A workout the user built (one exercise) and a finished log of it with one set, as the end screen stores it
        ContentResolver resolver = app.getContentResolver();
        // The exercise screen is stored first, so the workout and the log can refer to "screen-1".
        Exercise squat = new Exercise.ExerciseBuilder().setServerId("screen-1").setTitle("Squat").build();
        resolver.applyBatch(AUTHORITY, Tables.screenTable.insertOperations(squat));
        // The workout has one entry, referring to the stored screen by server id only.
        WorkoutEntity workout = new WorkoutEntity.WorkoutBuilder().setServerId("workout-1").setName("Leg day")
                .setType(WorkoutEntity.WorkoutType.USER)
                .setExercises(new ArrayList<>(Collections.singletonList(new Trainer.Builder().setScreenServerId("screen-1").create())))
                .build();
        resolver.applyBatch(AUTHORITY, Tables.workoutTable.insertOperations(workout));
        // A duration of 1500 seconds is 25 minutes, which is what the opened log is checked to
        // show.
        WorkoutLog log = new WorkoutLog.Builder().setServerId("log-1").setWorkoutServerId("workout-1")
                .setType(WorkoutEntity.WorkoutType.USER).setLoggedAt(new LocalDateTime(2024, 3, 5, 18, 30))
                .setDurationSeconds(1500).setNeedSync(true).create();
        // The log, its one exercise row, and one set of 12 reps go in one batch. Every row is
        // keyed to "log-1" and "screen-1".
        resolver.applyBatch(AUTHORITY, new ArrayList<>(Arrays.asList(Tables.WorkoutLogOperations.insert(log).build(),
                Tables.workoutLogScreenTable.insertOperation(new Athlete.Builder().setWorkoutLogServerId("log-1").setScreenServerId("screen-1")
                        .setOrderNum(1).setTrackingType(ExerciseGroup.GoalLevel.STRENGTH).create()).build(),
                Tables.SetOperations.insert(new ExerciseGroup.Builder().setWorkoutLogServerId("log-1").setScreenServerId("screen-1")
                        .setPosition(1).setSetNum(1).setRep(12).setGoalLevel(ExerciseGroup.GoalLevel.STRENGTH).build()).build())));

        // The "show_logs" extra makes MainActivity open on LogListFragment, which the next line
        // checks.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createIntent(app, "show_logs")).setup().get();
        assertTrue(main.getCurrentFragment() instanceof LogListFragment);
        RecyclerView list = main.findViewById(R.id.logs_recycler);
        // The list fills from a loader, so the test waits until exactly the one stored log is
        // shown.
        waitFor(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("Leg day", ((TextView) row.findViewById(R.id.plan_name)).getText().toString());

        row.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LogSelectedActivity.class.getName(), next.getComponent().getClassName());
        LogSelectedActivity opened = Robolectric.buildActivity(LogSelectedActivity.class, next).setup().get();
        TextView planName = opened.findViewById(R.id.plan_name);
        // The plan name is filled in after the opened screen loads, so the test waits for it.
        waitFor(() -> "Leg day".contentEquals(planName.getText()));
        // Only "25" is required in the time text: 1500 / 60 = 25, whatever wording surrounds the
        // number.
        assertTrue(((TextView) opened.findViewById(R.id.workout_time)).getText().toString().contains("25"));

        // Its exercises and sets
        shadowOf(opened).clickMenuItem(R.id.item_edit);
        // The edit item records a start request for the details screen, which is then built from
        // that intent.
        Intent edit = shadowOf(opened).getNextStartedActivity();
        LogEditTrackingDetailsActivity details = Robolectric.buildActivity(LogEditTrackingDetailsActivity.class, edit).setup().get();
        RecyclerView sets = details.findViewById(R.id.recycler);
        // Two children are expected: the exercise row with the screen name and one set row with
        // its reps, in that order.
        waitFor(() -> sets.getChildCount() == 2);
        assertEquals("Squat", ((TextView) sets.getChildAt(0).findViewById(R.id.screen_name)).getText().toString());
        // The set row shows the 12 reps stored in the set's row.
        assertEquals("12", ((TextView) sets.getChildAt(1).findViewById(R.id.edit_reps)).getText().toString());
    }
}
