/*
 * Shows and edits one workout log, or, in "justCompleted" mode, a log that does not exist yet.
 * onCreate fixes the log uri and the mode, and onResume reloads the screen each time the activity
 * comes back. Edits arriving through onActivityResult or the rating bar go through save, which
 * either updates the provider row or, in justCompleted mode, only keeps the values in fields for
 * saveLogClicked. Sharing runs through loaders: a post first loads the log's link and then a
 * second loader posts it, while email first picks addresses and then one loader sends.
 */
package com.mirotec.platform;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.activity.EmailChooser;
import com.mirotec.fitnessbuilder.activity.FBFragActivity;
import com.mirotec.fitnessbuilder.activity.workout_details.EditLogDate;
import com.mirotec.fitnessbuilder.activity.workout_details.EditNote;
import com.mirotec.fitnessbuilder.activity.workout_details.NewEditTracking;
import com.mirotec.fitnessbuilder.loaders.EmailLogLoader;
import com.mirotec.fitnessbuilder.loaders.FacebookPostLoader;
import com.mirotec.fitnessbuilder.loaders.LogLoader;
import com.mirotec.fitnessbuilder.loaders.TwitterPostLoader;
import com.mirotec.fitnessbuilder.service.AddWorkoutLogService;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;
import com.mirotec.fitnessbuilder.sync.SyncHelper;
import com.mirotec.platform.model.DataModel;
import com.mirotec.platform.model.SyncBase;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * One completed workout (the intent data is its Workout_Log row, "workoutLogId" its id,
 * "extraClientId" the client it was logged for): the workout, when and how long, the rating and
 * the note. Date and duration, note, rating and tracked reps can be changed (a change marks the
 * log for the next sync); a synced log can be emailed, or posted to Facebook or Twitter with its
 * link. Opened by Workout with "justCompleted" (the intent data is then the workout just done,
 * which has no log yet), it shows the workout with the time since it was opened, and saving
 * stores its log with the tracked reps (AddWorkoutLogService).
 */
public class WorkoutDetails extends FBFragActivity implements LoaderManager.LoaderCallbacks<String>,
		RatingBar.OnRatingBarChangeListener {

	/**
	 * Request codes for the edit and email-chooser activities, matched in onActivityResult.
	 */
	private static final int EDIT_DATE = 1;
	private static final int EDIT_NOTE = 2;
	private static final int CHOOSE_EMAILS = 3;

	/**
	 * Loaders 11 and 12 fetch the link, after which onLoadFinished starts 13 or 14 with it; 10
	 * sends the email.
	 */
	private static final int LOADER_EMAIL = 10;
	private static final int LOADER_FACEBOOK_LINK = 11;
	private static final int LOADER_TWITTER_LINK = 12;
	private static final int LOADER_FACEBOOK = 13;
	private static final int LOADER_TWITTER = 14;

	private Uri mLogUri;
	private long mClientId;
	/** seconds, as the log keeps them */
	private long mLogDate;
	private long mDuration;
	private String mNote;
	private boolean mJustCompleted;
	private String mWorkoutName;

	private TextView tvName;
	private TextView tvSubTitle;
	private TextView tvDate;
	private TextView tvElapsed;
	private TextView tvNote;
	private RatingBar rbRating;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workout_details);
		((TextView) findViewById(R.id.tvTitle)).setText("Workout Log");
		mLogUri = ContentUris.withAppendedId(DataModel.Workout_Log.CONTENT_URI,
				getIntent().getLongExtra("workoutLogId", ContentUris.parseId(getIntent().getData())));
		// -1 when the extra is missing; it is passed on to the email loader and the log service.
		mClientId = getIntent().getLongExtra("extraClientId", -1);
		tvName = (TextView) findViewById(R.id.tvName);
		tvSubTitle = (TextView) findViewById(R.id.tvSubTitle);
		tvDate = (TextView) findViewById(R.id.tvDate);
		tvElapsed = (TextView) findViewById(R.id.tvElapsed);
		tvNote = (TextView) findViewById(R.id.tvNote);
		rbRating = (RatingBar) findViewById(R.id.rbRating);
		mJustCompleted = getIntent().getBooleanExtra("justCompleted", false);
		if (mJustCompleted) {
			// Both sides are in seconds because the stored start time, in milliseconds, is divided
			// by 1000 first: a start 600000 ms before now gives 600.
			mLogDate = System.currentTimeMillis() / 1000L;
			mDuration = mLogDate - SettingsHelper.getInstance(getApplicationContext())
					.getWorkoutStartTime(getIntent().getDataString()) / 1000L;
			// In this mode the save button is shown and the log-only controls are hidden.
			findViewById(R.id.bSaveLog).setVisibility(View.VISIBLE);
			findViewById(R.id.llLogOnly).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so values changed by an edit activity show once it closes.
		load();
	}

	private void load() {
		if (mJustCompleted) {
			// Only the name is read, from the workout itself, because no log row exists yet.
			Cursor w = getContentResolver().query(getIntent().getData(), new String[] { "name" }, null, null, null);
			mWorkoutName = w.moveToFirst() ? w.getString(0) : null;
			w.close();
			tvName.setText(mWorkoutName);
			tvSubTitle.setVisibility(View.GONE);
			rbRating.setOnRatingBarChangeListener(this);
			showDateAndNote();
			return;
		}
		// Reads the display view for the same id, which supplies the titles along with the log's
		// own columns.
		Cursor c = getContentResolver().query(
				ContentUris.withAppendedId(DataModel.Workout_Log_Display.CONTENT_URI, ContentUris.parseId(mLogUri)),
				null, null, null, null);
		try {
			// With no row, the screen closes instead of showing empty fields.
			if (!c.moveToFirst()) {
				Toast.makeText(getApplicationContext(), "This log no longer exists", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			tvName.setText(c.getString(c.getColumnIndex("main_title")));
			String subTitle = c.getString(c.getColumnIndex("sub_title"));
			tvSubTitle.setText(subTitle);
			tvSubTitle.setVisibility(TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
			mLogDate = c.getLong(c.getColumnIndex("logDate"));
			mDuration = c.getLong(c.getColumnIndex("durationDate"));
			mNote = c.getString(c.getColumnIndex("note"));
			// The listener is detached while the stored rating is set, so filling the bar never
			// reaches save.
			rbRating.setOnRatingBarChangeListener(null);
			rbRating.setRating(c.getFloat(c.getColumnIndex("rating")));
			rbRating.setOnRatingBarChangeListener(this);
		} finally {
			c.close();
		}
		showDateAndNote();
	}

	private void showDateAndNote() {
		// Stored seconds are turned back into milliseconds for Date; the format follows the device
		// locale.
		tvDate.setText(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(mLogDate * 1000L)));
		// Example: 3725 seconds shows as 1:02:05.
		tvElapsed.setText(String.format(Locale.US, "%d:%02d:%02d", mDuration / 3600, (mDuration / 60) % 60, mDuration % 60));
		tvNote.setText(TextUtils.isEmpty(mNote) ? "No note" : mNote);
	}

	/** Writes the changed columns and marks the log for the next sync. */
	private void save(ContentValues cv) {
		if (mJustCompleted) {
			// kept for the log saveLogClicked stores; the rating is read from its bar then
			if (cv.containsKey("logDate")) {
				// EDIT_DATE always puts both keys together, so durationDate is present whenever
				// logDate is.
				mLogDate = cv.getAsLong("logDate");
				mDuration = cv.getAsLong("durationDate");
			}
			if (cv.containsKey("note")) {
				mNote = cv.getAsString("note");
			}
			return;
		}
		// Marks the row so that the next sync sends this change.
		cv.put(SyncBase.SYNC_STATUS, SyncBase.STATUS_DIRTY);
		getContentResolver().update(mLogUri, cv, null, null);
	}

	/** Stores the workout just done as a log, with its tracked reps, and goes back to it. */
	public void saveLogClicked(View v) {
		Intent service = new Intent(getApplicationContext(), AddWorkoutLogService.class);
		service.setData(getIntent().getData());
		service.putExtra(AddWorkoutLogService.KEY_NOTE, mNote);
		service.putExtra(AddWorkoutLogService.KEY_RATING, rbRating.getRating());
		service.putExtra(AddWorkoutLogService.KEY_LOG_DATE, mLogDate);
		// The service takes the duration as an int number of seconds.
		service.putExtra(AddWorkoutLogService.KEY_DURATION, (int) mDuration);
		service.putExtra(AddWorkoutLogService.KEY_WORKOUT_NAME, mWorkoutName);
		service.putExtra("extraClientId", mClientId);
		startService(service);
		// RESULT_OK tells the caller that the log was saved.
		setResult(RESULT_OK);
		finish();
	}

	public void editDateClicked(View v) {
		Intent intent = new Intent(getApplicationContext(), EditLogDate.class);
		// The editor works in milliseconds; onActivityResult converts its results back to seconds.
		intent.putExtra(EditLogDate.EXTRA_LOG_DATE, mLogDate * 1000L);
		intent.putExtra(EditLogDate.EXTRA_ELAPSED_MILLISECONDS, mDuration * 1000L);
		startActivityForResult(intent, EDIT_DATE);
	}

	public void editNoteClicked(View v) {
		Intent intent = new Intent(getApplicationContext(), EditNote.class);
		intent.putExtra(EditNote.EXTRA_NOTE, mNote);
		intent.putExtra(EditNote.EXTRA_TITLE, "Workout Note");
		startActivityForResult(intent, EDIT_NOTE);
	}

	public void editTrackingClicked(View v) {
		Intent intent = new Intent(getApplicationContext(), NewEditTracking.class);
		intent.setData(mLogUri);
		// The log's id is passed both as the data uri and as an extra.
		intent.putExtra("workoutLogId", ContentUris.parseId(mLogUri));
		startActivity(intent);
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		// Only the user's changes are saved, because setRating from code reports fromUser as
		// false.
		if (fromUser) {
			ContentValues cv = new ContentValues();
			cv.put("rating", rating);
			save(cv);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An editor that was cancelled or returned no data leaves everything as it was.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		ContentValues cv = new ContentValues();
		switch (requestCode) {
		case EDIT_DATE:
			// Missing extras fall back to the current values, and the returned milliseconds are
			// divided down to seconds.
			cv.put("logDate", data.getLongExtra(EditLogDate.EXTRA_LOG_DATE, mLogDate * 1000L) / 1000L);
			cv.put("durationDate", data.getLongExtra(EditLogDate.EXTRA_ELAPSED_MILLISECONDS, mDuration * 1000L) / 1000L);
			save(cv);
			break;
		case EDIT_NOTE:
			cv.put("note", data.getStringExtra(EditNote.EXTRA_NOTE));
			save(cv);
			break;
		case CHOOSE_EMAILS:
			// The chooser returns the picked addresses under the same key it was given; an empty
			// pick sends nothing.
			ArrayList<String> emails = data.getStringArrayListExtra(Intent.EXTRA_EMAIL);
			if (emails != null && !emails.isEmpty()) {
				Bundle args = new Bundle();
				args.putStringArrayList("emails", emails);
				startLoader(LOADER_EMAIL, args, "Sending...");
			}
			break;
		}
	}

	/** The server knows a log only once it is synced. */
	private String serverId() {
		// An empty or null result is what canShare reads as not yet synced.
		return SyncHelper.getServerIdFromDeviceId(getContentResolver(), DataModel.Workout_Log.CONTENT_URI,
				ContentUris.parseId(mLogUri));
	}

	private boolean canShare() {
		// Checked before the server id, so when offline the user sees only the no-internet
		// message.
		if (!SettingsHelper.getInstance(getApplicationContext()).isInternetAvailable()) {
			Toast.makeText(getApplicationContext(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
			return false;
		}
		if (TextUtils.isEmpty(serverId())) {
			Toast.makeText(getApplicationContext(), "Sync this log before sharing it", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	public void emailClicked(View v) {
		if (canShare()) {
			Intent intent = new Intent(getApplicationContext(), EmailChooser.class);
			// Starts the chooser with no addresses picked.
			intent.putStringArrayListExtra(Intent.EXTRA_EMAIL, new ArrayList<String>());
			startActivityForResult(intent, CHOOSE_EMAILS);
		}
	}

	public void facebookClicked(View v) {
		if (canShare()) {
			startLoader(LOADER_FACEBOOK_LINK, null, "Posting...");
		}
	}

	public void twitterClicked(View v) {
		if (canShare()) {
			startLoader(LOADER_TWITTER_LINK, null, "Posting...");
		}
	}

	private void startLoader(int id, Bundle args, String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
		// restartLoader drops any earlier loader with this id and its result, so each tap starts a
		// new send or post.
		getSupportLoaderManager().restartLoader(id, args, this);
	}

	@Override
	public Loader<String> onCreateLoader(int id, Bundle args) {
		switch (id) {
		case LOADER_EMAIL:
			// args is never null here, because LOADER_EMAIL is started only from onActivityResult,
			// with a bundle of addresses.
			return new EmailLogLoader(getApplicationContext(), serverId(), args.getStringArrayList("emails"), mClientId);
		case LOADER_FACEBOOK:
			// args holds the "url" that the link loader returned.
			return new FacebookPostLoader(getApplicationContext(), mLogUri, args.getString("url"));
		case LOADER_TWITTER:
			return new TwitterPostLoader(getApplicationContext(), mLogUri, args.getString("url"));
		default:
			// the log's link, for a post
			return new LogLoader(getApplicationContext(), mLogUri);
		}
	}

	@Override
	public void onLoadFinished(Loader<String> loader, String result) {
		int id = loader.getId();
		// The loader is dropped as soon as its result is handled; the next tap starts a fresh one.
		getSupportLoaderManager().destroyLoader(id);
		switch (id) {
		case LOADER_FACEBOOK_LINK:
		case LOADER_TWITTER_LINK:
			Bundle args = new Bundle();
			args.putString("url", result);
			// Chains to the matching post loader, handing it the loaded link.
			getSupportLoaderManager().restartLoader(id == LOADER_FACEBOOK_LINK ? LOADER_FACEBOOK : LOADER_TWITTER, args, this);
			break;
		case LOADER_EMAIL:
			// the server's answer
			Toast.makeText(getApplicationContext(), TextUtils.isEmpty(result) ? "Log emailed" : result,
					Toast.LENGTH_SHORT).show();
			break;
		default:
			// a post loader: null when posted, otherwise the error
			Toast.makeText(getApplicationContext(), result == null ? "Posted" : result, Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 * No loader result is held anywhere, so there is nothing to clear.
	 */
	@Override
	public void onLoaderReset(Loader<String> loader) {
	}
}
