/*
 * Copies the seeded database out of its zipped asset into the cache directory and writes six
 * history rows, five of which differ from the wanted page by one field each. It then runs the
 * page's query straight on SQLite to check which rows come back and in what order.
 */
package com.mirotec.fitnessbuilder.db.dao;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mirotec.fitnessbuilder.db.core.QueryInfo;
import com.mirotec.fitnessbuilder.model.ExerciseGroup;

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
 * An exercise page of the player lists the sets of its own screen and position in the running
 * log, in set order, without the deleted ones.
 */
@RunWith(RobolectricTestRunner.class)
public class ExerciseSetsQueryTest {

    private static void insertSet(SQLiteDatabase db, String log, String screen, int position, int setNum,
                                  int rep, boolean deleted) {
        // Each server id joins log, screen, position and set number, for example
        // GENERATED-log1squat22, so no two rows here share one.
        db.insertOrThrow("history_reps", null, Tables.historyRepsTable.toContentValues(new ExerciseGroup.Builder()
                .setServerId("GENERATED-" + log + screen + position + setNum)
                .setWorkoutLogServerId(log).setScreenServerId(screen).setPosition(position)
                .setSetNum(setNum).setRep(rep).setMarkDeleted(deleted).build()));
    }

    @Test
    public void pageSetsAreThoseOfItsScreenInTheLogInSetOrder() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "seed.db");
        try (ZipInputStream zip = new ZipInputStream(
                RuntimeEnvironment.getApplication().getAssets().open("seed/seed_db.zip"))) {
            // getNextEntry moves the stream to the start of the first entry, so Files.copy writes
            // that entry's bytes and not the zip file itself.
            zip.getNextEntry();
            Files.copy(zip, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        insertSet(db, "log1", "squat", 2, 2, 8, false);
        // Set 1 is written after set 2, so the expected rep order of 10 then 8 comes from the
        // query's sort and not from insertion order.
        insertSet(db, "log1", "squat", 2, 1, 10, false);
        // This row and the three below each break one rule: set 3 is deleted, then position 5,
        // screen press and log0.
        insertSet(db, "log1", "squat", 2, 3, 6, true);
        insertSet(db, "log1", "squat", 5, 1, 12, false);
        insertSet(db, "log1", "press", 2, 1, 15, false);
        insertSet(db, "log0", "squat", 2, 1, 20, false);

        QueryInfo q = Tables.historyRepsTable.forLogScreen("log1", "squat", 2);
        List<ExerciseGroup> sets;
        try (Cursor c = db.query("history_reps", q.projection, q.selection, q.selectionArgs,
                null, null, q.sortOrder)) {
            sets = Tables.historyRepsTable.fromCursorList(c);
        }

        assertEquals(2, sets.size());
        assertEquals(10, sets.get(0).rep);
        assertEquals(8, sets.get(1).rep);
        db.close();
    }
}
