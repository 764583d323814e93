/*
 * A @Before step gives every test a database with the provider registered, a signed-in user, and
 * the stored workout "w-1" made of two exercise screens, s-1 and s-2. The library tests add their
 * own rows through insert and libraryProduct. Tests open the hub, the workout, the player and the
 * filter as Robolectric activities and take each next started intent from the shadow. They use
 * waitFor wherever a list fills from a background loader. startStoredWorkout is shared by the two
 * player tests. texts reads only the rows a RecyclerView has laid out, which is why checks wait on
 * it rather than read once.
 */
package com.mirotec.fitnessbuilder;

import static com.mirotec.fitnessbuilder.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.exercise.ExerciseHeaderImageFragment;
import com.mirotec.fitnessbuilder.controller.exercise.ExerciseScreenActivity;
import com.mirotec.fitnessbuilder.controller.exercise.ExerciseScreenFragment;
import com.mirotec.fitnessbuilder.controller.log.LogSelectedActivity;
import com.mirotec.fitnessbuilder.controller.workout.MyWorkoutsFragment;
import com.mirotec.fitnessbuilder.controller.workout.FilterWorkoutActivity;
import com.mirotec.fitnessbuilder.controller.workout.ProductsFragment;
import com.mirotec.fitnessbuilder.controller.workout.SelectFilterGoalFragment;
import com.mirotec.fitnessbuilder.controller.workout.WorkoutActivity;
import com.mirotec.fitnessbuilder.controller.workout.WorkoutsHubFragment;
import com.mirotec.fitnessbuilder.db.DBProvider;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.Exercise;
import com.mirotec.fitnessbuilder.model.Trainer;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.WorkoutLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The workouts of the hub's "My workouts" tab: a workout stored with its screens opens with its
 * exercises, and doing it in the player stores its log; its YouTube video, played and stopped
 * there, gives the exercise's image back. A text search of the library lists the
 * products that match it, and a goal picked in its filter lists the product linked to that goal.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkoutJobsTest {

    private App app;
    private ContentResolver resolver;

    /**
     * The token "t" is not checked against any server, since these tests never sync.
     */
    @Before
    public void storeWorkoutAndSignIn() throws Exception {
        Robolectric.setupContentProvider(DBProvider.class, "com.mirotec.fitnessbuilder.db.DBProvider");
        app = (App) RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        app.currentUser.setLoggedInUser(new User.UserBuilder().setEmail("a@b.org").setAuthToken("t")
                .setAccessLevel(User.AccessLevel.STANDARD).create());

        // Two exercise screens and a workout of the user listing them, stored as the app stores
        // an unlocked workout (ApiCommands.unlockSharedWorkout).
        List<Exercise> screens = Arrays.asList(screen("s-1", "Squat"), screen("s-2", "Push-up"));
        // Each workout entry refers to its screen by server id and also carries the screen object
        // itself.
        List<Trainer> workoutScreens = new ArrayList<>();
        for (Exercise screen : screens) {
            workoutScreens.add(new Trainer.Builder().setScreenServerId(screen.serverId).setAvatar(screen).create());
        }
        // The screens' operations come first and the workout's after them, all applied in one
        // batch.
        ArrayList<ContentProviderOperation> ops = new ArrayList<>(Tables.screenTable.toOperations(screens));
        ops.addAll(Tables.workoutTable.insertOperations(new WorkoutEntity.WorkoutBuilder().setServerId("w-1")
                .setName("Leg day").setType(WorkoutEntity.WorkoutType.USER).setExercises(workoutScreens).create()));
        // The authority must match the one DBProvider was registered under at the start of this
        // method.
        resolver.applyBatch("com.mirotec.fitnessbuilder.db.DBProvider", ops);
    }

    /**
     * Builds an exercise screen of media type EXERCISE with the given server id and title.
     */
    private static Exercise screen(String serverId, String title) {
        return new Exercise.ExerciseBuilder().setServerId(serverId).setTitle(title)
                .setType(Exercise.MediaType.EXERCISE).build();
    }

    /** A row, its columns and values in pairs. */
    private void insert(Uri uri, Object... pairs) {
        // Every value is stored as its String.valueOf text. For example, insert(uri, "device_id",
        // 1, "name", "X") stores device_id "1" and name "X". An odd number of arguments makes
        // pairs[i + 1] run past the end and throw.
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        resolver.insert(uri, values);
    }

    /** A library product linked to a goal, with a program and a workout, as the content sync stores them. */
    private void libraryProduct(int id, String name, int goal) {
        // Access level 0 on the product and its workout is what these tests use for a library item
        // visible to a standard user.
        insert(Tables.productTable.getUri(), "device_id", id, "name", name, "device_access_level", 0);
        // Ties the product to the goal; the goal filter test relies on this link.
        insert(Tables.productGoalTable.getUri(), "product_device_id", id, "goal_device_id", goal);
        // Ids are derived from the product id so that two products never collide. For product 2,
        // the program is 20 and its workout is 200.
        insert(Tables.programTable.getUri(), "device_id", 10 * id, "name", "Week 1", "product_device_id", id);
        // The workout is of type SYSTEM and not marked deleted, and it points back to the program
        // by its derived id.
        insert(Tables.workoutTable.getUri(), "device_id", 100 * id, "name", "Day 1", "program_device_id", 10 * id,
                "workout_type", WorkoutEntity.WorkoutType.SYSTEM.id, "device_access_level", 0, "mark_deleted", 0);
    }

    /** The hub's Programs tab. */
    private static ProductsFragment library(MainActivity main) {
        // Returns the first ProductsFragment among the hub's child fragments, or null if none is
        // attached.
        for (Fragment f : ((WorkoutsHubFragment) main.getCurrentFragment()).getChildFragmentManager().getFragments()) {
            if (f instanceof ProductsFragment) {
                return (ProductsFragment) f;
            }
        }
        return null;
    }

    /**
     * Collects the text of the view with the given id in each child laid out now. Children without
     * that view, such as headers, are skipped, so the result holds only matching rows.
     */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View text = list.getChildAt(i).findViewById(id);
            if (text != null) {
                texts.add(((TextView) text).getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void aStoredWorkoutOpensFromTheHubWithItsExercises() throws Exception {
        // The hub is opened on tab 1 here, while the library tests use tab 0.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createWorkoutsHubIntent(app, 1)).setup().get();
        WorkoutsHubFragment hub = (WorkoutsHubFragment) main.getCurrentFragment();
        // Keeps the last MyWorkoutsFragment found among the hub's children.
        MyWorkoutsFragment mine = null;
        for (Fragment f : hub.getChildFragmentManager().getFragments()) {
            if (f instanceof MyWorkoutsFragment) {
                mine = (MyWorkoutsFragment) f;
            }
        }
        RecyclerView workouts = mine.getView().findViewById(R.id.my_workouts_recycler);
        // The list fills from a loader, so the test waits for its first row.
        waitFor(() -> workouts.getChildCount() > 0);
        assertEquals(Arrays.asList("Leg day"), texts(workouts, R.id.name_text));

        // Tapping the row records a start request instead of opening the screen; the intent is
        // checked and then built by hand.
        workouts.getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WorkoutActivity.class.getName(), next.getComponent().getClassName());

        WorkoutActivity workout = Robolectric.buildActivity(WorkoutActivity.class, next).setup().get();
        RecyclerView exercises = workout.findViewById(R.id.screens_recycler);
        // More than two children are waited for, although only two titles are expected; rows
        // without title_text are left out by texts.
        waitFor(() -> exercises.getChildCount() > 2);
        assertEquals(Arrays.asList("Squat", "Push-up"), texts(exercises, R.id.title_text));
    }

    /** The stored workout opened and started: the player's intent. */
    private Intent startStoredWorkout() throws Exception {
        // The stored workout "w-1" is the only one in the database, so the first unassigned
        // workout is it.
        WorkoutEntity stored;
        try (Cursor cursor = Tables.workoutDao.queryUnassignedWorkouts(null).query(resolver)) {
            stored = Tables.workoutDao.firstFromCursor(cursor);
        }
        WorkoutActivity workout = Robolectric.buildActivity(WorkoutActivity.class,
                WorkoutActivity.createIntent(app, stored)).setup().get();
        // The player starts after the click is handled, so the test waits for the start request
        // and then takes it, consuming it from the shadow.
        workout.findViewById(R.id.start_workout_button).performClick();
        waitFor(() -> shadowOf(workout).peekNextStartedActivity() != null);
        return shadowOf(workout).getNextStartedActivity();
    }

    @Test
    public void doingTheWorkoutInThePlayerStoresItsLog() throws Exception {
        Intent next = startStoredWorkout();
        assertEquals(ExerciseScreenActivity.class.getName(), next.getComponent().getClassName());

        // Storage granted before, so the player asks nothing.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ExerciseScreenActivity player = Robolectric.buildActivity(ExerciseScreenActivity.class, next).setup().get();
        ViewPager pages = player.findViewById(R.id.screens_pager);
        // Three pages are waited for while two screens are stored, so the pager holds one page
        // beyond the exercises.
        waitFor(() -> pages.getAdapter().getCount() == 3);
        // Ten reps in the first set of the first exercise.
        EditText reps = null;
        for (Fragment page : player.getSupportFragmentManager().getFragments()) {
            // The page whose "position" argument is 0 is the first exercise's page, which holds
            // the reps field.
            if (page instanceof ExerciseScreenFragment && page.getArguments().getInt("position") == 0) {
                reps = page.getView().findViewById(R.id.edit_reps);
            }
        }
        // Focusing, typing and leaving the field mirrors a user entering the reps, before the
        // pager moves on.
        reps.requestFocus();
        reps.setText("10");
        reps.clearFocus();
        // Moves through page 1 to page 2, the last of the three, before saving.
        pages.setCurrentItem(1);
        pages.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Saving starts LogSelectedActivity once the log is stored, so that start request is
        // waited for.
        player.findViewById(R.id.button_save).performClick();
        waitFor(() -> shadowOf(player).peekNextStartedActivity() != null);
        assertEquals(LogSelectedActivity.class.getName(),
                shadowOf(player).getNextStartedActivity().getComponent().getClassName());

        // One log of the workout, with a row for each exercise screen done.
        WorkoutLog log;
        // Exactly one active log of "w-1" must exist after one save.
        try (Cursor cursor = Tables.workoutLogTable.selectActiveByWorkoutId("w-1").query(resolver)) {
            assertEquals(1, cursor.getCount());
            log = Tables.workoutLogTable.firstFromCursor(cursor);
        }
        try (Cursor cursor = Tables.workoutLogScreenTable.selectByLogServerId(log.serverId).query(resolver)) {
            // Two rows are expected, one per stored screen, even though reps were entered only on
            // the first.
            assertEquals(2, cursor.getCount());
        }
        // The reps row for set 1 of screen s-1 in this log must hold the 10 typed above.
        try (Cursor cursor = Tables.historyRepsTable.forLogScreen(log.serverId, "s-1", 1).query(resolver)) {
            assertEquals(10, Tables.historyRepsTable.firstFromCursor(cursor).rep);
        }
    }

    @Test
    public void aYouTubeVideoPlayedAndStoppedInThePlayerShowsTheExerciseImageAgain() throws Exception {
        // Screen s-1 is given a YouTube URL before the player is built, so the player loads it
        // with the video.
        ContentValues video = new ContentValues();
        video.put("video_url", "https://www.youtube.com/watch?v=abc");
        resolver.update(Tables.screenTable.getUri(), video, "server_id=?", new String[] { "s-1" });
        ExerciseScreenActivity player = Robolectric.buildActivity(ExerciseScreenActivity.class,
                startStoredWorkout()).setup().get();
        ViewPager pages = player.findViewById(R.id.screens_pager);
        waitFor(() -> pages.getAdapter().getCount() == 3);
        // Idling runs posted page setup, so the icon click below finds the header ready.
        shadowOf(Looper.getMainLooper()).idle();

        // the video icon plays the exercise's video, and a second tap goes back to its image
        player.findViewById(R.id.icVideo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The header is read from the pager's first child once the video is playing. Its image is
        // hidden while the video plays and shown again, with the title, after the second tap.
        View header = pages.getChildAt(0).findViewById(R.id.root_layout);
        assertEquals(View.GONE, header.findViewById(R.id.image_view).getVisibility());
        player.findViewById(R.id.icVideo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, header.findViewById(R.id.image_view).getVisibility());
        assertEquals(View.VISIBLE, header.findViewById(R.id.tv_title).getVisibility());
    }

    /**
     * The test passes if setUserVisibleHint returns without throwing on a fragment that has no
     * view.
     */
    @Test
    public void aHeaderPageMarkedVisibleBeforeItsViewExistsDoesNotCrash() {
        // as a pager does with a page it has not yet created
        ExerciseHeaderImageFragment.newInstance(null, null, false).setUserVisibleHint(true);
    }

    @Test
    public void aTextSearchOfTheLibraryListsTheMatchingProduct() throws Exception {
        // One product, "Squat Strength", linked to goal 48.
        libraryProduct(1, "Squat Strength", 48);

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createWorkoutsHubIntent(app, 0)).setup().get();
        ProductsFragment library = library(main);
        SearchView search = library.getView().findViewById(R.id.filter_search_view);
        RecyclerView products = library.getView().findViewById(R.id.recycler);
        View noMatch = library.getView().findViewById(R.id.ll_no_workouts);
        // setQuery with false only changes the text without submitting it. The lower-case "squat"
        // must still list "Squat Strength", so the match does not depend on case.
        search.setQuery("squat", false);
        waitFor(() -> texts(products, R.id.name_text).contains("Squat Strength"));

        // No product matches "rowing"; the empty-state view must appear and the list must be
        // hidden.
        search.setQuery("rowing", false);
        waitFor(() -> noMatch.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, products.getVisibility());
    }

    @Test
    public void aGoalPickedInTheFilterNarrowsTheProgramsToItsProduct() throws Exception {
        // two library products, each linked to its own goal
        insert(Tables.goalDao.getUri(), "device_id", 48, "name", "Muscle tone", "device_access_level", 0);
        // Goals 48 and 49 each get one product below, so picking one goal should leave a single
        // product listed.
        insert(Tables.goalDao.getUri(), "device_id", 49, "name", "Endurance", "device_access_level", 0);
        String[] names = { "Tone Up", "Run Far" };
        libraryProduct(1, names[0], 48);
        libraryProduct(2, names[1], 49);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createWorkoutsHubIntent(app, 0)).setup().get();
        ProductsFragment library = library(main);
        RecyclerView products = library.getView().findViewById(R.id.recycler);
        // Both products must be listed before filtering, so that the narrowed list is a real
        // change.
        waitFor(() -> texts(products, R.id.name_text).containsAll(Arrays.asList(names)));

        // filter → Goal: tick "Muscle tone", back, Apply
        library.getView().findViewById(R.id.filter).performClick();
        // The filter screen is opened for a result, and its intent is kept to deliver the answer
        // back later.
        ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
        FilterWorkoutActivity filter = Robolectric.buildActivity(FilterWorkoutActivity.class, forResult.intent).setup().get();
        filter.findViewById(R.id.filter_goal).performClick();
        // Idling commits the fragment transaction, so the goal picker can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        SelectFilterGoalFragment picker = (SelectFilterGoalFragment) filter.getSupportFragmentManager()
                .findFragmentByTag(SelectFilterGoalFragment.className);
        ListView goals = picker.getView().findViewById(R.id.list);
        // Waits for both goals to load, then clicks position 0, expected to be "Muscle tone".
        waitFor(() -> goals.getAdapter().getCount() == 2);
        goals.performItemClick(null, 0, 0);
        // Back closes the picker and returns to the filter screen, where Apply sets the result.
        filter.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        filter.findViewById(R.id.apply).performClick();
        // The filter's result code and intent are handed to MainActivity as the answer to the
        // filter request.
        shadowOf(main).receiveResult(forResult.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        // Only the product linked to goal 48 must remain.
        waitFor(() -> texts(products, R.id.name_text).equals(Arrays.asList("Tone Up")));
    }
}
