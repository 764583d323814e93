/*
 * Base for exercise-screen fragments: each subclass supplies a layout, which onCreateView inflates
 * and binds with ButterKnife, and onCreate reads the workout and trainer from the arguments.
 * getImageSource then picks the image gender from those two values, so the arguments must be set
 * before the fragment is created.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.Trainer;

public abstract class AbstractExerciseFragment extends BaseFragment {

    protected WorkoutEntity workout;
    protected Trainer workoutScreen;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null; a missing workout fails only later, when getImageSource
        // reads its type.
        workout = getArguments().getParcelable("workout");
        workoutScreen = getArguments().getParcelable("workout_screen");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return false;
    }

    public abstract int getLayoutId();

    protected User.Gender getImageSource() {
        // System workouts use the default gender and any other type reads the trainer, so
        // workoutScreen may be null only for system workouts.
        return (workout.type == WorkoutEntity.WorkoutType.SYSTEM) ? DefaultImages.getDefaultGender() : workoutScreen.getGender();
    }
}
