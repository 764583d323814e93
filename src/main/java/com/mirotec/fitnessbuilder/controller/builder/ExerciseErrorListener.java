/*
 * MediaPlayer error listener for one BuilderExerciseFragment; it returns the result of
 * BuilderExerciseFragment.onError, where true marks the error as handled and false makes
 * MediaPlayer call the completion listener.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.media.MediaPlayer;

final class ExerciseErrorListener implements MediaPlayer.OnErrorListener {

    private final BuilderExerciseFragment fragment;

    private ExerciseErrorListener(BuilderExerciseFragment fragment) {
        this.fragment = fragment;
    }

    public static MediaPlayer.OnErrorListener create(BuilderExerciseFragment fragment) {
        return new ExerciseErrorListener(fragment);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return BuilderExerciseFragment.onError(this.fragment, mp, what, extra);
    }
}
