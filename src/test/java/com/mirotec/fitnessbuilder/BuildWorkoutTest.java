/*
 * Runs the builder flow across four activities that Robolectric does not launch by itself. Main
 * opens on the builder, the screen pager opens from a search result, the save screen opens from
 * the builder's next action, and the workout screen opens after saving. Each hop takes the intent
 * main or the previous screen recorded and builds the next activity from it. The pager's result is
 * handed back to main by hand. The final checks read the saved workout from the opened intent's
 * parcelable extra, and its screen link from the workout-screen table.
 */
package com.mirotec.fitnessbuilder;

import static com.mirotec.fitnessbuilder.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.builder.BuilderExerciseActivity;
import com.mirotec.fitnessbuilder.controller.builder.BuilderFragment;
import com.mirotec.fitnessbuilder.controller.builder.BuilderSaveActivity;
import com.mirotec.fitnessbuilder.controller.workout.WorkoutActivity;
import com.mirotec.fitnessbuilder.db.DBProvider;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.Exercise;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The builder section: a screen found by search is added to the workout in the pager, the workout
 * is named and saved; it is stored with its screen, marked for sync, and opened.
 */
@RunWith(RobolectricTestRunner.class)
public class BuildWorkoutTest {

    @Test
    public void aScreenFoundBySearchIsSavedInANewWorkout() throws Exception {
        Robolectric.setupContentProvider(DBProvider.class, "com.mirotec.fitnessbuilder.db.DBProvider");
        App app = (App) RuntimeEnvironment.getApplication();
        // Both storage permissions are granted before the builder starts, so any permission check
        // the screens make passes.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.currentUser.setLoggedInUser(new User.UserBuilder().setEmail("a@b.org").setAuthToken("t")
                .setAccessLevel(User.AccessLevel.STANDARD).create());
        ContentResolver resolver = app.getContentResolver();
        // This single screen row, titled Push up with device id 7, is the only row the search can
        // return.
        resolver.insert(Tables.screenTable.getUri(), Tables.screenTable.toContentValues(new Exercise.ExerciseBuilder()
                .setServerId("screen-1").setDeviceId(7).setType(Exercise.MediaType.EXERCISE)
                .setTitle("Push up").setSortOrder(1).build()));

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createBuilderIntent(app, BuilderFragment.BuilderType.NEW, null)).setup().get();
        assertTrue(main.getCurrentFragment() instanceof BuilderFragment);
        // The search tab is selected before the query is set. setQuery with true also submits the
        // query.
        main.findViewById(R.id.tab_search).performClick();
        ((SearchView) main.findViewById(R.id.filter_search_view)).setQuery("push", true);
        RecyclerView screens = main.findViewById(R.id.screens_recycler);
        // Exactly one result is expected: the seeded screen.
        waitFor(() -> screens.getChildCount() == 1);

        screens.getChildAt(0).performClick();
        Intent pagerIntent = shadowOf(main).getNextStartedActivity();
        BuilderExerciseActivity pager = Robolectric.buildActivity(BuilderExerciseActivity.class, pagerIntent).setup().get();
        ViewPager pages = pager.findViewById(R.id.screens_pager);
        // The pager holds one page, the clicked screen.
        waitFor(() -> pages.getAdapter().getCount() == 1);
        // icPlus adds the shown screen to the workout. Back then finishes the pager, and its
        // result intent is delivered to main with RESULT_OK.
        pager.findViewById(R.id.icPlus).performClick();
        pager.onBackPressed();
        shadowOf(main).receiveResult(pagerIntent, Activity.RESULT_OK, shadowOf(pager).getResultIntent());
        // Idling lets main apply the returned screen before the next menu item is clicked.
        shadowOf(Looper.getMainLooper()).idle();

        // menu_builder_next records a start of the save screen, which is built from that intent
        // with its extras.
        shadowOf(main).clickMenuItem(R.id.menu_builder_next);
        BuilderSaveActivity details = Robolectric.buildActivity(BuilderSaveActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) details.findViewById(R.id.editTextName)).setText("Morning");
        shadowOf(details).clickMenuItem(R.id.menu_save);

        // Saved, the workout is read back from its row and opened.
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        // peekNextStartedActivity only looked at the intent while waiting, and
        // getNextStartedActivity now consumes it.
        Intent opened = shadowOf(details).getNextStartedActivity();
        assertEquals(WorkoutActivity.class.getName(), opened.getComponent().getClassName());
        // The opened intent carries the workout as read back after saving, so the name and
        // needSync are checked on this extra.
        WorkoutEntity saved = opened.getParcelableExtra("workout");
        assertEquals("Morning", saved.name);
        assertTrue(saved.needSync); // need_sync
        // The link row is queried by the server id the saved workout carries. Exactly one link, to
        // screen-1, must exist.
        try (Cursor rows = resolver.query(Tables.workoutScreenTable.getUri(), new String[]{"screen_server_id"},
                "workout_server_id = ?", new String[]{saved.serverId}, null)) {
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            assertEquals("screen-1", rows.getString(0));
        }
    }
}
