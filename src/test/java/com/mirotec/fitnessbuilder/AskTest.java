/*
 * Drives the ask flow against the backend server that the class rule provides. First a real
 * account is signed up over HTTP, so the logged-in user carries a token the backend accepts. The
 * Ask button then opens the note screen, whose saved result is handed back to main by hand. The
 * test then polls two things under one shared ten-second deadline: the backend's recorded
 * ask_question requests, and the fragment manager for the success dialog. It idles the main looper
 * between polls so queued callbacks run.
 */
package com.mirotec.fitnessbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.NoteActivity;
import com.mirotec.fitnessbuilder.controller.ask.AskFragment;
import com.mirotec.fitnessbuilder.controller.ask.AskSuccessDialog;
import com.mirotec.fitnessbuilder.db.DBProvider;
import com.mirotec.fitnessbuilder.model.User;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import backend.AppBackend;
import backend.BackendServer;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Ask: a fitness question typed on the note screen is sent to the backend, which records it for
 * the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class AskTest {

    /**
     * The rule is applied around the whole class, so the server is already up when signUp and the
     * app send requests to backend.server.
     */
    @ClassRule
    public static final AppBackend backend = new AppBackend();

    @Test
    public void aFitnessQuestionReachesTheBackend() throws Exception {
        // The provider is registered under the authority the app's URIs use, before any activity
        // is built, so screens that query through the content resolver find it.
        Robolectric.setupContentProvider(DBProvider.class, "com.mirotec.fitnessbuilder.db.DBProvider");
        App app = (App) RuntimeEnvironment.getApplication();
        // The token comes from a real sign-up, because the backend records the question for the
        // signed-in user that the token names.
        app.currentUser.setLoggedInUser(new User.UserBuilder().setEmail("ask@b.org").setAuthToken(signUp(backend.server, "ask@b.org"))
                .setAccessLevel(User.AccessLevel.STANDARD).create());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.createHomeIntent(app)).setup().get();
        main.showFragment(new AskFragment());
        // Idling runs the pending fragment transaction and layout, so the ask button exists before
        // it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.fitness_ask_button).performClick();
        // Robolectric records the started intent instead of launching it, so the test builds the
        // note screen itself from that intent.
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals(NoteActivity.class.getName(), ask.getComponent().getClassName());

        ActivityController<NoteActivity> note = Robolectric.buildActivity(NoteActivity.class, ask).setup();
        ((EditText) note.get().findViewById(R.id.note_edit_text)).setText("How many sets for squats?");
        // Saving from the menu must finish the note screen. Its result code and intent are then
        // delivered to main as the system would deliver them on return, which lets main act on the
        // typed text.
        shadowOf(note.get()).clickMenuItem(R.id.item_save);
        assertTrue(note.get().isFinishing());
        shadowOf(main).receiveResult(ask, shadowOf(note.get()).getResultCode(), shadowOf(note.get()).getResultIntent());

        // One deadline covers both waits. If the question is recorded after 7 s, the dialog has
        // the remaining 3 s.
        long deadline = System.currentTimeMillis() + 10_000;
        List<JsonObject> asked;
        // Each pass idles the main looper so posted callbacks run, and sleeps 20 ms of real time
        // because the request travels over a real connection.
        while ((asked = backend.server.records("ask_question")).isEmpty()) {
            assertTrue("no question reached the backend", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The record is only checked to contain the typed text, so its field names and nesting are
        // not pinned. The record's JSON is also the failure message.
        assertTrue(asked.get(0).toString(), asked.get(0).toString().contains("How many sets for squats?"));
        // The success dialog is looked up with its class name as the fragment tag, and its
        // presence shows that the app handled the backend's reply.
        while (main.getSupportFragmentManager().findFragmentByTag(AskSuccessDialog.class.getName()) == null) {
            assertTrue("the question was not confirmed", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** An account on the backend, as the sign-up screen makes it; its token. */
    static String signUp(BackendServer backend, String email) throws Exception {
        // Posts the JSON body that the sign-up screen sends, with a fixed password, to the v3
        // sign-up endpoint.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + "/api/v3/user/sign_up").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream os = c.getOutputStream()) {
            os.write(("{\"email\":\"" + email + "\",\"password\":\"pw\"}").getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws an IOException on an error status, so a failed sign-up fails the
        // test there rather than at a missing authentication_token.
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().get("authentication_token").getAsString();
        }
    }
}
