/*
 * Robolectric test of the newer sign-in and onboarding over DBProvider and the AppBackend server.
 * It signs up an account, logs in through LoginActivity, fills OnboardingActivity and checks the
 * stored User and the next screen. It then runs the sync that was started and logs in again; the
 * kept profile sends the user straight to plan selection.
 */
package com.mirotec.fitnessbuilder;

import static com.mirotec.fitnessbuilder.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.mirotec.fitnessbuilder.controller.onboarding.OnboardingActivity;
import com.mirotec.fitnessbuilder.controller.plan.SelectPlanActivity;
import com.mirotec.fitnessbuilder.db.DBProvider;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.product.po.controller.LoginActivity;

import backend.AppBackend;

import org.joda.time.LocalDate;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A new account signs in and is taken through the onboarding: what it asks (gender, birthday,
 * units, height, weight) is stored for the user, and the plan choice follows. The sync keeps it
 * (units too), so signing in again does not ask again.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    /**
     * As a class rule, one server instance serves the whole class.
     */
    @ClassRule
    public static final AppBackend backend = new AppBackend();

    @Test
    public void onboardingAfterSignInStoresTheProfile() throws Exception {
        // DBProvider must be registered before the login screen reads or writes the user.
        Robolectric.setupContentProvider(DBProvider.class, "com.mirotec.fitnessbuilder.db.DBProvider");
        App app = (App) RuntimeEnvironment.getApplication();
        AskTest.signUp(backend.server, "new@b.org");

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("new@b.org");
        ((EditText) login.findViewById(R.id.password)).setText("pw");
        login.findViewById(R.id.login_button).performClick();
        // The login runs off the main thread, so the test polls until LoginActivity starts its
        // next screen.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());

        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, next).setup().get();
        // One click on the gender switch gives FEMALE, as asserted below.
        onboarding.findViewById(R.id.onboarding_gender_switch).performClick();
        ((DatePicker) onboarding.findViewById(R.id.onboarding_birthday_picker)).updateDate(1990, 4, 12);
        // Metric units make the cm and kg pickers the ones that count.
        onboarding.findViewById(R.id.metric_units_radio).performClick();
        // the radio's click debounce (shared by every bound click) lifts on the next looper turn
        shadowOf(Looper.getMainLooper()).idle();
        ((NumberPicker) onboarding.findViewById(R.id.cm_picker)).setValue(80);
        ((NumberPicker) onboarding.findViewById(R.id.kg_picker)).setValue(45);
        // Earlier service starts are dropped, so the starts left for runStartedSync are those made
        // from here on.
        shadowOf(app).clearStartedServices();
        onboarding.findViewById(R.id.onboarding_done_button).performClick();

        // The done button stores the profile on the logged-in User held by the app.
        User user = app.currentUser.getLoggedInUser();
        assertEquals("new@b.org", user.email);
        assertEquals(User.Gender.FEMALE, user.gender);
        // DatePicker months count from 0 and Joda's from 1, so updateDate(1990, 4, 12) is 12 May
        // 1990.
        assertEquals(new LocalDate(1990, 5, 12), user.birthday.toLocalDate());
        assertEquals(User.UnitSystem.METRIC, user.units);
        // The asserts show picker value 80 stored as 180 cm and picker value 45 stored as 75 kg.
        assertEquals(180f, user.height, 0f);
        assertEquals(75f, user.weight, 0f);
        // needSync stays true until the sync has sent the profile.
        assertTrue(user.needSync);
        assertEquals(SelectPlanActivity.class.getName(), shadowOf(onboarding).getNextStartedActivity().getComponent().getClassName());

        // After the sync, the units are still metric.
        Waits.runStartedSync(app);
        assertEquals(User.UnitSystem.METRIC, app.currentUser.getLoggedInUser().units);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) again.findViewById(R.id.email)).setText("new@b.org");
        ((EditText) again.findViewById(R.id.password)).setText("pw");
        again.findViewById(R.id.login_button).performClick();
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        // The second login skips onboarding and goes straight to plan selection.
        assertEquals(SelectPlanActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
