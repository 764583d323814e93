/*
 * Once MediaPlayer finishes preparing its source, this listener hands the player and the fragment
 * it was created for to the static BuilderExerciseFragment.onPrepared.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.media.MediaPlayer;

final class ExercisePreparedListener implements MediaPlayer.OnPreparedListener {

    private final BuilderExerciseFragment fragment;

    private ExercisePreparedListener(BuilderExerciseFragment fragment) {
        this.fragment = fragment;
    }

    public static MediaPlayer.OnPreparedListener create(BuilderExerciseFragment fragment) {
        return new ExercisePreparedListener(fragment);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        BuilderExerciseFragment.onPrepared(this.fragment, mp);
    }
}
