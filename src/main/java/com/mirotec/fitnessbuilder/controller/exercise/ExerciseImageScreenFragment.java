/*
 * Shows one exercise screen as an image with a tip beneath it. onCreateView inflates the layout
 * and binds the views. onActivityCreated then reads the workout and screen that newInstance put in
 * the arguments, chooses the image source and fills in the tip. When the page turns visible in a
 * pager, it asks the activity to dismiss the keyboard.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.model.Trainer;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.view.FrescoImageView;

public class ExerciseImageScreenFragment extends BaseFragment {

    public static final String TAG = ExerciseImageScreenFragment.class.getCanonicalName();

    @Bind(R.id.image) FrescoImageView imageView;
    @Bind(R.id.tip_text) TextView tipTextView;

    private WorkoutEntity workout;
    private Trainer workoutScreen;
    /**
     * Holds the last visibility hint, so the keyboard is dismissed only on a change from hidden to
     * visible.
     */
    private boolean visible;

    public static ExerciseImageScreenFragment newInstance(WorkoutEntity workout, Trainer workoutScreen) {
        Bundle args = new Bundle();
        args.putParcelable("workout", workout);
        args.putParcelable("workout_screen", workoutScreen);
        ExerciseImageScreenFragment fragment = new ExerciseImageScreenFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return false;
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exercise_image_screen, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        workout = getArguments().getParcelable("workout");
        workoutScreen = getArguments().getParcelable("workout_screen");

        // System workouts resolve the image with DefaultImages.getDefaultImage(); any other
        // workout uses the screen's gender.
        imageView.setImageUrl(workoutScreen.avatar.resolveImagePath(getLoggedUser(), workout.type == WorkoutEntity.WorkoutType.SYSTEM ? DefaultImages.getDefaultImage() : workoutScreen.getGender()));
        tipTextView.setText(workoutScreen.avatar.tip);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getActivity() is null when the hint arrives before the fragment is attached, and then no
        // dismissal is attempted.
        if (!visible && isVisibleToUser && getActivity() != null) {
            ((ExerciseScreenActivity) getActivity()).dismissKeyboard(true);
        }
        visible = isVisibleToUser;
    }
}
