/*
 * Adapter that passes the player to the header fragment's static handler once preparation
 * finishes. After an asynchronous prepare, that is the earliest point at which MediaPlayer allows
 * start().
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.media.MediaPlayer;

final class HeaderPreparedListener implements MediaPlayer.OnPreparedListener {
    private final ExerciseHeaderImageFragment fragment;

    private HeaderPreparedListener(ExerciseHeaderImageFragment fragment) {
        this.fragment = fragment;
    }

    public static MediaPlayer.OnPreparedListener create(ExerciseHeaderImageFragment fragment) {
        return new HeaderPreparedListener(fragment);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        ExerciseHeaderImageFragment.onVideoPrepared(fragment, mp);
    }
}
