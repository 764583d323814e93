package com.mirotec.fitnessbuilder;

import static com.mirotec.fitnessbuilder.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import com.mirotec.fitnessbuilder.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The "exercises" section: a new exercise, named and given a picture, is stored as the user's own
 * (custom, marked for sync) and the section lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class MyExercisesTest {

    @Test
    public void aCreatedExerciseIsStoredAndListed() throws Exception {
        Robolectric.setupContentProvider(DBProvider.class, "com.mirotec.fitnessbuilder.db.DBProvider");
        App app = (App) RuntimeEnvironment.getApplication();
        app.currentUser.setLoggedInUser(new User.UserBuilder().setEmail("a@b.org").setAuthToken("t")
                .setAccessLevel(User.AccessLevel.STANDARD).create());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.createHomeIntent(app)).setup().get();
        main.showFragment(new MyExercisesListFragment());
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.add_exercise).performClick();
        MyExerciseActivity editor = Robolectric.buildActivity(MyExerciseActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) editor.findViewById(R.id.name_edit)).setText("Wall sit");
        editor.onImageCropped(Uri.parse("file:///sdcard/wall.jpg"));
        shadowOf(editor).clickMenuItem(R.id.menu_save);
        waitFor(editor::isFinishing);

        try (Cursor c = app.getContentResolver().query(Tables.screenTable.getUri(),
                new String[]{"is_custom", "need_sync", "image_name"}, "title = ?", new String[]{"Wall sit"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getInt(0));
            assertEquals(1, c.getInt(1));
            assertEquals("file:///sdcard/wall.jpg", c.getString(2));
        }
        RecyclerView list = main.findViewById(R.id.exercises_recycler);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Wall sit", ((TextView) list.getChildAt(0).findViewById(R.id.exercise_name)).getText().toString());
    }
}
