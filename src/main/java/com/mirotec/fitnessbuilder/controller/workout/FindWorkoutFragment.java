/*
 * Lists workouts from queryUnfavoritedWorkouts, reusing MyWorkoutsFragment's client, addType and
 * selectedDate fields and most of its texts and dialogs. The arguments are read in initData and
 * forwarded to WorkoutActivity when a row is tapped. The create button does not build a workout.
 * Instead it switches the parent WorkoutsHubFragment's pager to page 0, so this fragment must be
 * hosted inside that hub.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.content.ContentProviderOperation;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.content.Loader;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.Client;

import org.joda.time.LocalDateTime;

import java.util.ArrayList;

public class FindWorkoutFragment extends MyWorkoutsFragment {

    private static final String TAG = "com.mirotec.fitnessbuilder.controller.workout.ar";

    public static FindWorkoutFragment newInstance(Client client, AddWorkoutActivity.WorkoutAddType workoutAddType, LocalDateTime selectedDate) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("extra_client", client);
        arguments.putSerializable("extra_workout_add_type", workoutAddType);
        arguments.putSerializable("extra_selected_date", selectedDate);
        FindWorkoutFragment fragment = new FindWorkoutFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void initData() {
        // If the arguments are missing, the fields stay null rather than throwing.
        if (getArguments() != null) {
            client = getArguments().getParcelable("extra_client");
            addType = (AddWorkoutActivity.WorkoutAddType) getArguments().getSerializable("extra_workout_add_type");
            selectedDate = (LocalDateTime) getArguments().getSerializable("extra_selected_date");
        }
    }

    @Override
    public void onCreateWorkoutButtonClick() {
        // Throws ClassCastException if the parent is another fragment type, and
        // NullPointerException if there is no parent.
        WorkoutsHubFragment parent = (WorkoutsHubFragment) getParentFragment();
        parent.hubViewPager.setCurrentItem(0, true);
    }

    @Override
    protected Loader<Cursor> buildLoader() {
        // Only workoutFilter shapes this query, and the client is not part of it.
        return Tables.workoutDao.queryUnfavoritedWorkouts(workoutFilter)
                .createLoader(getActivity());
    }

    @Override
    public ArrayList<ContentProviderOperation> buildDeleteOperations(WorkoutEntity workout) {
        ArrayList<ContentProviderOperation> contentProviderOperationArrayList = new ArrayList<>();
        // As in the favorites list, deletion only removes the rating row keyed by
        // workout.favorite.id.
        contentProviderOperationArrayList.add(Tables.favoriteDao.markDeletedByDeviceId(workout.favorite.id)
                .build());
        return contentProviderOperationArrayList;
    }

    @Override
    protected String getEmptyFilteredButtonLabel() {
        return getString(R.string.client_workouts_find_workout);
    }

    @Override
    protected String getEmptyMessage() {
        return getString(R.string.client_workouts_no_favorites);
    }

    @Override
    protected String getEmptyButtonLabel() {
        return getString(R.string.client_workouts_find_workout);
    }

    @Override
    protected void onWorkoutClicked(WorkoutEntity workout) {
        Intent intent = WorkoutActivity.createIntent(getActivity(), workout, client, addType, selectedDate);
        startActivity(intent);
    }

    @Override
    protected boolean onWorkoutLongClicked(WorkoutEntity workout) {
        // Long-click uses confirmDeleteFavorite, where MyWorkoutsFragment calls deleteFavorite.
        return confirmDeleteFavorite(workout);
    }

    @Override
    public String getFragmentTag() {
        // TAG here is private to this class, so getFragmentTag is overridden to return it instead
        // of the parent's.
        return TAG;
    }

    @Override protected boolean shouldShowRating() {
        // Among these fragments, only this list turns ratings off.
        return false;
    }
}
