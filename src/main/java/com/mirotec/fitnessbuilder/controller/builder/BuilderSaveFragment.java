/*
 * Form for a workout's name, description, goals, estimated time and difficulty. The values live in
 * the host BuilderSaveActivity's workout and are written back only by collectFormValues. Taps open
 * the description, goal and intensity screens with request codes 1, 2 and 3, and onActivityResult
 * applies what they return. Save is enabled only for a non-blank name and may first show dialog 4.
 * Saving runs runSaveTask through contentTask; its sticky SavedWorkoutEvent then drives navigation
 * according to the builder type.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.common.base.Joiner;
import com.google.common.collect.Collections2;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.analytics.AnalyticsEvent;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.MessageDialogFragment;
import com.mirotec.fitnessbuilder.controller.NoteActivity;
import com.mirotec.fitnessbuilder.controller.ProgressDialogFragment;
import com.mirotec.fitnessbuilder.controller.client.ClientActivity;
import com.mirotec.fitnessbuilder.controller.workout.WorkoutActivity;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.TrainingGoal;
import com.mirotec.fitnessbuilder.model.Workout;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.WorkoutLog;
import com.mirotec.fitnessbuilder.model.Client;
import com.mirotec.fitnessbuilder.service.SyncService;
import com.mirotec.fitnessbuilder.task.ContentTask;
import com.mirotec.fitnessbuilder.util.DoneActionListener;
import com.mirotec.fitnessbuilder.util.FormatUtils;
import com.mirotec.fitnessbuilder.util.SimpleTextWatcher;
import com.mirotec.fitnessbuilder.util.TargetDefaults;
import com.mirotec.fitnessbuilder.util.WorkoutSyncHelper;
import com.mirotec.fitnessbuilder.callback.Consumer;

import java.util.ArrayList;
import java.util.Collection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BuilderSaveFragment extends BaseFragment implements MessageDialogFragment.MessageDialogListener {

	/**
	 * The host activity finds this fragment by this tag when handling back, keyboard and loaded
	 * goals.
	 */
	public static final String FRAGMENT_TAG = "com.mirotec.fitnessbuilder.controller.builder.BuilderSaveFragment";

	@Bind(R.id.editTextName)
	EditText editTextName;
	@Bind(R.id.textViewDescription)
	TextView textViewDescription;
	@Bind(R.id.textViewGoals)
	TextView textViewGoals;
	@Bind(R.id.editTextWorkoutTime)
	EditText editTextWorkoutTime;
	@Bind(R.id.textViewDifficulty)
	TextView textViewDifficulty;
	@Bind(R.id.seekBarDifficulty)
	SeekBar seekBarDifficulty;
	@Bind(R.id.focus_view)
	View focusView;
	@Bind(R.id.button_set_target_intensities)
	View buttonSetTargetIntensities;
	/**
	 * showStatus reads isRunning from it in onStart, so it must be set before the fragment starts.
	 */
	ContentTask contentTask;

	@OnClick(R.id.button_set_target_intensities)
	public void onSetTargetIntensitiesClick() {
		openSetIntensities(false);
	}

	@OnClick(R.id.frameDescription)
	public void onDescriptionClick() {
		Intent intent = NoteActivity.createIntent(
				getActivity(),
				getString(R.string.builder_description_hint),
				textViewDescription.getText().toString(),
				false);
		// Request codes: 1 is the description, 2 the goals and 3 the intensities; onActivityResult
		// handles each.
		startActivityForResult(intent, 1);
		transitionNext();
	}

	@OnClick(R.id.frameGoals)
	public void onSelectGoalClick() {
		startActivityForResult(SelectGoalActivity.createIntent(getContext(), getGoals()), 2);
		transitionNext();
	}

	private WorkoutEntity getWorkout() {
		return getBuilderSaveActivity().getWorkout();
	}

	private ArrayList<TrainingGoal> getGoals() {
		return getBuilderSaveActivity().getGoals();
	}

	public void editWorkout(Consumer<WorkoutEntity.WorkoutBuilder> consumer) {
		getBuilderSaveActivity().editWorkout(consumer);
	}

	private BuilderSaveActivity getBuilderSaveActivity() {
		return ((BuilderSaveActivity) getActivity());
	}

	public void takeFocus() {
		focusView.requestFocus();
	}

	@Override
	public String getFragmentTag() {
		return FRAGMENT_TAG;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_builder_save, container, false);
		ButterKnife.bind(this, view);
		// Progress 0..9 maps to difficulty 1..10 through the +1 in getDifficulty.
		configureSeekBarRange();
		return view;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getAppComponent().inject(this);
		setHasOptionsMenu(true);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getActionBarCompat().setTitle(R.string.builder_workout_details_title);

		// The fields are filled from the workout only on first creation. After recreation they are
		// not overwritten.
		if (savedInstanceState == null) {
			WorkoutEntity workout = getWorkout();

			editTextName.setText(workout.name);
			textViewDescription.setText(workout.description);
			showWorkoutTime(workout.estimatedTime);
			showDifficultyLabel(workout.difficulty);
			setSeekBarDifficulty(workout.difficulty);
		}

		bindListeners();
		applyTintColors();
	}

	private void applyTintColors() {
		colorTheme.tintWithPrimary(seekBarDifficulty.getProgressDrawable());
		colorTheme.tintWithPrimary(seekBarDifficulty.getThumb());
		buttonSetTargetIntensities.setBackground(colorTheme.getPrimaryPressedDrawable());
	}

	private void bindListeners() {
		editTextName.setOnEditorActionListener(new DoneActionListener(getActivity()));
		editTextWorkoutTime.setOnEditorActionListener(new DoneActionListener(getActivity()));
		editTextName.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Each change to the name re-runs onPrepareOptionsMenu, so the save item's enabled
				// state follows hasValidName.
				getActivity().supportInvalidateOptionsMenu();
			}
		});
		setupSeekBarListener();
	}

	private void showDifficultyLabel(double difficulty) {
		// Whole values print without decimals: 3.0 shows "3", while 3.5 shows "3.5".
		this.textViewDifficulty.setText((int) difficulty == difficulty
				? String.valueOf((int) difficulty)
				: String.valueOf(difficulty));
	}

	private void setSeekBarDifficulty(double value) {
		// Difficulty 4.0 becomes progress 3. Values of 1 or below, including 0, become 0, and 4.5
		// is cut to 3.
		double difficulty = value - 1;
		seekBarDifficulty.setProgress(difficulty > 0
						? (int) difficulty
						: 0);
	}

	private void showWorkoutTime(int dayIndex) {
		// A time of 0 or less leaves the field empty.
		editTextWorkoutTime.setText(dayIndex > 0 ? String.valueOf(dayIndex) : null);
	}

	private void configureSeekBarRange() {
		// difficulty runs from 1 to 10
		seekBarDifficulty.setMax(9);
	}

	private void setupSeekBarListener() {
		seekBarDifficulty.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only drags by the user update the label. setSeekBarDifficulty changes the
				// progress without it, and its label is set separately.
				if (fromUser) {
					showDifficultyLabel((double) (progress + 1));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
	}

	private double getDifficulty() {
		return seekBarDifficulty.getProgress() + 1;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.builder_save, menu);
		colorTheme.colorMenuItemFragment(menu.findItem(R.id.menu_save), this);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		MenuItem menuItem = menu.findItem(R.id.menu_save);
		menuItem.setEnabled(hasValidName());
		colorTheme.colorMenuItemFragment(menuItem, this);
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != R.id.menu_save) {
			return super.onOptionsItemSelected(item);
		}
		onSaveClicked();
		return true;
	}

	@Override
	public void onPositiveClick(int requestCode) {
		// All three dialog buttons act only for request 4. Positive opens the intensity screen
		// with default targets, neutral saves with targets applied, and negative saves the workout
		// as it is.
		if (requestCode == 4) {
			openSetIntensities(true);
		}
	}

	@Override
	public void onNeutralClick(int requestCode) {
		if (requestCode == 4) {
			saveWorkout(true);
		}
	}

	@Override
	public void onNegativeClick(int requestCode) {
		if (requestCode == 4) {
			saveWorkout(false);
		}
	}

	@Override
	public void onDialogCancel(int requestCode) {

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ContentTask.State playlistState) {
		showStatus();
	}

	@Override
	public void onStart() {
		// Shows or hides the progress dialog on start, so a save still running after recreation is
		// shown again. The ContentTask.State event keeps it current afterwards.
		showStatus();
		super.onStart();
	}

	private void showStatus() {
		ProgressDialogFragment.setProgressVisible(getFragmentManager(), contentTask.isRunning());
	}

	private void openSetIntensities(boolean applyTargets) {
		WorkoutEntity workout = getWorkout();

		// With applyTargets, a copy with default targets is opened. The activity's workout changes
		// only if request 3 returns OK.
		WorkoutEntity workoutToOpen = applyTargets
				? applyTargetIntensities(workout)
				: workout;

		startActivityForResult(BuilderSetIntensitiesActivity.createIntent(
				getActivity(),
				workoutToOpen,
				getBuilderSaveActivity().getBuilderType()), 3);
		transitionNext();
	}

	public boolean hasValidName() {
		return editTextName != null && !TextUtils.isEmpty(editTextName.getText().toString().trim());
	}

	private void onSaveClicked() {
		WorkoutEntity workout = getWorkout();
		// Dialog 4 appears only when hasUndoneExercise and hasOnlySimpleSets are true and
		// hasNoDoneExercise is false. Otherwise the workout is saved without targets.
		if (workout.hasUndoneExercise() && !workout.hasNoDoneExercise() && workout.hasOnlySimpleSets()) {
			MessageDialogFragment.newInstance(4, getString(R.string.builder_save_dialog_title),
					getString(R.string.builder_save_dialog_message), R.string.builder_save_dialog_show_me,
					R.string.builder_save_dialog_just_save, R.string.builder_save_dialog_apply)
					.show(getChildFragmentManager());
		} else {
			saveWorkout(false);
		}
	}

	private WorkoutEntity applyTargetIntensities(WorkoutEntity workout) {
		// Default targets are built for the workout's intensity and applied with withProgression.
		Workout config = TargetDefaults.applyDefaultTargets(getActivity(), new Workout.WorkoutBuilder(workout.intensity)).create();
		return workout.withProgression(config, true);
	}

	private void saveWorkout(boolean applyTargets) {
		// The form is copied in first, so the workout read next includes it. Targets apply only to
		// the copy being saved.
		collectFormValues();
		// The log is read from the activity's intent, not from the activity's field.
		WorkoutLog workoutLog = getActivity().getIntent().getParcelableExtra("workout_log");
		WorkoutEntity workout = applyTargets
				? applyTargetIntensities(getWorkout())
				: getWorkout();

		analytics.track(AnalyticsEvent.userInteraction("workoutBuilder", "save"));

		// writes the workout, requests a sync and posts the stored workout
		contentTask.runWith(SaveFragmentWorkoutCallback.create(workout, workoutLog));
	}

	/**
	 * Runs through contentTask. If the batch throws, the trace is printed and it returns without
	 * syncing or posting, so no SavedWorkoutEvent arrives and the screen stays open. After a
	 * successful batch, a sync starts and the row is read back by server id.
	 */
	static void runSaveTask(WorkoutEntity workout, WorkoutLog workoutLog, Context context, ContentResolver resolver, EventBus bus) {
		try {
			resolver.applyBatch("com.mirotec.fitnessbuilder.db.DBProvider",
					WorkoutSyncHelper.buildSyncOperations(context, workout, workoutLog));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		SyncService.start(context);
		WorkoutEntity savedWorkout;
		// The workout is read back by its server id after the batch, so the event carries the
		// stored row.
		try (Cursor cursor = Tables.workoutTable.queryByServerId(workout.serverId).query(resolver)) {
			savedWorkout = Tables.workoutTable.firstFromCursor(cursor);
		}
		// Posted sticky, so a subscriber that registers after the post still receives it.
		bus.postSticky(new SavedWorkoutEvent(savedWorkout));
	}

	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onStickyEvent(SavedWorkoutEvent event) {
		// Removed first, so the event is handled once and not delivered again on a later
		// registration.
		eventBus.removeStickyEvent(event);

		BuilderFragment.BuilderType builderType = getBuilderSaveActivity().getBuilderType();
		// Edit types return RESULT_OK and close. Client types open the client screen, plus the
		// saved workout for the copy-name type. Any other type opens the workouts hub and then the
		// saved workout.
		if (builderType == BuilderFragment.BuilderType.EDIT || builderType == BuilderFragment.BuilderType.EDIT_ONLY_SCREENS) {
			getActivity().setResult(Activity.RESULT_OK, null);
			getActivity().finish();
		} else if (builderType == BuilderFragment.BuilderType.NEW_FOR_CLIENT
				|| builderType == BuilderFragment.BuilderType.DUPLICATE_FOR_CLIENT
				|| builderType == BuilderFragment.BuilderType.DUPLICATE_FOR_CLIENT_WITH_COPY_NAME) {
			startActivity(ClientActivity.newIntentWithOptions(
					getActivity(),
					(Client) getActivity().getIntent().getParcelableExtra("client"),
					true, false));

			if (builderType == BuilderFragment.BuilderType.DUPLICATE_FOR_CLIENT_WITH_COPY_NAME) {
				startActivity(WorkoutActivity.createIntent(getActivity(), event.workout));
			}
		} else {
			startActivity(MainActivity.createWorkoutsHubIntent(getActivity(), 1));
			startActivity(WorkoutActivity.createIntent(getContext(), event.workout));
		}
		transitionBack();
	}

	/**
	 * Called both before a save and by the activity's back handling, and each editWorkout call
	 * rebuilds the workout. startDate is set only when missing, so the first value is kept, while
	 * endDate takes the same now on every call.
	 */
	public void collectFormValues() {
		// general values
		editWorkout(SaveFragmentResultCallback.create(this));
		editWorkout(SaveFragmentErrorCallback.create(this));

		// additional values
		int workoutTime = FormatUtils.parseIntSafe(editTextWorkoutTime.getText().toString());
		double difficulty = getDifficulty();
		editWorkout(SaveFragmentIntCallback.create(workoutTime));
		editWorkout(SaveFragmentDoubleCallback.create(difficulty));

		org.joda.time.LocalDateTime now = org.joda.time.LocalDateTime.now();
		if (getWorkout().startDate == null) {
			editWorkout(SaveFragmentDateCallback.create(now));
		}
		editWorkout(SaveFragmentTimeCallback.create(now));
	}

	/**
	 * Stores the name as typed. hasValidName only checks that the trimmed text is not empty.
	 */
	static void applyResult(BuilderSaveFragment fragment, WorkoutEntity.WorkoutBuilder workoutBuilder) {
		workoutBuilder.setName(fragment.editTextName.getText().toString());
	}

	static void applyError(BuilderSaveFragment fragment, WorkoutEntity.WorkoutBuilder workoutBuilder) {
		workoutBuilder.setDescription(fragment.textViewDescription.getText().toString());
	}

	static void applyIntValue(int workoutTime, WorkoutEntity.WorkoutBuilder workoutBuilder) {
		workoutBuilder.setEstimatedTime(workoutTime);
	}

	static void applyDoubleValue(double difficulty, WorkoutEntity.WorkoutBuilder workoutBuilder) {
		workoutBuilder.setDifficulty(difficulty);
	}

	/**
	 * created_at and updated_at are the entry's start and end dates (stampTimestamps).
	 */
	static void applyDate(org.joda.time.LocalDateTime now, WorkoutEntity.WorkoutBuilder workoutBuilder) {
		workoutBuilder.setStartDate(now);
	}

	static void applyTime(org.joda.time.LocalDateTime now, WorkoutEntity.WorkoutBuilder workoutBuilder) {
		workoutBuilder.setEndDate(now);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than OK leave the form and the workout unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 1: {
					String description = data.getStringExtra("extra_text");
					textViewDescription.setText(description);
					break;
				}
				case 3: {
					WorkoutEntity workout = data.getParcelableExtra("extra_workout");
					// The intensity screen returns a whole workout, which replaces the activity's
					// one.
					getBuilderSaveActivity().setWorkout(workout);
					break;
				}
				case 2: {
					ArrayList<TrainingGoal> goals = data.getParcelableArrayListExtra("EXTRA_RESULT_GOALS");
					showGoals(goals);
					// setGoals also rewrites the workout's goal ids from this list.
					getBuilderSaveActivity().setGoals(goals);
					break;
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void showGoals(ArrayList<TrainingGoal> goals) {
		textViewGoals.setText(formatGoalNames(goals));
	}

	private String formatGoalNames(ArrayList<TrainingGoal> goals) {
		// A null or empty list returns null, which clears the goals text.
		if (goals == null || goals.size() <= 0) {
			return null;
		} else {
			// mapGoal returns null for an empty name, and skipNulls drops nulls, so ["Strength",
			// "", "Cardio"] becomes "Strength, Cardio".
			Collection<String> goalNames = Collections2.transform(goals,
					SaveFragmentGoalExtractor.getInstance());
			return Joiner
					.on(", ")
					.skipNulls()
					.join(goalNames);
		}
	}

	static String mapGoal(TrainingGoal goal) {
		return !TextUtils.isEmpty(goal.name) ? goal.name : null;
	}

	/**
	 * Carries the workout read back after the batch from runSaveTask to onStickyEvent.
	 */
	private static class SavedWorkoutEvent {
		public final WorkoutEntity workout;

		public SavedWorkoutEvent(WorkoutEntity workout) {
			this.workout = workout;
		}
    }
}
