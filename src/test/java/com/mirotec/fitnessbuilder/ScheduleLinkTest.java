/*
 * Builds the schedule link from the application_host string and checks through the package manager
 * that GlobalDeepLinksActivity resolves it. It then follows the intents Robolectric records: the
 * router starts MainActivity, and MainActivity built from that intent shows WorkoutsHubFragment.
 * No reminder row is written, so id 42 is unknown to the provider.
 */
package com.mirotec.fitnessbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.mirotec.fitnessbuilder.controller.GlobalDeepLinksActivity;
import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.workout.WorkoutsHubFragment;
import com.mirotec.fitnessbuilder.db.DBProvider;
import com.mirotec.fitnessbuilder.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * A calendar entry's link (CalendarEventSync writes http://<application_host>/schedule/<id>) opens
 * the main screen for the signed-in user; a reminder that is not stored opens its workouts hub.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleLinkTest {

    @Test
    public void linkToAnUnknownReminderOpensTheWorkoutsHub() {
        Robolectric.setupContentProvider(DBProvider.class, "com.mirotec.fitnessbuilder.db.DBProvider");
        App app = (App) RuntimeEnvironment.getApplication();
        app.currentUser.setLoggedInUser(new User.UserBuilder().setEmail("a@b.org").setAuthToken("t")
                .setAccessLevel(User.AccessLevel.STANDARD).create());

        // The BROWSABLE category is part of the intent that resolveActivity matches against the
        // manifest's filters.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + app.getString(R.string.application_host) + "/schedule/42"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(GlobalDeepLinksActivity.class.getName(), target.activityInfo.name);

        GlobalDeepLinksActivity router = Robolectric.buildActivity(GlobalDeepLinksActivity.class, link).setup().get();
        // The router's only checked output is the next activity it started, read from
        // Robolectric's record of started intents.
        Intent next = Shadows.shadowOf(router).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Building MainActivity from the router's intent is what selects the hub fragment for a
        // reminder id that has no row.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.getCurrentFragment() instanceof WorkoutsHubFragment);
    }
}
