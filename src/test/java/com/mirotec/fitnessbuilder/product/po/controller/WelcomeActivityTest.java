/*
 * Registers the database provider and resolves the launcher intent through the package manager. It
 * then starts the activity named by that intent through create, start and resume, and checks the
 * fragment in the content frame and the title text in its view.
 */
package com.mirotec.fitnessbuilder.product.po.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.db.DBProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app starts, as Android starts it, from the launcher intent and shows the sunset page. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void launcherIntentShowsTheSunsetPage() {
        // Registered before the activity starts, so any resolver calls made during setup find the
        // provider.
        Robolectric.setupContentProvider(DBProvider.class, "com.mirotec.fitnessbuilder.db.DBProvider");
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launcher.getComponent().getClassName());

        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SunsetFragment);
        // The title is found by layout position, as the first child of the fragment root's first
        // child. Changing that nesting breaks the cast or the text check.
        TextView title = (TextView) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.content_frame)).getChildAt(0)).getChildAt(0);
        assertEquals(app.getString(R.string.sunset_title), title.getText().toString());
        assertEquals(View.VISIBLE, title.getVisibility());
        // isShown also requires every ancestor to be visible, unlike the getVisibility check
        // above.
        assertTrue(title.isShown());
    }
}
