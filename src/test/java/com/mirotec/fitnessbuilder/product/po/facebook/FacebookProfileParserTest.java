/*
 * Checks that the parser, registered as Gson's adapter for UserProfile, maps the snake_case name
 * keys onto the profile fields and takes the url from picture.data. The second JSON has no
 * last_name and an empty picture object, so it shows that a missing key, or a missing data level,
 * yields null.
 */
package com.mirotec.fitnessbuilder.product.po.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mirotec.fitnessbuilder.product.po.profile.UserProfile;

import org.junit.Test;

/** The Graph "me" answer gives the names and the nested picture url; a missing picture leaves it null. */
public class FacebookProfileParserTest {

    /**
     * Registering the parser as a type adapter sends every fromJson for UserProfile through it,
     * not through Gson's field reflection.
     */
    private final Gson gson = new GsonBuilder().registerTypeAdapter(UserProfile.class, new FacebookProfileParser()).create();

    @Test
    public void readsNamesAndNestedPictureUrl() {
        UserProfile profile = gson.fromJson("{\"first_name\":\"Ann\",\"last_name\":\"Lee\",\"id\":\"7\","
                + "\"picture\":{\"data\":{\"is_silhouette\":false,\"url\":\"https://pics.example/ann.jpg\"}}}", UserProfile.class);
        assertEquals("Ann", profile.firstName);
        assertEquals("Lee", profile.lastName);
        assertEquals("https://pics.example/ann.jpg", profile.pictureUrl);

        UserProfile noPicture = gson.fromJson("{\"first_name\":\"Bo\",\"picture\":{}}", UserProfile.class);
        assertEquals("Bo", noPicture.firstName);
        assertNull(noPicture.lastName);
        assertNull(noPicture.pictureUrl);
    }
}
