/*
 * Passes MediaPlayer info events, with their what and extra codes, to
 * BuilderExerciseFragment.onInfo for one fragment and returns that method's answer as the handled
 * flag.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.media.MediaPlayer;

final class ExerciseInfoListener implements MediaPlayer.OnInfoListener {

    private final BuilderExerciseFragment fragment;

    private ExerciseInfoListener(BuilderExerciseFragment fragment) {
        this.fragment = fragment;
    }

    public static MediaPlayer.OnInfoListener create(BuilderExerciseFragment fragment) {
        return new ExerciseInfoListener(fragment);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return BuilderExerciseFragment.onInfo(this.fragment, mp, what, extra);
    }
}
