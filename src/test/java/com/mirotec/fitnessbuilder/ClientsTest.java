/*
 * Covers a PT-level user's client list and client profile, working only against the local
 * database. Clients are stored with buildSaveOperations, main is opened on the clients section or
 * UserActivity on a stored client, and menu clicks drive the add and save flows. awaitNames polls
 * until the list holds an exact number of rows, laying it out by hand at a fixed size on each
 * pass. storedClient re-reads Bob's row on every call, so each assertion sees the latest stored
 * values.
 */
package com.mirotec.fitnessbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.client.ClientsFragment;
import com.mirotec.fitnessbuilder.controller.user.UserActivity;
import com.mirotec.fitnessbuilder.db.DBProvider;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.model.Client;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A trainer's clients: the section lists the stored clients, and a client added there is stored,
 * marked for sync, and listed beside them; a client's profile saved keeps their height and weight.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientsTest {

    /**
     * Both tests register the provider and apply batches under this authority.
     */
    private static final String AUTHORITY = "com.mirotec.fitnessbuilder.db.DBProvider";

    @Test
    public void aTrainerSeesTheStoredClientsAndAddsOne() throws Exception {
        Robolectric.setupContentProvider(DBProvider.class, AUTHORITY);
        App app = (App) RuntimeEnvironment.getApplication();
        app.currentUser.setLoggedInUser(new User.UserBuilder().setUserId("pt1").setEmail("pt@b.org").setAuthToken("t")
                .setAccessLevel(User.AccessLevel.PT).create());
        ContentResolver resolver = app.getContentResolver();
        // Bob is stored before main opens, so the list has one row on its first load.
        resolver.applyBatch(AUTHORITY, Tables.ClientProvider.buildSaveOperations(
                new Client.WorkoutBuilder().setServerId("c-bob").setFirstName("Bob").build()));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.createClientsIntent(app)).setup().get();
        assertTrue(main.getCurrentFragment() instanceof ClientsFragment);
        RecyclerView list = main.getCurrentFragment().getView().findViewById(R.id.recycler);
        // List.of equality also checks order.
        assertEquals(List.of("Bob"), awaitNames(list, 1));

        shadowOf(main).clickMenuItem(R.id.menu_add);
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), add.getComponent().getClassName());
        UserActivity form = Robolectric.buildActivity(UserActivity.class, add).setup().get();
        ((EditText) form.findViewById(R.id.first_name_edittext)).setText("Ann");
        // Saving the add form must store Ann beside Bob. The list on main is expected to pick up
        // the new row by itself.
        shadowOf(form).clickMenuItem(R.id.save);

        assertEquals(List.of("Ann", "Bob"), awaitNames(list, 2));
        // The added client is looked up by the typed first name. A false moveToFirst means no row
        // matched.
        try (Cursor cursor = Tables.ClientProvider.query("Ann").query(resolver)) {
            assertTrue(cursor.moveToFirst());
            assertTrue("marked for sync", Tables.ClientProvider.fromCursor(cursor).needSync);
        }
    }

    @Test
    public void savingAClientsProfileKeepsTheirHeightAndWeight() throws Exception {
        Robolectric.setupContentProvider(DBProvider.class, AUTHORITY);
        App app = (App) RuntimeEnvironment.getApplication();
        app.currentUser.setLoggedInUser(new User.UserBuilder().setUserId("pt1").setEmail("pt@b.org").setAuthToken("t")
                .setAccessLevel(User.AccessLevel.PT).setUnits(User.UnitSystem.METRIC).create());
        ContentResolver resolver = app.getContentResolver();
        // Client holds a client's height in weight and weight in height (the client table's columns).
        resolver.applyBatch(AUTHORITY, Tables.ClientProvider.buildSaveOperations(new Client.WorkoutBuilder()
                .setServerId("c-bob").setFirstName("Bob").setHeight(180).setWeight(80).build()));

        // The profile opens on the client as read back from the table, so it carries the stored
        // 180 and 80.
        UserActivity profile = Robolectric.buildActivity(UserActivity.class,
                UserActivity.newIntent(app, storedClient(resolver))).setup().get();
        // Entering edit mode, opening the height and weight picker without changing it, and saving
        // must leave both values as they were.
        shadowOf(profile).clickMenuItem(R.id.edit);
        profile.findViewById(R.id.height_weight_picker_touch_view).performClick();
        shadowOf(profile).clickMenuItem(R.id.save);

        // needSync turning true shows the save reached the table. Only then are height and weight
        // compared, each with a delta of 0.
        Waits.waitFor(() -> storedClient(resolver).needSync);
        assertEquals("height", 180f, storedClient(resolver).height, 0f);
        assertEquals("weight", 80f, storedClient(resolver).weight, 0f);
    }

    private static Client storedClient(ContentResolver resolver) {
        // queryClientByTitle is given the server id c-bob. readClient turns the cursor into a
        // Client, and the cursor is closed before the method returns.
        try (Cursor cursor = Tables.ClientProvider.queryClientByTitle("c-bob").query(resolver)) {
            return Tables.ClientProvider.readClient(cursor);
        }
    }

    /** The names the list shows once it holds count rows. */
    private static List<String> awaitNames(RecyclerView list, int count) throws InterruptedException {
        // One 10-second deadline covers every pass, and it is checked only after a pass whose
        // count does not match.
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // Measuring with spec 0 (UNSPECIFIED) and laying out at 1080 by 1920 makes the
            // RecyclerView bind and attach its rows without a real window.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            List<String> names = new ArrayList<>();
            for (int i = 0; i < list.getChildCount(); i++) {
                // Names are trimmed, so surrounding spaces in a row's text do not affect the
                // comparison. A row without name_text would throw here.
                names.add(((TextView) list.getChildAt(i).findViewById(R.id.name_text)).getText().toString().trim());
            }
            // The count must match exactly. With more rows than expected, the loop keeps polling
            // until the deadline fails it.
            if (names.size() == count) return names;
            assertTrue("the list shows " + names, System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }
}
