/*
 * Opens a fresh copy of the seeded database before each test and closes it after. Each test writes
 * model objects through the DAO tables' content-value converters and reads them back through their
 * QueryInfo builders. The query helper runs each QueryInfo with the table's own name and grouping,
 * so joined detail tables come back as model objects. One test covers a workout, a screen and the
 * link between them; the other covers a workout log and its set rows waiting for sync.
 */
package com.mirotec.fitnessbuilder.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mirotec.fitnessbuilder.db.core.QueryInfo;
import com.mirotec.fitnessbuilder.model.Exercise;
import com.mirotec.fitnessbuilder.model.ExerciseGroup;
import com.mirotec.fitnessbuilder.model.Trainer;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.WorkoutLog;
import com.mirotec.fitnessbuilder.model.WorkoutSet;

import org.joda.time.LocalDateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipInputStream;

/**
 * The seed asset the build makes holds a database that takes what the DAOs write and answers
 * their queries, run the way DBProvider runs them.
 */
@RunWith(RobolectricTestRunner.class)
public class SeedSchemaTest {

    private SQLiteDatabase db;

    @Before
    public void openSeed() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "seed.db");
        try (ZipInputStream zip = new ZipInputStream(RuntimeEnvironment.getApplication().getAssets().open("seed/seed_db.zip"))) {
            // The archive must start with the expected entry name, and its bytes are what gets
            // copied to seed.db. REPLACE_EXISTING lets each test overwrite the copy the previous
            // test left.
            assertEquals("19700101_000000_000", zip.getNextEntry().getName());
            Files.copy(zip, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // The schema version stored in the copied database must equal 26. A seed built at another
        // version fails here, before any test body runs.
        assertEquals(26, db.getVersion());
    }

    @After
    public void close() {
        db.close();
    }

    /**
     * Generic over any table whose model type extends TemporaryIds. The cursor is closed once
     * fromCursorList has read every row into a list.
     */
    private <T extends com.mirotec.fitnessbuilder.model.TemporaryIds> List<T> query(EntityTable<T> table, QueryInfo q) {
        try (Cursor c = db.query(table.getTableName(), q.projection, q.selection, q.selectionArgs,
                table.getGroupBy(), table.getDefaultOrder(), q.sortOrder)) {
            return table.fromCursorList(c);
        }
    }

    @Test
    public void workoutWithScreensComesBackWithItsScreen() {
        WorkoutEntity workout = new WorkoutEntity.WorkoutBuilder().setServerId("GENERATED-w1").setName("Legs")
                .setType(WorkoutEntity.WorkoutType.USER).setEstimatedTime(30).setNeedSync(true).create();
        // insertOrThrow returns the new rowid. It is passed back below on a copy built from this
        // workout, so queryByWorkout gets the id the database assigned.
        long rowId = db.insertOrThrow("workouts", null, Tables.workoutTable.toContentValues(workout));
        db.insertOrThrow("screens", null, Tables.screenTable.toContentValues(new Exercise.ExerciseBuilder()
                .setServerId("s1").setTitle("Squat").setType(Exercise.MediaType.EXERCISE).build()));
        db.insertOrThrow("workout_screens", null, Tables.workoutScreenTable.toContentValues(new Trainer.Builder()
                .setWorkoutServerId("GENERATED-w1").setScreenServerId("s1").setOrderNum(1)
                .setWorkoutSet(new WorkoutSet.Builder().setRep(12).setSetNum(1).build()).create()));

        // The setNeedSync(true) above is what this query is expected to pick up, with this workout
        // as its first row.
        List<WorkoutEntity> pending = query(Tables.workoutTable, Tables.workoutTable.queryNeedingSync());
        assertEquals("Legs", pending.get(0).name);
        List<Trainer> screens = query(Tables.workoutScreenDetailTable,
                Tables.workoutScreenDetailTable.queryByWorkout(new WorkoutEntity.WorkoutBuilder(workout).setId(rowId).create()));

        assertEquals(1, screens.size());
        // The detail row is expected to carry the screen's title from the screens table and the
        // rep from the set stored on the link row.
        assertEquals("Squat", screens.get(0).avatar.title);
        assertEquals(12, screens.get(0).workoutSet.rep);
    }

    @Test
    public void workoutLogAndItsRepsWaitingForSyncAreFound() {
        db.insertOrThrow("workouts", null, Tables.workoutTable.toContentValues(new WorkoutEntity.WorkoutBuilder()
                .setServerId("w2").setName("Core").setType(WorkoutEntity.WorkoutType.USER).create()));
        db.insertOrThrow("workout_logs", null, Tables.workoutLogTable.toContentValues(new WorkoutLog.Builder()
                .setServerId("GENERATED-l1").setWorkoutServerId("w2").setNeedSync(true).setLoggedAt(LocalDateTime.now()).create()));
        db.insertOrThrow("history_reps", null, Tables.historyRepsTable.toContentValues(new ExerciseGroup.Builder()
                .setWorkoutLogServerId("GENERATED-l1").setScreenServerId("s1").setPosition(1).setSetNum(1)
                .setRep(10).setGoalLevel(ExerciseGroup.GoalLevel.STRENGTH).setNeedSync(true).build()));

        List<ExerciseGroup> reps = query(Tables.historyRepsTable, Tables.historyRepsTable.pendingSyncRows("GENERATED-l1"));
        assertEquals(10, reps.get(0).rep);
        WorkoutLog log = query(Tables.workoutLogTable, Tables.workoutLogTable.selectPendingForWorkout("w2", null)).get(0);
        assertEquals("GENERATED-l1", log.serverId);
        // loggedAt is set to now on write and must come back non-null, so the converter pair keeps
        // the date-time column.
        assertNotNull(log.loggedAt);
    }
}
