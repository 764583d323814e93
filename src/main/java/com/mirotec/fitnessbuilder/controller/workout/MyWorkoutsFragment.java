/*
 * Lists workouts from queryUnassignedWorkouts, filtered by workoutFilter, and is the base class of
 * FindWorkoutFragment through its protected client, selectedDate and addType fields. newInstance
 * writes those three values into the arguments and initData copies them back. Whether the client
 * is null decides what the create button does: without a client it opens the builder in a fresh
 * task, and with one it defers to onAddNewWorkout. Tapping a workout forwards the client, add type
 * and date to WorkoutActivity, and selectedDate is also returned as the start date.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.content.Loader;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.builder.BuilderActivity;
import com.mirotec.fitnessbuilder.controller.builder.BuilderFragment;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.Client;

import org.joda.time.LocalDateTime;

public class MyWorkoutsFragment extends WorkoutsBaseFragment {
    /**
     * Set only by initData from the arguments, and any of these three may be null. A null client
     * is what sends the create button to the builder.
     */
    protected Client client;
    protected LocalDateTime selectedDate;
    protected AddWorkoutActivity.WorkoutAddType addType;
    private static final String TAG = "com.mirotec.fitnessbuilder.controller.workout.as";

    public static MyWorkoutsFragment newInstance(Client client, AddWorkoutActivity.WorkoutAddType workoutAddType, LocalDateTime selectedDate) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("extra_client", client);
        arguments.putSerializable("extra_workout_add_type", workoutAddType);
        arguments.putSerializable("extra_selected_date", selectedDate);
        MyWorkoutsFragment fragment = new MyWorkoutsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void initData() {
        // A missing argument bundle leaves all three fields null instead of throwing.
        if (getArguments() != null) {
            client = getArguments().getParcelable("extra_client");
            addType = (AddWorkoutActivity.WorkoutAddType) getArguments().getSerializable("extra_workout_add_type");
            selectedDate = (LocalDateTime) getArguments().getSerializable("extra_selected_date");
        }
    }

    @Override
    public void onCreateWorkoutButtonClick() {
        // Goes through getClient, so a subclass that overrides it changes this choice.
        if (getClient() == null) {
            startBuilderForNewWorkout();
        } else {
            onAddNewWorkout();
        }
    }

    // Opens the main screen with the builder on top of it for a new workout.
    private void startBuilderForNewWorkout() {
        // With startActivities the last intent ends up on top and the first one underneath it, so
        // backing out of the builder returns to the hub opened with argument 1.
        Intent[] intentArr = {MainActivity.createWorkoutsHubIntent(getContext(), 1), BuilderActivity.createIntent(getContext(), BuilderFragment.BuilderType.NEW, null, null)};
        // The flags go on the first intent only. They start a new task and clear what it held,
        // leaving just the hub and the builder.
        intentArr[0].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getActivity().startActivities(intentArr);
        transitionNext();
    }

    @Override
    protected Loader<Cursor> buildLoader() {
        return Tables.workoutDao.queryUnassignedWorkouts(workoutFilter)
                .createLoader(getActivity());
    }

    @Override
    protected Client getClient() {
        return client;
    }

    @Override
    protected String getEmptyFilteredMessage() {
        return getString(R.string.filter_workout_no_match);
    }

    @Override
    protected String getEmptyFilteredButtonLabel() {
        return getString(R.string.my_workouts_create_new_workout_button);
    }

    @Override
    protected String getEmptyMessage() {
        return getString(R.string.my_workouts_no_workouts);
    }

    @Override
    protected String getEmptyButtonLabel() {
        return getString(R.string.my_workouts_create_workout_button);
    }

    @Override
    protected boolean hasPrimaryFilter() {
        return false;
    }

    @Override
    protected LocalDateTime getStartDate() {
        return selectedDate;
    }

    @Override
    protected void onWorkoutClicked(WorkoutEntity workout) {
        Intent intent = WorkoutActivity.createIntent(getActivity(), workout, client, addType, selectedDate);
        startActivity(intent);
    }

    @Override
    protected String getDeleteMessage(WorkoutEntity workout) {
        return getString(R.string.delete_workout_dialog_message);
    }

    @Override
    protected String getInUseMessage() {
        return getString(R.string.delete_workout_with_log_dialog_message);
    }

    @Override
    protected String getGroupTitle(int position) {
        // Ignores position and counts all adapter items, matching getGroupId's single group 0. For
        // example, 1 item picks the plural form for 1 and fills 1 into it.
        int itemCount = adapter.getItemCount();
        return getResources().getQuantityString(R.plurals.my_workouts_group_format,
                itemCount, itemCount);
    }

    @Override protected boolean onWorkoutLongClicked(WorkoutEntity workout) {
        return deleteFavorite(workout);
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    protected long getGroupId(int listItems) {
        return 0L;
    }

    @Override
    protected String getScreenTitle() {
        return null;
    }

    @Override
    protected boolean shouldShowMenu() {
        return false;
    }

    @Override public boolean isCreateButtonHidden() {
        return false;
    }
}
