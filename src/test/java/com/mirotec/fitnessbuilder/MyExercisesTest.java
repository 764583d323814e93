/*
 * Exercises its two flows against DBProvider as a STANDARD user with a fixed token and no backend.
 * The first drives MainActivity into MyExercisesListFragment, then into the editor started by the
 * add button. It sets a name and a cropped image, saves through the menu, and checks both the
 * screenTable row and the list. The second seeds exercises, a workout and a log straight through
 * batched provider operations. It then deletes through the fragment's confirmation callback and
 * waits until the exercise row is flagged. Both tests read and write the same screenTable, which
 * stores the exercises; the log's per-exercise rows live in workoutLogScreenTable.
 */
package com.mirotec.fitnessbuilder;

import static com.mirotec.fitnessbuilder.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.exercise.my.MyExerciseActivity;
import com.mirotec.fitnessbuilder.controller.exercise.my.MyExercisesListFragment;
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
import java.util.List;

import org.joda.time.LocalDateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The "exercises" section: a new exercise, named and given a picture, is stored as the user's own
 * (custom, marked for sync) and the section lists it. A deleted exercise leaves its logs with the
 * other exercises done.
 */
@RunWith(RobolectricTestRunner.class)
public class MyExercisesTest {

    @Test
    public void aCreatedExerciseIsStoredAndListed() throws Exception {
        // Registers the provider before any screen or resolver call touches the database.
        Robolectric.setupContentProvider(DBProvider.class, "com.mirotec.fitnessbuilder.db.DBProvider");
        App app = (App) RuntimeEnvironment.getApplication();
        app.currentUser.setLoggedInUser(new User.UserBuilder().setEmail("a@b.org").setAuthToken("t")
                .setAccessLevel(User.AccessLevel.STANDARD).create());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.createHomeIntent(app)).setup().get();
        // The fragment's views, including add_exercise, only exist once the looper is idled on the
        // next line.
        main.showFragment(new MyExercisesListFragment());
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.add_exercise).performClick();
        // The editor is built from the Intent MainActivity recorded when the add button was
        // clicked.
        MyExerciseActivity editor = Robolectric.buildActivity(MyExerciseActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) editor.findViewById(R.id.name_edit)).setText("Wall sit");
        // Calls the crop callback directly instead of going through an image picker; this URI
        // string is what image_name must hold below.
        editor.onImageCropped(Uri.parse("file:///sdcard/wall.jpg"));
        shadowOf(editor).clickMenuItem(R.id.menu_save);
        // Saving completes off the click, so this waits for the editor to finish before the
        // database is queried.
        waitFor(editor::isFinishing);

        try (Cursor c = app.getContentResolver().query(Tables.screenTable.getUri(),
                new String[]{"is_custom", "need_sync", "image_name"}, "title = ?", new String[]{"Wall sit"}, null)) {
            assertTrue(c.moveToFirst());
            // is_custom and need_sync are both stored as 1 for a user-made exercise.
            assertEquals(1, c.getInt(0));
            assertEquals(1, c.getInt(1));
            assertEquals("file:///sdcard/wall.jpg", c.getString(2));
        }
        RecyclerView list = main.findViewById(R.id.exercises_recycler);
        // A child count of exactly one means only the new exercise is listed.
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Wall sit", ((TextView) list.getChildAt(0).findViewById(R.id.exercise_name)).getText().toString());
    }

    @Test
    public void aDeletedExerciseLeavesTheOtherExercisesOfALog() throws Exception {
        Robolectric.setupContentProvider(DBProvider.class, "com.mirotec.fitnessbuilder.db.DBProvider");
        App app = (App) RuntimeEnvironment.getApplication();
        app.currentUser.setLoggedInUser(new User.UserBuilder().setEmail("a@b.org").setAuthToken("t")
                .setAccessLevel(User.AccessLevel.STANDARD).create());

        // A workout of squat, wall sit, squat, and its log with a set of each
        ContentResolver resolver = app.getContentResolver();
        // Kept in a variable because the same object is later handed to onDeleteConfirmed.
        Exercise wallSit = new Exercise.ExerciseBuilder().setServerId("s-x").setTitle("Wall sit").build();
        resolver.applyBatch("com.mirotec.fitnessbuilder.db.DBProvider", Tables.screenTable.insertOperations(wallSit));
        resolver.applyBatch("com.mirotec.fitnessbuilder.db.DBProvider", Tables.screenTable.insertOperations(
                new Exercise.ExerciseBuilder().setServerId("s-a").setTitle("Squat").build()));
        // The order is squat, wall sit, squat, so the wall sit sits at position 2 of 3.
        List<String> screens = Arrays.asList("s-a", "s-x", "s-a");
        ArrayList<Trainer> exercises = new ArrayList<>();
        for (String screen : screens) exercises.add(new Trainer.Builder().setScreenServerId(screen).create());
        resolver.applyBatch("com.mirotec.fitnessbuilder.db.DBProvider", Tables.workoutTable.insertOperations(new WorkoutEntity.WorkoutBuilder()
                .setServerId("w-1").setName("Legs").setType(WorkoutEntity.WorkoutType.USER).setExercises(exercises).build()));
        // All log operations go into one list and are applied as a single batch.
        ArrayList<android.content.ContentProviderOperation> ops = new ArrayList<>();
        ops.add(Tables.WorkoutLogOperations.insert(new WorkoutLog.Builder().setServerId("log-1").setWorkoutServerId("w-1")
                .setType(WorkoutEntity.WorkoutType.USER).setLoggedAt(new LocalDateTime(2024, 3, 5, 18, 30)).create()).build());
        // For i = 0, 1, 2 this writes order_num and position 1, 2, 3 with set ids set-0 to set-2;
        // the wall sit gets order_num 2.
        for (int i = 0; i < screens.size(); i++) {
            ops.add(Tables.workoutLogScreenTable.insertOperation(new Athlete.Builder().setWorkoutLogServerId("log-1")
                    .setScreenServerId(screens.get(i)).setOrderNum(i + 1).setTrackingType(ExerciseGroup.GoalLevel.STRENGTH).create()).build());
            ops.add(Tables.SetOperations.insert(new ExerciseGroup.Builder().setServerId("set-" + i).setWorkoutLogServerId("log-1")
                    .setScreenServerId(screens.get(i)).setPosition(i + 1).setSetNum(1).setRep(10)
                    .setGoalLevel(ExerciseGroup.GoalLevel.STRENGTH).build()).build());
        }
        resolver.applyBatch("com.mirotec.fitnessbuilder.db.DBProvider", ops);

        // The user deletes the wall sit from the exercises section
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.createHomeIntent(app)).setup().get();
        MyExercisesListFragment section = new MyExercisesListFragment();
        main.showFragment(section);
        shadowOf(Looper.getMainLooper()).idle();
        // Calling the confirmation callback directly skips any confirm dialog.
        section.onDeleteConfirmed(wallSit);
        // The deletion flags the row with mark_deleted = 1 rather than removing it, so the wait
        // polls for that flag.
        waitFor(() -> {
            try (Cursor c = resolver.query(Tables.screenTable.getUri(), new String[]{"mark_deleted"}, "server_id = ?", new String[]{"s-x"}, null)) {
                return c.moveToFirst() && c.getInt(0) == 1;
            }
        });

        // The log keeps both squats
        try (Cursor c = resolver.query(Tables.workoutLogScreenTable.getUri(), new String[]{"order_num"},
                "workout_log_server_id = ?", new String[]{"log-1"}, "order_num")) {
            // With the wall sit's row (order 2) gone, two rows remain sorted by order_num.
            assertEquals(2, c.getCount());
            c.moveToFirst();
            // The squats keep their original numbers 1 and 3 rather than being renumbered to 1 and
            // 2.
            assertEquals(1, c.getInt(0));
            c.moveToNext();
            assertEquals(3, c.getInt(0));
        }
    }
}
