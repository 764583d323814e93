/*
 * Adapter that forwards a media player's playback-complete callback, with the captured header
 * fragment, to that fragment's static handler. The fragment stays referenced for as long as the
 * player keeps this listener.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.media.MediaPlayer;

final class HeaderCompletionListener implements MediaPlayer.OnCompletionListener {
    private final ExerciseHeaderImageFragment fragment;

    private HeaderCompletionListener(ExerciseHeaderImageFragment fragment) {
        this.fragment = fragment;
    }

    public static MediaPlayer.OnCompletionListener create(ExerciseHeaderImageFragment fragment) {
        return new HeaderCompletionListener(fragment);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        ExerciseHeaderImageFragment.onVideoCompleted(fragment, mp);
    }
}
