/*
 * Builds a selection from three fragments and checks that each placeholder's argument lands at the
 * same index, turned into text: 3 becomes "3" and 12L becomes "12". The fragment with no
 * placeholder adds no argument.
 */
package com.mirotec.fitnessbuilder.db.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QueryInfoTest {

    @Test
    public void builderKeepsPlaceholdersAndArgumentsInTheSameOrder() {
        Uri uri = Uri.parse("content://com.mirotec.fitnessbuilder.db.DBProvider/workouts");

        QueryInfo query = new QueryInfo.QueryBuilder("type = ?", 3)
                .append(" AND (server_id = ? OR device_id = ?)", "GENERATED-7", 12L)
                .append(" AND need_sync = 1")
                .build(uri, new String[]{"_id"}, "name", 5);

        assertEquals("type = ? AND (server_id = ? OR device_id = ?) AND need_sync = 1", query.selection);
        assertArrayEquals(new String[]{"3", "GENERATED-7", "12"}, query.selectionArgs);
        assertEquals("name", query.sortOrder);
        // build passes the sort order and limit through unchanged.
        assertEquals(5, query.limit);
    }
}
