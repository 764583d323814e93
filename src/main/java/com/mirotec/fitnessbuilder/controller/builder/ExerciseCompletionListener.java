/*
 * Adapts a BuilderExerciseFragment to MediaPlayer's completion callback; when playback reaches its
 * end, the player is passed with the fragment to the static BuilderExerciseFragment.onCompletion.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.media.MediaPlayer;

final class ExerciseCompletionListener implements MediaPlayer.OnCompletionListener {

    private final BuilderExerciseFragment fragment;

    private ExerciseCompletionListener(BuilderExerciseFragment fragment) {
        this.fragment = fragment;
    }

    public static MediaPlayer.OnCompletionListener create(BuilderExerciseFragment fragment) {
        return new ExerciseCompletionListener(fragment);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        BuilderExerciseFragment.onCompletion(this.fragment, mp);
    }
}
