/*
 * Checks, under Robolectric, that TwitterCache writes the token to shared preferences in a form
 * that doesn't hold the plain text, yet hands back both the token and the secret unchanged.
 */
package com.valmerix.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Twitter token and secret are kept encrypted and read back as they were. */
@RunWith(RobolectricTestRunner.class)
public class TwitterCacheTest {

    @Test
    public void tokenAndSecretAreStoredEncryptedAndReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        TwitterCache cache = TwitterCache.getInstance(context, "com.mirotec.fitnessbuilder");
        cache.setTokenAndSecret("token-123", "secret-456");

        // Reads the raw value straight from the "twitterCache" preferences file under the key
        // "token", going around TwitterCache.
        String stored = context.getSharedPreferences("twitterCache", Context.MODE_PRIVATE).getString("token", "");
        assertFalse(stored.contains("token-123"));
        assertEquals("token-123", cache.getToken());
        assertEquals("secret-456", cache.getTokenSecret());
    }
}
