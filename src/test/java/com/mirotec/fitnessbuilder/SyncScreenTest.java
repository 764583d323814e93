package com.mirotec.fitnessbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.sync.SyncFragment;
import com.mirotec.fitnessbuilder.db.DBProvider;
import com.mirotec.fitnessbuilder.model.User;

import backend.AppBackend;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The sync screen: "sync now" runs a sync against the backend, and the screen then shows it done,
 * with its date.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncScreenTest {

    @ClassRule
    public static final AppBackend backend = new AppBackend();

    @Test
    public void syncNowEndsDoneWithItsDate() throws Exception {
        Robolectric.setupContentProvider(DBProvider.class, "com.mirotec.fitnessbuilder.db.DBProvider");
        App app = (App) RuntimeEnvironment.getApplication();
        app.currentUser.setSettings(new User.UserBuilder().setEmail("sync@b.org").setAuthToken(AskTest.signUp(backend.server, "sync@b.org"))
                .setAccessLevel(User.AccessLevel.STANDARD).create());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.createSyncIntent(app)).setup().get();
        assertTrue(main.getCurrentFragment() instanceof SyncFragment);
        View screen = main.getCurrentFragment().getView();
        TextView date = screen.findViewById(R.id.sync_date_text);
        assertEquals(app.getString(R.string.sync_empty_last_date), date.getText().toString());

        shadowOf(app).clearStartedServices(); // the screen's own start requests
        screen.findViewById(R.id.sync_button).performClick();
        Waits.runStartedSync(app);

        assertEquals(View.VISIBLE, screen.findViewById(R.id.sync_done_icon).getVisibility());
        assertEquals(app.getString(R.string.sync_status_successful),
                ((TextView) screen.findViewById(R.id.sync_status_text)).getText().toString());
        assertNotEquals(app.getString(R.string.sync_empty_last_date), date.getText().toString());
    }
}
