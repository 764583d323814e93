/*
 * Registers the real provider under its authority and drives one workout through insert, query,
 * update and delete with the application's content resolver. After each write it reads the row
 * back by its server id through the read helper.
 */
package com.mirotec.fitnessbuilder.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.db.dao.WorkoutTable3;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A workout written, read, changed and removed through the app's provider on the seeded database. */
@RunWith(RobolectricTestRunner.class)
public class DBProviderTest {

    private WorkoutEntity read(ContentResolver resolver, Uri uri) {
        // Try-with-resources closes the cursor after firstFromCursor has built the entity. After
        // the delete, the test expects null here for an empty result, not an exception.
        try (Cursor cursor = resolver.query(uri, null, WorkoutTable3.serverId + " = ?", new String[]{"w-1"}, null)) {
            return Tables.workoutTable.firstFromCursor(cursor);
        }
    }

    @Test
    public void workoutRoundTripThroughTheResolver() {
        Robolectric.setupContentProvider(DBProvider.class, "com.mirotec.fitnessbuilder.db.DBProvider");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Tables.workoutTable.getUri();

        resolver.insert(uri, Tables.workoutTable.toContentValues(
                new WorkoutEntity.WorkoutBuilder().setServerId("w-1").setName("Leg day").create()));
        assertEquals("Leg day", read(resolver, uri).name);

        ContentValues rename = new ContentValues();
        // String.valueOf gives the column's text form, the same one the selections build by
        // concatenation.
        rename.put(String.valueOf(WorkoutTable3.name), "Arm day");
        // 1 is the number of rows the provider reports changed, which is the one workout inserted
        // above.
        assertEquals(1, resolver.update(uri, rename, WorkoutTable3.serverId + " = ?", new String[]{"w-1"}));
        assertEquals("Arm day", read(resolver, uri).name);

        assertEquals(1, resolver.delete(uri, WorkoutTable3.serverId + " = ?", new String[]{"w-1"}));
        assertNull(read(resolver, uri));
    }
}
