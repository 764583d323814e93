/*
 * Robolectric test of the older start, driven screen by screen: each screen is built from the
 * Intent the previous one started, and the test asserts which class that Intent names. The screens
 * share state through the class-rule AppBackend server (the account and its subscription), the
 * app's SettingsHelper object and the content providers registered at the start. Robolectric does
 * not run FirstLoadService by itself, so the test runs it by hand and then idles the main looper
 * so that Loading can react. The second test does the same with Loading paused and stopped before
 * the service runs.
 */
package com.mirotec.fitnessbuilder;

import static com.mirotec.fitnessbuilder.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.mirotec.fitnessbuilder.accounts.Login;
import com.mirotec.fitnessbuilder.activity.FirstLoad;
import com.mirotec.fitnessbuilder.activity.Home;
import com.mirotec.fitnessbuilder.activity.Loading;
import com.mirotec.fitnessbuilder.model.HomeProvider;
import com.mirotec.fitnessbuilder.service.FirstLoadService;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;
import com.mirotec.platform.model.DataModel;
import com.mirotec.platform.model.DataProvider;

import java.util.ArrayList;

import backend.AppBackend;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The older start: on a fresh device FirstLoad opens Loading, whose first load opens FirstLoad
 * again (also when Loading was stopped meanwhile); FirstLoad sends a device without an account to
 * the older sign-in, the user logs in with an account of the older API, and FirstLoad then opens
 * the older Home.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderStartTest {

    /**
     * As a class rule, one server instance serves every test of this class.
     */
    @ClassRule
    public static final AppBackend backend = new AppBackend();

    @Test
    public void signingInOpensTheOlderHome() throws Exception {
        // Both providers must be registered before the first activity queries them.
        Robolectric.setupContentProvider(DataProvider.class, DataModel.AUTHORITY);
        Robolectric.setupContentProvider(HomeProvider.class, "com.mirotec.fitnessbuilder.model.HomeProvider");
        App app = (App) RuntimeEnvironment.getApplication();
        // nobody signed in on this device (the older settings are one object for the whole run)
        SettingsHelper.getInstance(app).logout(app);
        // a paid account (level 3, plus), so the trial offer is not the next screen
        AskTest.signUp(backend.server, "older@b.org");
        // The subscription is set after the sign-up because it names the account by email.
        backend.server.setSubscription("older@b.org", 3, false);

        // setup() runs create, start and resume, so FirstLoad's routing happens here, and
        // getNextStartedActivity takes that Intent off the shadow.
        FirstLoad fresh = Robolectric.buildActivity(FirstLoad.class).setup().get();
        Intent loading = shadowOf(fresh).getNextStartedActivity();
        assertEquals(Loading.class.getName(), loading.getComponent().getClassName());
        // Loading is built from the exact Intent FirstLoad started, so any extras it carries reach
        // Loading.
        Loading load = Robolectric.buildActivity(Loading.class, loading).setup().get();
        // The service start that Loading requested is taken from the application shadow, and
        // handleIntent runs it synchronously on this thread.
        Robolectric.buildIntentService(FirstLoadService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        // Idling runs the main-thread work the service posted, so Loading can start its next
        // activity before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        // With no account on the device, this second FirstLoad must route to the older sign-in.
        FirstLoad first = Robolectric.buildActivity(FirstLoad.class, shadowOf(load).getNextStartedActivity()).setup().get();
        Intent login = shadowOf(first).getNextStartedActivity();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());

        Login screen = Robolectric.buildActivity(Login.class, login).setup().get();
        ArrayList<View> logIn = new ArrayList<>();
        // The button is found by its visible text. If no view matches, get(0) throws.
        screen.getWindow().getDecorView().findViewsWithText(logIn, "Log In", View.FIND_VIEWS_WITH_TEXT);
        logIn.get(0).performClick();
        // The click's posted work runs here, so the form is in place before its fields are filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.etUsername)).setText("older@b.org");
        ((EditText) screen.findViewById(R.id.etPassword)).setText("pw");
        screen.findViewById(R.id.ibLogin).performClick();
        // The login runs off the main thread against the backend. peek leaves the Intent in place
        // for getNextStartedActivity on the line after next.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // The login registers exactly one account of the app's type with AccountManager.
        assertEquals(1, AccountManager.get(app).getAccountsByType("com.mirotec.fitnessbuilder").length);
        Intent again = shadowOf(screen).getNextStartedActivity();
        assertEquals(FirstLoad.class.getName(), again.getComponent().getClassName());

        // A third FirstLoad, now with an account and a plus subscription, goes to Home.
        FirstLoad second = Robolectric.buildActivity(FirstLoad.class, again).setup().get();
        Intent home = shadowOf(second).getNextStartedActivity();
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        Home shown = Robolectric.buildActivity(Home.class, home).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Level 3 shows the normal rows and hides the upgrade prompt.
        assertEquals(View.VISIBLE, shown.findViewById(R.id.trNormalRow1).getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.tvUpgradeNow).getVisibility());
    }

    @Test
    public void theFirstLoadOpensFirstLoadThoughLoadingWasStopped() {
        App app = (App) RuntimeEnvironment.getApplication();
        // setup() on Loading requests the first-load service started on the next-but-two line.
        ActivityController<Loading> loading = Robolectric.buildActivity(Loading.class).setup();
        // the user leaves the loading screen before the first load is done
        loading.pause().stop();
        Robolectric.buildIntentService(FirstLoadService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(loading.get()).getNextStartedActivity();
        // The message names the failure when Loading started nothing after being stopped.
        assertNotNull("Loading opened nothing after the first load", next);
        assertEquals(FirstLoad.class.getName(), next.getComponent().getClassName());
    }
}
