/*
 * Uses the older DataProvider to check how RecordUtils deletes favorites. Favorites are added for
 * keys 12 and 13, then key 12 alone becomes a synced row through a direct update that gives it a
 * server id and sync_status 0. Deleting both shows the two paths, and a raw query of the favorites
 * table confirms which rows remain and their flags.
 */
package com.mirotec.fitnessbuilder.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;

import com.mirotec.platform.model.DataModel;
import com.mirotec.platform.model.DataProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Deleting a record the server holds marks it for the next push; one the server never had goes at
 * once.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordUtilsTest {

    @Test
    public void syncedFavoriteIsMarkedDeletedUnsyncedOneIsRemoved() {
        Robolectric.setupContentProvider(DataProvider.class, DataModel.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        RecordUtils.addFavorite(resolver, RecordUtils.FAVORITE_MY_WORKOUT, 12, -1);
        RecordUtils.addFavorite(resolver, RecordUtils.FAVORITE_MY_WORKOUT, 13, -1);
        ContentValues synced = new ContentValues();
        synced.put("server_id", "favorite-1");
        synced.put("sync_status", 0);
        // The table_key=12 selection limits the update to one row, so 13 stays unsynced.
        resolver.update(DataModel.Favorite.CONTENT_URI, synced, "table_key=12", null);

        // True before the delete, so the later false shows the effect of the delete.
        assertTrue(RecordUtils.isFavorite(resolver, RecordUtils.FAVORITE_MY_WORKOUT, 12, -1));
        RecordUtils.deleteFavorite(resolver, RecordUtils.FAVORITE_MY_WORKOUT, 12, -1);
        RecordUtils.deleteFavorite(resolver, RecordUtils.FAVORITE_MY_WORKOUT, 13, -1);

        // The synced row is still in the table but no longer reported, so isFavorite skips rows
        // marked deleted.
        assertFalse(RecordUtils.isFavorite(resolver, RecordUtils.FAVORITE_MY_WORKOUT, 12, -1));
        Cursor c = resolver.query(DataModel.Favorite.CONTENT_URI, new String[] { "table_key", "mark_deleted", "sync_status" },
                null, null, null);
        // Row 13, which the server never had, is gone entirely.
        assertEquals("only the synced one stays, to be pushed", 1, c.getCount());
        c.moveToFirst();
        assertEquals(12, c.getLong(0));
        // mark_deleted 1 and sync_status 1 leave row 12 waiting for the next push to carry the
        // deletion.
        assertEquals(1, c.getInt(1));
        assertEquals(1, c.getInt(2));
        c.close();
    }
}
