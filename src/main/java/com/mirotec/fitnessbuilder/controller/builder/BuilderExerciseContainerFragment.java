/*
 * Hosts one exercise screen and keeps its Exercise, gender and screen position as fragment
 * arguments. When the activity is created, it places a BuilderExerciseFragment with video off in
 * its R.id.container child slot. It then handles ViewModeEvent posts from the event bus. On IMAGE
 * it shows the current child's video placeholder and reloads without video. On VIDEO it reloads
 * with playback, but only if the activity's currentPage equals this fragment's position.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.model.Exercise;
import com.mirotec.fitnessbuilder.model.User;

import org.greenrobot.eventbus.Subscribe;

public class BuilderExerciseContainerFragment extends BaseFragment {

    public static final String TAG = "com.mirotec.fitnessbuilder.controller.builder.d";

    private int screenPosition;

    /**
     * Everything needed later is put in the arguments Bundle rather than in fields, so it outlives
     * recreation; the exercise is stored as a Parcelable under "screen" and the gender as a
     * Serializable under "gender".
     */
    public static BuilderExerciseContainerFragment newInstance(Exercise exercise, User.Gender gender, int position) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("screen", exercise);
        arguments.putSerializable("gender", gender);
        arguments.putInt("screen_position", position);
        BuilderExerciseContainerFragment fragment = new BuilderExerciseContainerFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_builder_exercise_container, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // screenPosition is only set here, so a VIDEO event handled before this point compares
        // currentPage with the default of 0.
        this.screenPosition = getArguments().getInt("screen_position");
        loadExerciseFragment(false);
    }

    @Override
    public String getFragmentTag(){
        return TAG;
    }

    @Subscribe
    public void onEvent(BuilderExerciseActivity.ViewModeEvent mode) {
        switch (mode.mode) {
            case IMAGE:
                // The placeholder is shown on the existing child first; the replace below then
                // swaps in a fresh child built without playback.
                resetExerciseFragment();

                loadExerciseFragment(false);
                break;

            case VIDEO:
                // Only the screen whose position matches the activity's current page starts
                // playback, so the other screens that get the same event stay as they are; the
                // null check skips the case of no attached activity.
                if (getActivity() != null && ((BuilderExerciseActivity) getActivity()).currentPage == this.screenPosition) {

                    loadExerciseFragment(true);
                }
                break;

            default:
                break;
        }
    }

    private void resetExerciseFragment() {
        ((BuilderExerciseFragment) getChildFragmentManager().findFragmentById(R.id.container)).showVideoPlaceholder();
    }

    /**
     * Each call builds a new child from the stored arguments and replaces whatever is in
     * R.id.container, tagged with the child's own tag; commit is asynchronous, so the swap happens
     * after this method returns.
     */
    private void loadExerciseFragment(boolean playVideo) {
        FragmentManager fragmentManager = getChildFragmentManager();
        BuilderExerciseFragment exerciseFragment = BuilderExerciseFragment.newInstance((Exercise) getArguments().getParcelable("screen"), (User.Gender) getArguments().getSerializable("gender"), playVideo);
        fragmentManager.beginTransaction().replace(R.id.container, exerciseFragment, exerciseFragment.getFragmentTag()).commit();
    }
}
