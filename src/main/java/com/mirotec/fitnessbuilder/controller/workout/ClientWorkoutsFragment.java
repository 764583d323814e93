/*
 * Lists workouts grouped per client from a text search, not from the inherited workoutFilter.
 * applySearchQuery stores searchQuery and restarts loader 0, and hasPrimaryFilter reports whether
 * that query is non-empty. getGroupId hashes the clientId on a cursor row and getGroupTitle reads
 * the first name on that row, so both move the adapter's cursor. The client, add type and date
 * come from the fragment arguments and are forwarded unchanged to WorkoutActivity when a workout
 * is tapped.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.loader.content.Loader;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.db.core.AliasedCursor;
import com.mirotec.fitnessbuilder.db.dao.ClientTable;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.db.dao.WorkoutTable3;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.Client;
import com.mirotec.fitnessbuilder.model.labels.UserLabelsKt;

import org.joda.time.LocalDateTime;

public class ClientWorkoutsFragment extends WorkoutsBaseFragment {

  public static final String TAG = "com.mirotec.fitnessbuilder.controller.workout.aj";

  private Client client;
  private AddWorkoutActivity.WorkoutAddType addType;
  private LocalDateTime selectedDate;
  private String searchQuery;

    public static ClientWorkoutsFragment newInstance(Client clientExtra, AddWorkoutActivity.WorkoutAddType addType, LocalDateTime date) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("extra_client", clientExtra);
        arguments.putSerializable("extra_client_add_type", addType);
        arguments.putSerializable("extra_selected_date", date);
        ClientWorkoutsFragment fragment = new ClientWorkoutsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * newInstance and initData must agree on the keys, including "extra_client_add_type".
     * getArguments() is not null-checked, so the fragment must be created through newInstance.
     */
    @Override protected void initData() {
    client = getArguments().getParcelable("extra_client");
    addType = (AddWorkoutActivity.WorkoutAddType) getArguments().getSerializable("extra_client_add_type");
    selectedDate = (LocalDateTime) getArguments().getSerializable("extra_selected_date");
  }

    @Override public void updateFilterViews() {
    // The hint takes the client label from the logged-in user through clientOneRes. The filter
    // button is hidden since buildLoader ignores workoutFilter.
    filterSearchView.setQueryHint(getString(R.string.client_name_search_hint,
        getString(UserLabelsKt.clientOneRes(getLoggedUser()))));
    filterButton.setVisibility(View.GONE);
  }

    @Override public void onCreateWorkoutButtonClick() {
    onAddNewWorkout();
  }

    @Override protected Loader<Cursor> buildLoader() {
    return Tables.workoutDao.searchClients(searchQuery)
        .createLoader(getActivity());
  }

    @Override protected Client getClient() {
    return client;
  }

    @Override protected String getEmptyFilteredMessage() {
    return getString(R.string.filter_client_workout_no_match, getString(UserLabelsKt.clientOneRes(getLoggedUser())));
  }

    @Override protected String getEmptyFilteredButtonLabel() {
    return getString(R.string.client_workouts_add_workout_button);
  }

    @Override protected String getEmptyMessage() {
    return getString(R.string.client_workouts_no_client_workouts,
        getString(UserLabelsKt.clientOneRes(getLoggedUser())));
  }

    @Override protected String getEmptyButtonLabel() {
    return getString(R.string.client_workouts_add_workout_button);
  }

    @Override protected LocalDateTime getStartDate() {
    return selectedDate;
  }

    @Override protected void onWorkoutClicked(WorkoutEntity workout) {
    Intent intent = WorkoutActivity.createIntent(getActivity(), workout, client, addType, selectedDate);
    startActivity(intent);
  }

    @Override protected boolean onWorkoutLongClicked(WorkoutEntity workout) {
    return false;
  }

    @Override public void applySearchQuery(String query) {
    searchQuery = query;
    // Restarting loader 0 with this as callbacks replaces the running query, so searchQuery must
    // be stored before this call.
    getLoaderManager().restartLoader(0, null, this);
  }

    @Override protected boolean hasPrimaryFilter() {
    // TextUtils.isEmpty is true for both null and "", so a cleared or never-set query counts as no
    // filter.
    return !TextUtils.isEmpty(searchQuery);
  }

    @Override protected String getDeleteMessage(WorkoutEntity workout) {
    return getString(R.string.delete_client_workout_message, workout.name);
  }

    @Override
  protected String getInUseMessage() {
    return getString(R.string.delete_client_workout_with_log_message);
  }

    @Override protected String getGroupTitle(int workoutCount) {
    Cursor cursor = adapter.getCursor();
    // The argument is used as a cursor position despite its name, and this moves the adapter's
    // shared cursor to that row.
    cursor.moveToPosition(workoutCount);
    // Client columns are read under alias c, while getGroupId reads the workout's clientId under
    // alias w.
    AliasedCursor aliasedCursor = new AliasedCursor(cursor, "c");
    return aliasedCursor.readString(ClientTable.firstName);
  }

  @Override protected long getGroupId(int workoutCount) {
    Cursor cursor = adapter.getCursor();
    cursor.moveToPosition(workoutCount);
    AliasedCursor aliasedCursor = new AliasedCursor(cursor, "w");
    String groupName = aliasedCursor.readString(WorkoutTable3.clientId);
    // Rows with the same clientId string return the same id, and a null clientId gives 0.
    return groupName != null ? groupName.hashCode() : 0;
  }

    @Override protected boolean shouldShowMenu() {
    return false;
  }

    @Override public boolean isCreateButtonHidden() {
    return true;
  }

    @Override public String getFragmentTag() {
    return TAG;
  }

    @Override protected String getScreenTitle() {
    return "";
  }
}
