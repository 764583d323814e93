/*
 * Runs the sign-up, sign-in and password-reset screens against the class-level AppBackend, plus
 * one JSON parse of a user. setUp registers DBProvider and fetches the App before each test, and
 * signs no one in. The tests wait with Waits.waitFor on the screen finishing, a tagged dialog
 * fragment, or the latest dialog. They then check the session's user, the backend's records, and
 * the intent Robolectric recorded as the next activity.
 */
package com.mirotec.fitnessbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mirotec.fitnessbuilder.adapter2.GsonFactory;
import com.mirotec.fitnessbuilder.controller.MessageDialogFragment;
import com.mirotec.fitnessbuilder.controller.onboarding.OnboardingActivity;
import com.mirotec.fitnessbuilder.db.DBProvider;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.product.po.controller.ForgotPasswordActivity;
import com.mirotec.fitnessbuilder.product.po.controller.LoginActivity;
import com.mirotec.fitnessbuilder.product.po.controller.SignUpActivity;

import java.net.HttpURLConnection;
import java.net.URL;

import backend.AppBackend;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Signing up, signing in and asking for a password reset against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @ClassRule
    public static final AppBackend backend = new AppBackend();

    private App app;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(DBProvider.class, "com.mirotec.fitnessbuilder.db.DBProvider");
        app = (App) RuntimeEnvironment.getApplication();
    }

    /** Sign-up from the marketing pages (free level): the backend's new account is the session's user. */
    @Test
    public void signingUpSignsTheNewUserIn() throws Exception {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class,
                SignUpActivity.newIntent(app, User.AccessLevel.FREE)).setup().get();
        ((EditText) signUp.findViewById(R.id.email)).setText("new@b.org");
        ((EditText) signUp.findViewById(R.id.password)).setText("secret");
        signUp.findViewById(R.id.sign_up_button).performClick();

        // The session's user is read only once the sign-up screen is finishing.
        Waits.waitFor(signUp::isFinishing);
        User user = app.currentUser.getLoggedInUser();
        assertEquals("new@b.org", user.email);
        // The session's auth token is checked against the backend directly. A POST to
        // validate_user with it must answer 200, showing the session holds the token of the
        // account the backend created.
        HttpURLConnection known = (HttpURLConnection) new URL(backend.server.baseUrl()
                + "/api/v3/user/validate_user?auth_token=" + user.authToken).openConnection();
        known.setRequestMethod("POST");
        assertEquals(200, known.getResponseCode());
        // After sign-up the recorded next screen is OnboardingActivity.
        Intent next = shadowOf(signUp).getNextStartedActivity();
        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Sign-in: the backend's refusal is shown and the screen stays; the right password signs in. */
    @Test
    public void aWrongPasswordIsRefusedAndTheRightOneSignsIn() throws Exception {
        // AskTest.signUp is given no password here; "pw" is the one the successful attempt below
        // uses.
        AskTest.signUp(backend.server, "old@b.org");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("old@b.org");
        ((EditText) login.findViewById(R.id.password)).setText("wrong");
        login.findViewById(R.id.login_button).performClick();

        // The refusal shows as a MessageDialogFragment under its FRAGMENT_TAG, and the test waits
        // for it before reading the message text.
        Waits.waitFor(() -> login.getSupportFragmentManager().findFragmentByTag(MessageDialogFragment.FRAGMENT_TAG) != null);
        MessageDialogFragment error = (MessageDialogFragment) login.getSupportFragmentManager().findFragmentByTag(MessageDialogFragment.FRAGMENT_TAG);
        assertEquals("Wrong e-mail or password", ((TextView) error.getView().findViewById(R.id.message)).getText().toString());
        // While the dialog is up, the screen stays open and the session still has no user.
        assertFalse(login.isFinishing());
        assertNull(app.currentUser.getLoggedInUser());
        // The dialog is dismissed through its positive button before the second attempt is typed.
        error.getView().findViewById(R.id.btn_positive).performClick();

        ((EditText) login.findViewById(R.id.password)).setText("pw");
        login.findViewById(R.id.login_button).performClick();
        // Success finishes the login screen and records OnboardingActivity as next, the same step
        // as after sign-up.
        Waits.waitFor(login::isFinishing);
        assertEquals("old@b.org", app.currentUser.getLoggedInUser().email);
        assertEquals(OnboardingActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** Forgot password: the backend records the reset, the screen confirms it and closes. */
    @Test
    public void aPasswordResetReachesTheBackend() throws Exception {
        AskTest.signUp(backend.server, "lost@b.org");
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class,
                new Intent(app, ForgotPasswordActivity.class)).setup().get();
        ((EditText) forgot.findViewById(R.id.email)).setText("lost@b.org");
        forgot.findViewById(R.id.reset_password_button).performClick();

        // The confirmation is a plain AlertDialog, found as Robolectric's latest dialog rather
        // than by fragment tag.
        Waits.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // Exactly one reset_password record, so the single click sent one request.
        assertEquals(1, backend.server.records("reset_password").size());
        AlertDialog sent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.forgot_password_sent),
                ((TextView) sent.findViewById(android.R.id.message)).getText().toString());
        // The screen finishes only after the positive button is clicked and the main looper has
        // run what it posted.
        sent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(forgot.isFinishing());
    }

    /** The private label (branding) in a signed-in user's answer keeps its id, which its logo and picture URLs carry. */
    @Test
    public void aUsersPrivateLabelKeepsItsId() {
        // The JSON is parsed with the app's own Gson setup, which places the private_label object
        // in user.branding. Its numeric id must come through as the long 12.
        User user = GsonFactory.createGson().fromJson(
                "{\"user_id\":\"u-1\",\"private_label\":{\"id\":12,\"sq_logo_file_name\":\"logo.png\"}}", User.class);
        assertEquals(12L, user.branding.id);
    }
}
