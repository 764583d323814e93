/*
 * Both tests build activities directly with Robolectric and pass results between them by hand. The
 * connect test follows the sign-in round trip: ManageTwitter asks for the Authorize activity, and
 * the test fetches the page Authorize was told to load. It feeds that page's first link to the
 * WebView's client and returns Authorize's result to ManageTwitter. Once connected, TweetNews
 * posts a text, which the backend records. The shake test registers an account and an
 * accelerometer with the shadows and sends two readings to the settings fragment. It then checks
 * that the debug dialog opened and that the fragment is unregistered after the screen stops.
 */
package com.mirotec.fitnessbuilder;

import static com.mirotec.fitnessbuilder.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mirotec.fitnessbuilder.activity.TweetNews;
import com.mirotec.fitnessbuilder.activity.settings.ManageTwitter;
import com.mirotec.fitnessbuilder.activity.settings.Settings;
import com.mirotec.fitnessbuilder.fragment.SettingsFragment;
import com.valmerix.twitter.Authorize;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.time.Duration;
import java.util.regex.Pattern;

import backend.AppBackend;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

/**
 * The older settings' Twitter screen connects through Twitter's sign-in page (the stand-in on the
 * backend replacement), and a news item tweeted from TweetNews is posted there. A shake on the
 * settings tab opens the debug dialog, and the settings stop listening for shakes once left.
 */
@RunWith(RobolectricTestRunner.class)
public class TwitterTest {

    /**
     * The backend lives for the whole class; the connect test reads the sign-in page from it and
     * later counts the tweets it recorded.
     */
    @ClassRule
    public static final AppBackend backend = new AppBackend();

    @Test
    public void connectsAndTweets() throws Exception {
        // Built with no intent, the screen shows the current connection state in tvStatus, and the
        // single button bAction either connects or disconnects.
        ManageTwitter manage = Robolectric.buildActivity(ManageTwitter.class).setup().get();
        TextView status = manage.findViewById(R.id.tvStatus);
        Button action = manage.findViewById(R.id.bAction);
        if (status.getText().toString().startsWith("Connected")) action.performClick(); // a sign-in left by another test
        assertEquals("Not connected to Twitter", status.getText().toString());

        action.performClick();
        // waitFor idles the main looper until ManageTwitter has asked for an activity for a
        // result; only then is the request taken.
        waitFor(() -> shadowOf(manage).peekNextStartedActivityForResult() != null);
        Intent login = shadowOf(manage).getNextStartedActivityForResult().intent;
        Authorize authorize = Robolectric.buildActivity(Authorize.class, login).setup().get();
        // Robolectric's WebView loads nothing: the page it was given is read, and its link followed as a tap would
        WebView web = authorize.findViewById(R.id.wvWebView);
        // The WebView must have been told to load exactly the intent's data URL.
        assertEquals(login.getDataString(), shadowOf(web).getLastLoadedUrl());
        String page;
        // The same URL is fetched over HTTP to get the page's text.
        try (InputStream in = new URL(login.getDataString()).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Captures the value of the page's first href attribute. If none is found, the assertion
        // prints the whole page.
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        assertTrue(page, link.find());
        // Calling onPageStarted with that link is how the tap is simulated; Authorize is expected
        // to set RESULT_OK from it.
        shadowOf(web).getWebViewClient().onPageStarted(web, link.group(1), null);
        assertEquals(Activity.RESULT_OK, shadowOf(authorize).getResultCode());
        // Authorize's result code and intent are delivered to ManageTwitter as the answer to the
        // login request.
        shadowOf(manage).receiveResult(login, Activity.RESULT_OK, shadowOf(authorize).getResultIntent());
        // The status changes only after ManageTwitter has handled the result, so the test waits
        // for the text.
        waitFor(() -> status.getText().toString().equals("Connected to Twitter"));

        // The share intent carries the tweet text as EXTRA_TEXT, as another app sharing text
        // would.
        Intent share = new Intent(manage, TweetNews.class).putExtra(Intent.EXTRA_TEXT, "New squat program");
        TweetNews tweet = Robolectric.buildActivity(TweetNews.class, share).setup().get();
        ((ViewGroup) tweet.findViewById(R.id.tvCount).getParent()).getChildAt(1).performClick(); // the Tweet button
        waitFor(tweet::isFinishing);
        // The backend keeps what it received under "tweet". Exactly one request, with the shared
        // text, must be there.
        List<JsonObject> tweets = backend.server.records("tweet");
        assertEquals(1, tweets.size());
        assertEquals("New squat program", tweets.get(0).getAsJsonObject("request").get("text").getAsString());
    }

    @Test
    public void aShakeOpensTheDebugDialogAndLeavingTheSettingsStopsListening() throws Exception {
        // An account of the app's type is registered before the settings are built.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account("a@b.org", "com.mirotec.fitnessbuilder"));
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        // Adding an accelerometer to the shadow lets getDefaultSensor return it, both for the
        // fragment and for the events sent below.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<Settings> screen = Robolectric.buildActivity(Settings.class).setup();
        SettingsFragment settings = (SettingsFragment) screen.get().getSupportFragmentManager()
                .findFragmentById(R.id.fragContainer);
        // The settings fragment itself is the registered sensor listener, which the last assertion
        // relies on.
        assertTrue(shadowOf(sensors).hasListener(settings));

        // a still reading, then a sharp move a moment later (the fragment reads the wall clock)
        for (float x : new float[] { 0, 300 }) {
            // Each reading is sent 150 ms after the last, so the two are apart in wall-clock time.
            Thread.sleep(150);
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { x, 0, 0 }).build());
        }
        // Runs what the shake posted, so the dialog fragment tagged "debug" gets added.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.get().getSupportFragmentManager().findFragmentByTag("debug") != null);

        // the user leaves within the two seconds the shake detection rests
        screen.pause().stop();
        // Three seconds of looper time is past the two-second rest, so anything delayed until the
        // rest ends has run before the listener check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue("still listening after the screen was left", !shadowOf(sensors).hasListener(settings));
    }
}
