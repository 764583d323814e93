/*
 * Hosts the screen for saving a built workout and holds the state that BuilderSaveFragment reads
 * and edits: the workout, client, workout log, selected goals and builder type. On first creation
 * the values come from the launching intent, the fragment is added, and if the workout already
 * lists goal ids, loader 0 queries those goals by device id and pushes them to the fragment. On
 * recreation the state comes back from the saved bundle instead. Back or up navigation copies the
 * form values and goal ids into the workout and returns it to the caller.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.common.base.Joiner;
import com.google.common.collect.Collections2;
import com.google.common.primitives.Longs;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.ToolbarActivity;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.TrainingGoal;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.WorkoutLog;
import com.mirotec.fitnessbuilder.model.Client;
import com.mirotec.fitnessbuilder.callback.Consumer;

import java.util.ArrayList;
import java.util.List;

public class BuilderSaveActivity extends ToolbarActivity implements LoaderManager.LoaderCallbacks {

	/**
	 * Never changed in place: each edit builds a new WorkoutEntity and swaps this reference.
	 */
	private WorkoutEntity workout;
	private Client client;

	/**
	 * The loader callbacks use raw types, so the data is cast to Cursor here, and applyLoadedGoals
	 * ignores every loader id except 0.
	 */
	@Override
	public void onLoadFinished(Loader loader, Object data) {
		applyLoadedGoals(loader, (Cursor) data);
	}

	/**
	 * Starts empty and is replaced by loader 0's result, by setGoals, or by the saved bundle.
	 */
	private ArrayList<TrainingGoal> goals = new ArrayList<>();
	private WorkoutLog workoutLog;
	/**
	 * Not put in the saved bundle: initialize reads it from the intent on every creation.
	 */
	private BuilderFragment.BuilderType builderType;

	/**
	 * The extra keys must match those read in initialize. BuilderSaveFragment also reads "client"
	 * and "workout_log" straight from this activity's intent.
	 */
	public static Intent createIntent(Context context, WorkoutEntity workout, BuilderFragment.BuilderType builderType, Client client, WorkoutLog workoutLog) {
		Intent intent = new Intent(context, BuilderSaveActivity.class);
		intent.putExtra("workout", workout);
		intent.putExtra("builder_type", builderType);
		intent.putExtra("client", client);
		intent.putExtra("workout_log", workoutLog);
		return intent;
	}

	public WorkoutEntity getWorkout() {
		return workout;
	}

	public void setWorkout(WorkoutEntity workout) {
		this.workout = workout;
	}

	/**
	 * WorkoutEntity is rebuilt through its builder, so callers must read getWorkout() again after each
	 * edit.
	 */
	public void editWorkout(Consumer<WorkoutEntity.WorkoutBuilder> consumer) {
		WorkoutEntity.WorkoutBuilder builder = new WorkoutEntity.WorkoutBuilder(workout);
		consumer.accept(builder);
		this.workout = builder.build();
	}

	public ArrayList<TrainingGoal> getGoals() {
		return goals;
	}

	/**
	 * Keeps the goal list and the workout's goal ids in step: the list is mapped to a long array,
	 * and the workout is rebuilt with it. For example, two goals give a two-element goalIds array.
	 */
	public void setGoals(ArrayList<TrainingGoal> goals) {
		this.goals = goals;
		long[] set_ids = Longs.toArray(Collections2.transform(goals, BuilderSaveMapper.getInstance()));
		this.workout = new WorkoutEntity.WorkoutBuilder(workout).setGoalIds(set_ids).build();
	}

	@Override
	protected void initialize(@Nullable Bundle savedInstanceState) {
		super.initialize(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		builderType = (BuilderFragment.BuilderType) getIntent().getSerializableExtra("builder_type");

		// A null bundle means a fresh start. The fragment is only added here, because on
		// recreation the fragment manager restores it.
		if (savedInstanceState == null) {
			workout = getIntent().getParcelableExtra("workout");
			client = getIntent().getParcelableExtra("client");
			workoutLog = getIntent().getParcelableExtra("workout_log");
			replaceFragment(R.id.content_frame, new BuilderSaveFragment(), false);

			// goalIds may be null or empty. In that case no loader starts and goals stays empty.
			if (workout.goalIds != null && workout.goalIds.length > 0) {
				getSupportLoaderManager().initLoader(0, null, this);
			}
		} else {
			workout = savedInstanceState.getParcelable("workout");
			client = savedInstanceState.getParcelable("client");
			workoutLog = savedInstanceState.getParcelable("workout_log");
			// Goals come back from the bundle rather than being queried again.
			goals = savedInstanceState.getParcelableArrayList("goals");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putParcelableArrayList("goals", goals);
		outState.putParcelable("workout", workout);
		outState.putParcelable("client", client);
		outState.putParcelable("workout_log", workoutLog);
		super.onSaveInstanceState(outState);
	}

	/**
	 * A workout names its goals by their device ids (workout_goals.goal_device_id).
	 */
	static Long saveGoal(TrainingGoal goal) {
		return goal.deviceId;
	}

	static Long loadGoal(TrainingGoal goal) {
		return goal.deviceId;
	}

	static void applyIds(long[] setIds, WorkoutEntity.WorkoutBuilder builder) {
		builder.setGoalIds(setIds);
	}

	public BuilderFragment.BuilderType getBuilderType() {
		return builderType;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {        
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		// With the fragment present, the form values and then the goal ids are written into the
		// workout. The result is returned under RESULT_CANCELED, so the caller gets the edited
		// workout even though nothing was saved here. Without the fragment, the default back
		// handling runs.
		BuilderSaveFragment fragment = (BuilderSaveFragment) getSupportFragmentManager().findFragmentByTag(BuilderSaveFragment.FRAGMENT_TAG);

		if (fragment != null) {
			fragment.collectFormValues();
			long[] setIds = Longs.toArray(Collections2.transform(goals, BuilderLoadMapper.getInstance()));
			this.editWorkout(SaveActivityWorkoutCallback.create(setIds));
			Intent intent = new Intent();
			intent.putExtra("workout", workout);
			setResult(RESULT_CANCELED, intent);
			finish();
			transitionBack();
			return;
		}

		super.onBackPressed();
	}

	public void pushGoalsToFragment() {
		BuilderSaveFragment fragment = (BuilderSaveFragment) getSupportFragmentManager().findFragmentByTag(BuilderSaveFragment.FRAGMENT_TAG);
		if (fragment != null) {
			fragment.showGoals(goals);
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Joins the workout's goal ids into a comma-separated list for the device-id query, e.g.
		// {3, 7} becomes "3, 7". Any loader id other than 0 gets no loader.
		if (id == 0) {
			List<Long> setIds = Longs.asList(workout.goalIds);
			String inQueryPart = Joiner
					.on(", ")
					.skipNulls()
					.join(setIds);
			return Tables.goalDao.selectByDeviceIds(inQueryPart).createLoader(this);
		} else {
			return null;
		}
	}

	@Override
	public void onLoaderReset(Loader loader) { }

	/**
	 * Replaces goals with the loaded rows and shows them. The workout's goalIds are left
	 * unchanged.
	 */
	public void applyLoadedGoals(Loader<Cursor> loader, Cursor data) {
		if (loader.getId() == 0) {
			goals = Tables.goalDao.fromCursorList(data);
			pushGoalsToFragment();
		}
	}

	@Override
	protected void onKeyboardVisibilityChanged(boolean isVisible) {
		super.onKeyboardVisibilityChanged(isVisible);
		if (!isVisible) {
			BuilderSaveFragment fragment = (BuilderSaveFragment) getSupportFragmentManager().findFragmentByTag(BuilderSaveFragment.FRAGMENT_TAG);
			if (fragment != null) {
				fragment.takeFocus();
			}
		}
	}

	@Override
	protected boolean shouldRegisterEventBus() {
		// Returns false, so this activity does not register with the event bus.
		return false;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.activity_builder_save;
	}
}
