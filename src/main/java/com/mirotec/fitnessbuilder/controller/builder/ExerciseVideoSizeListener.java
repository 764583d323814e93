/*
 * Forwards each video size MediaPlayer reports, with the player and its fragment, to
 * BuilderExerciseFragment.onVideoSizeChanged; width and height can be 0 when there is no video or
 * the size is not yet known.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.media.MediaPlayer;

final class ExerciseVideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {

    private final BuilderExerciseFragment fragment;

    private ExerciseVideoSizeListener(BuilderExerciseFragment fragment) {
        this.fragment = fragment;
    }

    public static MediaPlayer.OnVideoSizeChangedListener create(BuilderExerciseFragment fragment) {
        return new ExerciseVideoSizeListener(fragment);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        BuilderExerciseFragment.onVideoSizeChanged(this.fragment, mp, width, height);
    }
}
