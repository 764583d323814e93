/*
 * Base screen for creating or editing a scheduled workout reminder. initialize injects
 * dependencies and binds views. It restores the date and event from saved state or from the start
 * intent, building a new WORKOUT reminder when neither has one. It then sets the toolbar title,
 * calls the subclass's bindViews, and loads the workout's detail rows when a workout is given.
 * Saving copies the event with workout and client ids and hands it to contentTask through
 * WorkoutSyncCallback. syncEvent stores it, reads it back, reschedules alarms, starts sync and
 * posts a sticky ScheduleSavedEvent, which onStickyEvent consumes and passes to onEventReady. Back
 * navigation closes the screen and reopens ScheduleActivity at the event's date.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.ProgressDialogFragment;
import com.mirotec.fitnessbuilder.controller.ToolbarActivity;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.Exercise;
import com.mirotec.fitnessbuilder.model.Reminder;
import com.mirotec.fitnessbuilder.model.TemporaryIds;
import com.mirotec.fitnessbuilder.model.Trainer;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.Client;
import com.mirotec.fitnessbuilder.service.SyncService;
import com.mirotec.fitnessbuilder.task.ContentTask;
import com.mirotec.fitnessbuilder.util.DateFormatter;
import com.mirotec.fitnessbuilder.util.EventAlarmScheduler;
import com.mirotec.fitnessbuilder.view.FrescoImageView;

import java.util.List;

import javax.inject.Inject;

import me.grantland.widget.AutofitTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDateTime;

public abstract class ScheduleWorkoutActivity extends ToolbarActivity
		implements LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Runs saves and reports whether work is in progress, which drives the progress dialog.
	 */
	@Inject
	ContentTask contentTask;

	/**
	 * syncEvent uses it through its activity parameter to reschedule alarms after an insert.
	 */
	@Inject
	EventAlarmScheduler alarmScheduler;

	@Bind(R.id.toolbar)
	Toolbar toolbar;

	@Bind(R.id.toolbar_title)
	TextView toolBarTitle;

	/**
	 * These five views may be absent from a layout, but bindWorkoutDetails uses them without
	 * checks, so any layout opened with a workout must contain them.
	 */
	@Nullable
	@Bind(R.id.workout_image)
	FrescoImageView workoutImage;

	@Nullable
	@Bind(R.id.workout_name)
	AutofitTextView workoutName;

	@Nullable
	@Bind(R.id.product_program_name)
	AutofitTextView productProgramName;

	@Nullable
	@Bind(R.id.exercises_count)
	TextView exercisesCount;

	@Nullable
	@Bind(R.id.last_perfomed_workout)
	TextView lastPerfomedWorkout;

	/**
	 * Saved and restored under "schedule_event"; saveEvent replaces it with the built copy before
	 * the save task runs.
	 */
	protected Reminder scheduleEvent;

	/**
	 * Only used to give a new event its start day; it is saved under "selected_date" so a restore
	 * keeps the same day.
	 */
	private LocalDateTime selectedDate;

	/**
	 * Formats the workout's last-performed date in bindWorkoutDetails.
	 */
	protected org.joda.time.format.DateTimeFormatter dateFormatter = DateFormatter.getMediumDateFormatter();
	/**
	 * Assigned in initialize because building it needs the activity as context.
	 */
	protected org.joda.time.format.DateTimeFormatter jodaFormatter;
	protected Client client;
	protected WorkoutEntity workout;
	/**
	 * Null until the detail loader delivers rows, and filled only when a workout was passed.
	 */
	protected List<Trainer> workoutItems;

	protected ScheduleFragment.FragmentType getFragmentType() {
		// Used when going back to choose which schedule view to reopen: with no client it is USER,
		// otherwise CLIENT_REMOTE_TRAINING.
		return client == null ? ScheduleFragment.FragmentType.USER : ScheduleFragment.FragmentType.CLIENT_REMOTE_TRAINING;
	}

	protected Reminder.ItemType getEventType() {
		return Reminder.ItemType.WORKOUT;
	}

	@Override protected void initialize(@Nullable Bundle savedInstanceState) {
		super.initialize(savedInstanceState);
		// Injection runs before anything below reads contentTask or alarmScheduler.
		getAppComponent().inject(this);
		// Views are bound before the toolbar is installed and before the title is set.
		ButterKnife.bind(this);

		jodaFormatter = DateFormatter.getTimeFormatter(this);
		setSupportActionBar(toolbar);
		// Extras are read from the subclass-supplied start intent, not from getIntent.
		Intent intent = getStartIntent();
		client = intent.getParcelableExtra("client");
		workout = intent.getParcelableExtra("workout");

		// Saved state comes before the intent, so a recreated screen keeps the day it had rather
		// than the one it was launched with.
		selectedDate = (LocalDateTime) (savedInstanceState != null ?
				savedInstanceState.getSerializable("selected_date") :
				intent.getSerializableExtra("selected_date"));

		// Guarantees a non-null date for the default-time start used when building a new event.
		if (selectedDate == null) {
			selectedDate = LocalDateTime.now();
		}

		// Same precedence as for the date: a restored event replaces the one in the intent.
		scheduleEvent = savedInstanceState != null ?
				savedInstanceState.getParcelable("schedule_event") :
				intent.getParcelableExtra("schedule_event");

		// No event in state or intent means a new one is being created: a WORKOUT reminder tagged
		// with the logged-in user's id, starting on the selected day at the default time (Reminder.WEEK_PERIOD), with alarm NONE.
		// setupKeyboardListener runs only on this path, and onExistingEvent only on the other.
		if (scheduleEvent == null) {
			scheduleEvent = new Reminder.Builder()
					.setEndTime(TemporaryIds.newTemporaryId())
					.setReminderEnabled(false)
					.setCompleted(true)
					.setRecurrence(1)
					.setTag(getLoggedUser().userId)
					.setType(Reminder.ItemType.WORKOUT)
					.setStartDate2(Reminder.applyDefaultPeriod(selectedDate))
					.setAlarm(Reminder.AlarmOffset.NONE)
					.create();
			setupKeyboardListener();
		} else {
			onExistingEvent();
		}

		// The CLIENT case reads client.firstName without a check, so CLIENT screens require a
		// client.
		switch (getEventType()) {
			case WORKOUT:
				// With a client, the title names the client's first name; without one, it uses the
				// plain user title.
				toolBarTitle.setText(client != null ? getString(R.string.schedule_for, client.firstName) : getString(R.string.schedule_workout_for_user_title));
				break;
			case CLIENT:
				toolBarTitle.setText(getString(R.string.schedule, client.firstName));
				break;
		}
		// Subclass binding runs after client, workout, event and title are set, so it can read all
		// of them.
		bindViews();

		if(workout != null) {
			// Loader id 0 is the only id onCreateLoader and onWorkoutsLoaded handle. Without a
			// workout nothing is loaded, so bindWorkoutDetails never runs.
			getSupportLoaderManager().initLoader(0, null, this);
		}
	}

	/**
	 * Called once from initialize, after the event and extras are ready.
	 */
	public abstract void bindViews();

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Uses the same keys that initialize reads, so a recreated screen restores this date and
		// event ahead of the intent.
		outState.putSerializable("selected_date", selectedDate);
		outState.putParcelable("schedule_event", scheduleEvent);
		super.onSaveInstanceState(outState);
	}

	// Called when a new event is being created
	public abstract void setupKeyboardListener();

	/**
	 * Becomes the event's title in saveEvent.
	 */
	public abstract String getTitleText();

	/**
	 * initialize reads the "client", "workout", "selected_date" and "schedule_event" extras from
	 * this intent.
	 */
	public abstract Intent getStartIntent();

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_schedule_edit, menu);
		// The save item is tinted by the app's color theme after the menu is inflated.
		colorTheme.colorMenuItemActivity(menu.findItem(R.id.menu_save), this);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			case R.id.menu_save:
				// Returning true marks the save item as handled, so the base class never sees it.
				onSaveClicked();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@OnClick(R.id.toolbar_cancel_button)
	public void onToolbarCancelButtonClick() {
		// What cancelling does is left to each subclass.
		onCancel();
	}

	@Override public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
		switch(i){
			// Builds a loader over the detail rows of the current workout; any other id gets no
			// loader.
			case 0: return Tables.workoutScreenDetailTable.queryByWorkout(workout).createLoader(this);
		}
		return null;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		onWorkoutsLoaded(loader, cursor);
	}

	/**
	 * Left empty, so workoutItems keeps the last list it was given.
	 */
	@Override public void onLoaderReset(Loader<Cursor> loader) {

	}

	public void onWorkoutsLoaded(Loader<Cursor> cursorLoader, Cursor cursor) {
		switch(cursorLoader.getId()) {
			case 0:
				// The cursor rows become Trainer items, and the details are then redrawn from
				// them.
				workoutItems = Tables.workoutScreenDetailTable.fromCursorList(cursor);
				bindWorkoutDetails();
				break;
		}
	}

	public void bindWorkoutDetails() {
		// A SYSTEM workout with a program and product shows the product name as the main line. The
		// second line is "program: workout" when the product has several programs (for example
		// "Week 1: Day 2"); otherwise it is just the workout name.
		if(workout.type == WorkoutEntity.WorkoutType.SYSTEM && workout.program != null && workout.program.product != null) {
			workoutName.setText(workout.program.product.name);
			productProgramName.setText(workout.program.product.hasMultiplePrograms() ? workout.program.name + ": " + workout.name : workout.name);
			productProgramName.setVisibility(View.VISIBLE);
			lastPerfomedWorkout.setVisibility(View.GONE);
		} else {
			workoutName.setText(workout.name);
			productProgramName.setVisibility(View.GONE);
			// For other workouts, the last-performed line appears only when a log date exists.
			if(workout.lastWorkoutLogDate != null){
				lastPerfomedWorkout.setText(getString(R.string.workout_last_performed, workout.lastWorkoutLogDate.toString(dateFormatter)));
				lastPerfomedWorkout.setVisibility(View.VISIBLE);
			} else {
				lastPerfomedWorkout.setVisibility(View.GONE);
			}
		}

		// Picks the image. A SYSTEM workout uses the program splash when its product has several
		// programs and the product icon otherwise, and stays empty without a program or product.
		// Other workouts use the first item's avatar, resolved for the logged-in user and that
		// item's gender.
		String media = "";
		if(workout.type == WorkoutEntity.WorkoutType.SYSTEM) {
			if(workout.program == null || workout.program.product == null) {
				media = "";
			} else {
				media = (workout.program.product.hasMultiplePrograms() ? workout.program.splashImage : workout.program.product.iconImage).getImageUrl();
			}
		} else if(workoutItems.size() > 0) {
			media = workoutItems.get(0).avatar.resolveImagePath(getLoggedUser(), workoutItems.get(0).getGender());
		}
		workoutImage.setImageUrl(media);

		// Counts only items whose avatar type is EXERCISE. For example, five items of which three
		// are exercises gives 3, used both to choose the plural form and as its number.
		int count = 0;
		for (Trainer item : workoutItems) {
			if(item.avatar.type == Exercise.MediaType.EXERCISE) count++;
		}
		exercisesCount.setText(getResources().getQuantityString(R.plurals.schedule_exercises, count, count));
		// Subclass labels are refreshed last, once the shared details are in place.
		refreshLabels();
	}

	/**
	 * Called at the end of every bindWorkoutDetails.
	 */
	public abstract void refreshLabels();

	@Override
	public void onBackPressed() {
		// The base back handling is not called; this screen closes and reopens the schedule view
		// instead.
		finish();
		if(scheduleEvent != null){
			// The schedule view reopens on the event's start date. The launch date is used only
			// when there is no event.
			startActivity(ScheduleActivity.createIntent(this, getFragmentType(), client, scheduleEvent.startDate3));
		} else {
			LocalDateTime time = (LocalDateTime) getIntent().getSerializableExtra("selected_date");
			startActivity(ScheduleActivity.createIntent(this, getFragmentType(), client, time));
		}
		transitionBack();
	}

	protected abstract void onCancel();

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ContentTask.State state) {
		showSyncState();
	}

	@Override protected void onStart() {
		// The dialog state is refreshed before the base start runs, so a save that is still
		// running shows its progress again.
		showSyncState();
		super.onStart();
	}

	private void showSyncState() {
		// The progress dialog is visible exactly while contentTask reports that it is running.
		ProgressDialogFragment.setProgressVisible(getSupportFragmentManager(), contentTask.isRunning());
	}

	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onStickyEvent(ScheduleSavedEvent event) {
		// The sticky event is removed first, so a later subscriber such as a recreated screen does
		// not receive the same save again.
		this.eventBus.removeStickyEvent(event);
		onEventReady(event.event);
	}

	protected abstract void onEventReady(Reminder event);

	protected void onSaveClicked() {
		// Subclasses can override this to act before or instead of the save.
		saveEvent();
	}

	public abstract void onExistingEvent();

	protected void saveEvent() {
		// The builder starts as a copy of the current event, so values not set below keep their
		// previous values.
		Reminder.Builder builder = new Reminder.Builder(scheduleEvent);
		builder.setTitle(getTitleText());
		builder.setEndDate(LocalDateTime.now());
		builder.setType(getEventType());

		if(workout != null) {
			// A SYSTEM workout stores the workout, program and product server ids, which requires
			// its program and product to be non-null. Any other workout stores only its own id.
			if(workout.type == WorkoutEntity.WorkoutType.SYSTEM) {
				builder.setNotes(workout.serverId)
						.setContact(workout.program.serverId)
						.setLocation(workout.program.product.serverId);
			} else {
				builder.setPhone(workout.serverId);
			}
		}
		if(client != null){
			// The client's server id is attached whenever a client is present.
			builder.setNote(client.serverId);
		}
		builder.setAlarmEnabled(true);

		// scheduleEvent is replaced before the task starts, so state saved during the save already
		// holds the built copy.
		scheduleEvent = builder.create();
		Reminder event = scheduleEvent;
		contentTask.runWith(WorkoutSyncCallback.create(this, event));
	}

	/**
	 * The activity parameter is used only for its alarm scheduler; context, resolver and bus are
	 * passed in separately.
	 */
	static void syncEvent(ScheduleWorkoutActivity activity, Reminder event, Context context, ContentResolver resolver, EventBus bus) {
		// A failed save is printed and ends the task: nothing is read back, synced or posted, and
		// the screen stays open.
		try {
			Tables.scheduleTable.buildInsert(event).insert(resolver);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// Read the stored event back so listeners get the saved state
		Reminder saved;
		// The lookup uses the end time, which for a new event is the temporary id set in
		// initialize. The cursor is closed when the block ends.
		try (Cursor cursor = Tables.AlertTable.queryByEndTime(event.endTime).query(resolver)) {
			saved = Tables.AlertTable.readOne(cursor);
		}
		// Alarms are rescheduled only after the insert, so they include the new event.
		activity.alarmScheduler.rescheduleAlarms();
		SyncService.start(context);
		// The post is sticky, so the saved event still reaches the activity if it registers with
		// the bus after the post.
		bus.postSticky(new ScheduleSavedEvent(saved));
	}

	/**
	 * Carries the reminder read back from storage after a save; onStickyEvent passes it to
	 * onEventReady.
	 */
	public static class ScheduleSavedEvent {
		public final Reminder event;
		public ScheduleSavedEvent(Reminder event) {
			this.event = event;
		}
	}
}
