/*
 * Copies the seeded database from its zipped asset and writes six workout-screen rows for two
 * workouts in shuffled order. It then runs the workout's target-set query straight on SQLite to
 * check which rows come back and in what order.
 */
package com.mirotec.fitnessbuilder.db.dao;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mirotec.fitnessbuilder.db.core.QueryInfo;
import com.mirotec.fitnessbuilder.model.Trainer;
import com.mirotec.fitnessbuilder.model.WorkoutSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.zip.ZipInputStream;

/**
 * The builder reads back a workout's target sets: the rows of that workout only, by screen order
 * and then set position; a screen saved without sets reads position 0.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkoutTargetSetsQueryTest {

    private static void insertRow(SQLiteDatabase db, String workout, String screen, int order, WorkoutSet set) {
        db.insertOrThrow("workout_screens", null, Tables.workoutScreenTable.toContentValues(new Trainer.Builder()
                .setWorkoutServerId(workout).setScreenServerId(screen).setOrderNum(order).setWorkoutSet(set).create()));
    }

    private static WorkoutSet set(int position, int rep) {
        // The position doubles as the set number, so one value identifies each row's set.
        return new WorkoutSet.Builder().setPosition(position).setSetNum(position).setRep(rep).build();
    }

    @Test
    public void targetSetsAreTheWorkoutsRowsByScreenThenPosition() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "seed.db");
        try (ZipInputStream zip = new ZipInputStream(
                RuntimeEnvironment.getApplication().getAssets().open("seed/seed_db.zip"))) {
            zip.getNextEntry();
            Files.copy(zip, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Rows go in press before squat and position 2 before 1, so the expected order can only
        // come from the query's sort.
        insertRow(db, "w1", "press", 2, set(2, 8));
        insertRow(db, "w1", "squat", 1, set(2, 10));
        insertRow(db, "w1", "press", 2, set(1, 12));
        insertRow(db, "w1", "squat", 1, set(1, 15));
        // A screen with no set. The test later expects it to read back with a workout set whose
        // position is 0, not a null set.
        insertRow(db, "w1", "plank", 3, null);
        // Another workout's row with the same screen; it must be left out, which gives five rows.
        insertRow(db, "w2", "squat", 1, set(1, 20));

        QueryInfo q = Tables.workoutScreenTable.queryByWorkoutServerId("w1");
        List<Trainer> rows;
        try (Cursor c = db.query("workout_screens", q.projection, q.selection, q.selectionArgs,
                null, null, q.sortOrder)) {
            rows = Tables.workoutScreenTable.fromCursorList(c);
        }

        assertEquals(5, rows.size());
        // Expected order: squat (order 1) positions 1 and 2, reps 15 and 10; press (order 2)
        // positions 1 and 2, reps 12 and 8; then plank (order 3).
        assertEquals(15, rows.get(0).workoutSet.rep);
        assertEquals(10, rows.get(1).workoutSet.rep);
        assertEquals(12, rows.get(2).workoutSet.rep);
        assertEquals(8, rows.get(3).workoutSet.rep);
        assertEquals("plank", rows.get(4).screenServerId);
        assertEquals(0, rows.get(4).workoutSet.position);
        db.close();
    }
}
