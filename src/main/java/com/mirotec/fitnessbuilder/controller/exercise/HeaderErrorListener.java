/*
 * Adapter that passes media player errors, with their what and extra codes, to the header
 * fragment's static handler.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.media.MediaPlayer;

final class HeaderErrorListener implements MediaPlayer.OnErrorListener {
    private final ExerciseHeaderImageFragment fragment;

    private HeaderErrorListener(ExerciseHeaderImageFragment fragment) {
        this.fragment = fragment;
    }

    public static MediaPlayer.OnErrorListener create(ExerciseHeaderImageFragment fragment) {
        return new HeaderErrorListener(fragment);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The handler's result is returned as is; per MediaPlayer, false also makes the player
        // call its completion listener.
        return ExerciseHeaderImageFragment.onVideoError(fragment, mp, what, extra);
    }
}
