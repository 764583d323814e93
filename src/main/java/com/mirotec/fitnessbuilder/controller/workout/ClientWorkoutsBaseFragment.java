/*
 * Lists one client's workouts, with the client passed in as a Parcelable argument, and supplies
 * the hooks the shared workouts list needs: the loader, titles, empty-state texts, and click and
 * long-click actions. newInstance stores the client under "extra_client" and initData reads it
 * back, so the client field is set only after initData has run. The loader, title and click
 * handlers all read that field. The query combines the client with the inherited workoutFilter,
 * every row reports group 0, and the one group title counts all adapter items.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.content.Loader;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.Client;

import org.joda.time.LocalDateTime;

public class ClientWorkoutsBaseFragment extends WorkoutsBaseFragment {
    protected Client client;

    public static final String TAG = "com.mirotec.fitnessbuilder.controller.workout.ap";

    public static ClientWorkoutsBaseFragment newInstance(Client clientExtra) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("extra_client", clientExtra);
        ClientWorkoutsBaseFragment fragment = new ClientWorkoutsBaseFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void initData() {
        client = getArguments().getParcelable("extra_client");
    }

    @Override
    public void onCreateWorkoutButtonClick() {
        onAddNewWorkout();
    }

    @Override
    protected Loader<Cursor> buildLoader() {
        // Both the client set in initData and the inherited workoutFilter go into the query.
        return Tables.workoutDao.queryClientWorkouts(client, workoutFilter)
                .createLoader(getActivity());
    }

    @Override
    protected Client getClient() {
        return client;
    }

    @Override
    protected String getScreenTitle() {
        // Reads client.firstName, so this needs a non-null client from the arguments.
        return getString(R.string.client_workouts_title, client.firstName);
    }

    @Override
    protected String getEmptyFilteredMessage() {
        return getString(R.string.filter_workout_no_match);
    }

    @Override
    protected String getEmptyFilteredButtonLabel() {
        return getString(R.string.client_workouts_add_workout_button);
    }

    @Override
    protected String getEmptyMessage() {
        return getString(R.string.client_workouts_no_workouts);
    }

    @Override
    protected String getEmptyButtonLabel() {
        return getString(R.string.client_workouts_add_workout_button);
    }

    @Override
    protected void onWorkoutClicked(WorkoutEntity workout) {
        // Uses the overload without a client, add type or date, unlike the other workout lists
        // here.
        Intent intent = WorkoutActivity.createIntent(getActivity(), workout);
        startActivity(intent);
    }

    @Override
    protected String getDeleteMessage(WorkoutEntity workout) {
        return getString(R.string.delete_client_workout_message, workout.name);
    }

    @Override
    protected String getInUseMessage() {
        return getString(R.string.delete_client_workout_with_log_message);
    }

    @Override
    protected String getGroupTitle(int position) {
        // The position is ignored and the title counts every item in the adapter, which matches
        // getGroupId putting each row in group 0. For 3 items getQuantityString picks the plural
        // form for 3 and fills 3 into it.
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
    protected boolean shouldShowMenu() {
        return true;
    }

    @Override public boolean isCreateButtonHidden() {
        return false;
    }

    @Override
    protected LocalDateTime getStartDate() {
        return null;
    }

    @Override
    protected boolean hasPrimaryFilter() {
        return false;
    }
}
