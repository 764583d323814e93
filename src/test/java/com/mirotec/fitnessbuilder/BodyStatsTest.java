/*
 * Walks the stats section from an empty list to one stored weight. The drawer switches main to the
 * stats list, and the add button opens the edit screen. The weight row's field is filled and
 * saved, then the stored row is read back through the content resolver. Finally main's list is
 * checked to show the new stat in place of the empty-state view.
 */
package com.mirotec.fitnessbuilder;

import static com.mirotec.fitnessbuilder.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.NavigationFragment;
import com.mirotec.fitnessbuilder.controller.stat.BodyStatListFragment;
import com.mirotec.fitnessbuilder.controller.stat.EditBodyStatActivity;
import com.mirotec.fitnessbuilder.db.DBProvider;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.BodyMeasurement;
import com.mirotec.fitnessbuilder.model.ListRow;
import com.mirotec.fitnessbuilder.model.User;

import org.joda.time.LocalDateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The stats section: the user adds a body stat (a weight), it is stored marked for sync and the
 * list shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class BodyStatsTest {

    @Test
    public void addedWeightIsStoredForSyncAndListed() throws Exception {
        Robolectric.setupContentProvider(DBProvider.class, "com.mirotec.fitnessbuilder.db.DBProvider");
        App app = (App) RuntimeEnvironment.getApplication();
        app.currentUser.setLoggedInUser(new User.UserBuilder().setEmail("a@b.org").setAuthToken("t")
                .setAccessLevel(User.AccessLevel.STANDARD).setGender(User.Gender.MALE).setHeight(180)
                .setBirthday(new LocalDateTime(1990, 1, 1, 0, 0)).create());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.createHomeIntent(app)).setup().get();
        NavigationFragment drawer = (NavigationFragment) main.getSupportFragmentManager().findFragmentByTag(NavigationFragment.FRAGMENT_TAG);
        // The drawer's item click is called directly with a new list fragment instead of tapping a
        // drawer row. Idling then commits the switch, so getCurrentFragment reflects it.
        drawer.onItemClick(BodyStatListFragment.newInstance(null));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getCurrentFragment() instanceof BodyStatListFragment);
        View noStats = main.findViewById(R.id.ll_no_stats);
        // The empty-state view is kept so the same view can be checked GONE once a stat exists.
        waitFor(() -> noStats.getVisibility() == View.VISIBLE);

        main.findViewById(R.id.add_stat_button).performClick();
        // The add click only records a start intent, and the edit activity is built from that
        // intent so it receives the same extras.
        EditBodyStatActivity edit = Robolectric.buildActivity(EditBodyStatActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The field is found by the tag on its value view, not by row position, so reordering rows
        // does not affect the test.
        EditText weight = findField(edit.findViewById(R.id.recycler), ListRow.RowType.WEIGHT);
        // The field gets focus before its text is set, as a tap would give it.
        weight.requestFocus();
        weight.setText("80");
        shadowOf(edit).clickMenuItem(R.id.item_save);
        // The stored row is queried only after the edit screen is finishing.
        waitFor(edit::isFinishing);

        // queryByClient is called with null and must yield exactly one row, the one just saved.
        // Try-with-resources closes the cursor.
        try (Cursor cursor = Tables.bodyStatsDao.queryByClient(null).query(app.getContentResolver())) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            BodyMeasurement stored = Tables.bodyStatsDao.fromCursor(cursor);
            // The text 80 must come back as exactly 80f, with a delta of 0. needSync must be set,
            // because the row has not been sent.
            assertEquals(80f, stored.weight, 0f);
            assertTrue("marked for sync", stored.needSync);
        }
        RecyclerView list = main.findViewById(R.id.body_stat_recycler);
        // The list on main is expected to refresh by itself after the edit screen closes. waitFor
        // gives it time to show one child before the empty view is checked GONE.
        waitFor(() -> list.getChildCount() == 1);
        assertEquals(View.GONE, noStats.getVisibility());
    }

    /**
     * Scans only the children currently attached to the recycler, so a row outside the laid-out
     * area is not found. The tag is compared with ==, which holds for enum constants. If no field
     * matches, the AssertionError names the missing type.
     */
    private static EditText findField(RecyclerView rows, ListRow.RowType type) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            EditText field = rows.getChildAt(i).findViewById(R.id.et_value);
            if (field != null && field.getTag() == type) return field;
        }
        throw new AssertionError("no " + type + " field");
    }
}
