/*
 * Adapter that passes media player info events, with their what and extra codes, to the header
 * fragment's static handler.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.media.MediaPlayer;

final class HeaderInfoListener implements MediaPlayer.OnInfoListener {
    private final ExerciseHeaderImageFragment fragment;

    private HeaderInfoListener(ExerciseHeaderImageFragment fragment) {
        this.fragment = fragment;
    }

    public static MediaPlayer.OnInfoListener create(ExerciseHeaderImageFragment fragment) {
        return new HeaderInfoListener(fragment);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Returning the handler's boolean tells the player whether the event was handled.
        return ExerciseHeaderImageFragment.onVideoInfo(fragment, mp, what, extra);
    }
}
