/*
 * Two Robolectric tests of the profile, each registering DBProvider and setting the session's user
 * before any screen is built. The first follows the intent recorded by the drawer header's click
 * into UserActivity, edits the first name through the edit and save menu items, and checks the
 * session user. The second creates an account on the class-level AppBackend and gives it the PRO
 * subscription there. It then hands ProSettingsActivity a logo file through onImageCropped, saves,
 * and runs the sync that the save started.
 */
package com.mirotec.fitnessbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import android.net.Uri;

import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.user.ProSettingsActivity;
import com.mirotec.fitnessbuilder.controller.user.UserActivity;
import com.mirotec.fitnessbuilder.db.DBProvider;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.sync.SyncStatus;

import java.io.File;
import java.nio.file.Files;

import backend.AppBackend;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The user's profile, opened from the drawer's header: a changed name is kept in the session,
 * marked for the next sync. A company logo saved in the pro settings is uploaded by the sync,
 * which completes with the user still signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Started once for the whole class through JUnit's ClassRule; only the logo test talks to it.
     */
    @ClassRule
    public static final AppBackend backend = new AppBackend();

    @Test
    public void anEditedNameIsSavedForSync() {
        Robolectric.setupContentProvider(DBProvider.class, "com.mirotec.fitnessbuilder.db.DBProvider");
        App app = (App) RuntimeEnvironment.getApplication();
        app.currentUser.setLoggedInUser(new User.UserBuilder().setUserId("u1").setEmail("a@b.org").setAuthToken("t")
                .setFirstName("Ann").setLastName("Lee").setAccessLevel(User.AccessLevel.STANDARD).create());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.createHomeIntent(app)).setup().get();
        // Robolectric records the started intent instead of opening the screen, so the intent is
        // checked first and then used to build UserActivity.
        main.findViewById(R.id.profile_ll).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), open.getComponent().getClassName());

        UserActivity profile = Robolectric.buildActivity(UserActivity.class, open).setup().get();
        // Only the first name is typed between edit and save, so the last name must come back
        // unchanged from the session user.
        shadowOf(profile).clickMenuItem(R.id.edit);
        ((EditText) profile.findViewById(R.id.first_name_edittext)).setText("Anna");
        shadowOf(profile).clickMenuItem(R.id.save);
        // Idling runs what the save posted. After it, the session user holds the new name with
        // needSync set, and the action bar title shows the first name.
        shadowOf(Looper.getMainLooper()).idle();

        User saved = app.currentUser.getLoggedInUser();
        assertEquals("Anna", saved.firstName);
        assertEquals("Lee", saved.lastName);
        assertTrue("marked for sync", saved.needSync);
        assertEquals("Anna", profile.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void aSavedLogoIsUploadedAndTheUserStaysSignedIn() throws Exception {
        Robolectric.setupContentProvider(DBProvider.class, "com.mirotec.fitnessbuilder.db.DBProvider");
        App app = (App) RuntimeEnvironment.getApplication();
        // AskTest.signUp creates the account and returns its auth token. setSubscription then
        // gives the server-side account the PRO level that is also set locally.
        String token = AskTest.signUp(backend.server, "pro@b.org");
        backend.server.setSubscription("pro@b.org", User.AccessLevel.PRO.id, false);
        app.currentUser.setLoggedInUser(new User.UserBuilder().setEmail("pro@b.org").setAuthToken(token)
                .setAccessLevel(User.AccessLevel.PRO).create());
        File logo = new File(app.getCacheDir(), "logo.png");
        // Only the file's existence matters here: its Uri is what the cropper callback receives
        // below.
        Files.write(logo.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});

        ProSettingsActivity settings = Robolectric.buildActivity(ProSettingsActivity.class, ProSettingsActivity.createIntent(app)).setup().get();
        settings.onImageCropped(Uri.fromFile(logo)); // the picked image, as the cropper hands it back
        ((EditText) settings.findViewById(R.id.et_full_name)).setText("Lee Fitness");
        // Clearing the service starts recorded so far means Waits.runStartedSync runs only the
        // sync started by the save click.
        shadowOf(app).clearStartedServices();
        settings.findViewById(R.id.btn_save).performClick();
        Waits.runStartedSync(app);

        User user = app.currentUser.getLoggedInUser();
        // The last sync event's status and the unchanged e-mail are checked before the company
        // fields that the sync brought back.
        assertEquals(SyncStatus.STOPPED, app.preferences.getLastSyncStatusEvent().status);
        assertEquals("pro@b.org", user.email);
        assertEquals("Lee Fitness", user.companyFullName);
        // After the upload, hasCompanyLogo is set and localCompanyLogo is null, so no local file
        // remains waiting to be sent.
        assertTrue("the server holds the logo", user.hasCompanyLogo);
        assertEquals(null, user.localCompanyLogo);
    }
}
