/*
 * Shows one client's favorite workouts. It reuses the client handling, titles and group logic of
 * ClientWorkoutsBaseFragment, but loads from queryFavoriteWorkouts with the same client and
 * workoutFilter. Removing an entry builds an operation list that only touches the favorite record.
 * Long-click goes through confirmDeleteFavorite rather than the parent's deleteFavorite. The
 * create button calls onAddExistingWorkout instead of creating a new workout.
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

import java.util.ArrayList;

public class FavoriteWorkoutsFragment extends ClientWorkoutsBaseFragment {

  public static final String TAG = "com.mirotec.fitnessbuilder.controller.workout.ao";

    public static FavoriteWorkoutsFragment newInstance(Client clientExtra) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("extra_client", clientExtra);
        FavoriteWorkoutsFragment fragment = new FavoriteWorkoutsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override protected void initData() {
    client = getArguments().getParcelable("extra_client");
  }

    @Override protected Loader<Cursor> buildLoader() {
    return Tables.workoutDao.queryFavoriteWorkouts(client, workoutFilter)
        .createLoader(getActivity());
  }

    @Override public ArrayList<ContentProviderOperation> buildDeleteOperations(WorkoutEntity workout) {
    // The only operation deletes the rating row keyed by workout.favorite.id; no other row is in the
    // list.
    ArrayList<ContentProviderOperation> contentProviderOperationArrayList = new ArrayList<>();
    contentProviderOperationArrayList.add(Tables.favoriteDao.markDeletedByDeviceId(workout.favorite.id)
        .build());
    return contentProviderOperationArrayList;
  }

    @Override protected String getScreenTitle() {
    // client.firstName fills the title, so a fragment created without a client throws here.
    return getString(R.string.client_workouts_favorites_title, client.firstName);
  }

    @Override
  public void onCreateWorkoutButtonClick() {
    // Unlike the parent's onAddNewWorkout, this adds an existing workout.
    onAddExistingWorkout();
  }

    @Override protected String getEmptyFilteredButtonLabel() {
    return getString(R.string.client_workouts_find_workout);
  }

    @Override protected String getEmptyMessage() {
    return getString(R.string.client_workouts_no_favorites);
  }

    @Override protected String getEmptyButtonLabel() {
    return getString(R.string.client_workouts_find_workout);
  }

    @Override protected void onWorkoutClicked(WorkoutEntity workout) {
    // Passes the client but no add type or selected date.
    Intent intent = WorkoutActivity.createIntent(getActivity(), workout, client, null, null);
    startActivity(intent);
  }

    @Override protected boolean onWorkoutLongClicked(WorkoutEntity workout) {
    // Goes through confirmDeleteFavorite, where the parent calls deleteFavorite directly.
    return confirmDeleteFavorite(workout);
  }

    /**
     * The parent shows the menu, and here it is turned off.
     */
    @Override protected boolean shouldShowMenu() {
    return false;
  }
}
