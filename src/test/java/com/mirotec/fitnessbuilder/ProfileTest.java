package com.mirotec.fitnessbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.user.UserActivity;
import com.mirotec.fitnessbuilder.db.DBProvider;
import com.mirotec.fitnessbuilder.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The user's profile, opened from the drawer's header: a changed name is kept in the session,
 * marked for the next sync.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    public void anEditedNameIsSavedForSync() {
        Robolectric.setupContentProvider(DBProvider.class, "com.mirotec.fitnessbuilder.db.DBProvider");
        App app = (App) RuntimeEnvironment.getApplication();
        app.currentUser.setSettings(new User.UserBuilder().setUserId("u1").setEmail("a@b.org").setAuthToken("t")
                .setFirstName("Ann").setLastName("Lee").setAccessLevel(User.AccessLevel.STANDARD).create());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.createHomeIntent(app)).setup().get();
        main.findViewById(R.id.profile_ll).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), open.getComponent().getClassName());

        UserActivity profile = Robolectric.buildActivity(UserActivity.class, open).setup().get();
        shadowOf(profile).clickMenuItem(R.id.edit);
        ((EditText) profile.findViewById(R.id.first_name_edittext)).setText("Anna");
        shadowOf(profile).clickMenuItem(R.id.save);
        shadowOf(Looper.getMainLooper()).idle();

        User saved = app.currentUser.getSettings();
        assertEquals("Anna", saved.firstName);
        assertEquals("Lee", saved.lastName);
        assertTrue("marked for sync", saved.needSync);
        assertEquals("Anna", profile.getSupportActionBar().getTitle().toString());
    }
}
