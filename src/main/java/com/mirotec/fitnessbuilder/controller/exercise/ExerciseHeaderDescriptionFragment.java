/*
 * Shows an exercise screen's tip and may start fetching its video. newInstance stores the Trainer
 * as a parcelable under "workout_screen". onActivityCreated sets the avatar's tip on the
 * auto-resizing text view, then asks the avatar for a video URL at the default size.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.os.Bundle;

import androidx.annotation.Nullable;

import butterknife.Bind;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.model.Trainer;
import com.mirotec.fitnessbuilder.view.AutoResizeTextView;
import com.mirotec.fitnessbuilder.view.CachedVideoView;

public class ExerciseHeaderDescriptionFragment extends AbstractExerciseFragment {

    @Bind(R.id.tvDescription)
    AutoResizeTextView tvDescription;
    public static final String SCREEN_NAME = ExerciseHeaderDescriptionFragment.class.getName();

    public static ExerciseHeaderDescriptionFragment newInstance(Trainer workoutScreen) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("workout_screen", workoutScreen);
        ExerciseHeaderDescriptionFragment fragment = new ExerciseHeaderDescriptionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        tvDescription.setInitText(workoutScreen.avatar.tip);

        String videoUrl = workoutScreen.avatar.getVideoUrl(DefaultImages.getVideoSize());

        // The view is created on every call but used only when both checks below pass.
        CachedVideoView videoView = new CachedVideoView(getActivity());

        // The cast requires the host to be ExerciseScreenActivity; a null URL or a false
        // storagePermissionGranted skips the download.
        if (videoUrl != null && ((ExerciseScreenActivity) getActivity()).storagePermissionGranted) {
            videoView.downloadVideo(videoUrl);
        }
    }

    @Override
    public String getFragmentTag() {
        return SCREEN_NAME;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_exercise_description;
    }
}
