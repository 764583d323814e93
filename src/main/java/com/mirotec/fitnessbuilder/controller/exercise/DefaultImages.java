package com.mirotec.fitnessbuilder.controller.exercise;

import com.mirotec.fitnessbuilder.model.User;

/**
 * The gender whose pictures and videos show the exercises of system workouts, whatever the
 * trainer of a screen. Exercise falls back to the other gender's picture or video where this one
 * has none.
 */
public final class DefaultImages {

    /**
     * Male, the same default the session and the workout screens use when no gender is known.
     */
    private static final User.Gender DEFAULT_GENDER = User.Gender.MALE;

    private DefaultImages() {
    }

    /**
     * Gender of the header image of a system workout's exercise.
     */
    public static User.Gender getDefaultGender() {
        return DEFAULT_GENDER;
    }

    /**
     * Gender of the picture on a system workout's image page.
     */
    public static User.Gender getDefaultImage() {
        return DEFAULT_GENDER;
    }

    /**
     * Gender of the video fetched ahead for the description page.
     */
    public static User.Gender getVideoSize() {
        return DEFAULT_GENDER;
    }
}
