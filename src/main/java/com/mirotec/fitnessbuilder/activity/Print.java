/*
 * Decides whether the workout named by the intent's data URI may be printed and, if so, hands it
 * to a PrintLoader when the print button is pressed. onCreate runs the permission check before
 * building the layout. Users with an access level below 3 are checked by URI kind and are
 * otherwise sent to Upgrade. System workouts go to the loader at once. My-workouts and workout
 * logs first request a sync for the first account of the app's type, and the mSyncFinished
 * receiver restarts the loader when the sync reports COMPLETE. onLoadFinished shows the result on
 * the UI thread and closes the activity on success.
 */
package com.mirotec.fitnessbuilder.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.fragment.WaitDialogFragment;
import com.mirotec.fitnessbuilder.loaders.PrintLoader;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;
import com.mirotec.platform.model.DataModel;

public class Print extends FragmentActivity implements LoaderManager.LoaderCallbacks<Boolean> {

	/**
	 * These are the codes sUriMatcher returns for the three URI shapes; a URI matching none of
	 * them yields UriMatcher.NO_MATCH and is refused for users below level 3.
	 */
	private static final int SYSTEM_WORKOUT = 10;
	private static final int MY_WORKOUT = 11;
	private static final int WORKOUT_LOG_ID = 12;

	SettingsHelper mSettingsHelper;

	int mAccessLevel;

	/**
	 * Holds the first account of the app's account type, or null when the device has none; the
	 * sync path in printClicked stops without it.
	 */
	Account mAccount;

	// Handler to run on UI Thread
	private Handler handler;
	// Wait Dialog
	private WaitDialogFragment mWaitDialog;

	/**
	 * Set when mSyncFinished is registered, so onDestroy unregisters it only then; unregistering a
	 * receiver that was never registered throws IllegalArgumentException.
	 */
	boolean isReceiverRegistered = false;

	private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sUriMatcher.addURI("com.mirotec.fitnessbuilder.dataprovider", "products/#/programs/#/workouts/#", SYSTEM_WORKOUT);
		sUriMatcher.addURI("com.mirotec.fitnessbuilder.dataprovider", "my_workouts/#", MY_WORKOUT);
		sUriMatcher.addURI("com.mirotec.fitnessbuilder.dataprovider", "workout_logs/#", WORKOUT_LOG_ID);
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Settings
		mSettingsHelper = SettingsHelper.getInstance(getApplicationContext());
		mAccessLevel = mSettingsHelper.getAccessLevel();
		// checkIfAllowedToPrint may call finish(), which only schedules closing, so the rest of
		// onCreate still runs afterwards.
		checkIfAllowedToPrint();

		setContentView(R.layout.print);

		TextView tv = (TextView) findViewById(R.id.tvTitle);
		tv.setText("Print Workout");

		handler = new Handler();

		mAccount = null;
		AccountManager accManager = AccountManager.get(getApplicationContext());
		Account[] accounts = accManager.getAccountsByType("com.mirotec.fitnessbuilder");
		if (accounts.length > 0) mAccount = accounts[0];
	}

	/*
	 * Allows printing only if the workout behind the intent URI may be printed
	 * by this user; otherwise sends the user to the upgrade screen.
	 */
	private void checkIfAllowedToPrint() {

		// If regular user, check Permission
		if (mAccessLevel < 3) {
			Uri uri = getIntent().getData();
			boolean isAllowed = false;

			switch (sUriMatcher.match(uri)) {
			case SYSTEM_WORKOUT:
				// The id checked is the last path segment, e.g. products/1/programs/2/workouts/9
				// checks workout 9.
				if (canPrintSystemWorkout(ContentUris.parseId(uri))) return;
				break;
			case MY_WORKOUT:
				if (canPrintMyWorkout(uri)) return;
				break;
			case WORKOUT_LOG_ID:
				Cursor c = getContentResolver().query(uri, null, null, null, null);
				long systemWorkoutId = -1;
				if (c.moveToFirst()) {
					// Only a workout_type of 2 makes the log's workout_id count as a system
					// workout id.
					isAllowed = c.getInt(c.getColumnIndex("workout_type")) == 2 ? true : false;
					if (isAllowed) {
						systemWorkoutId = c.getLong(c.getColumnIndex("workout_id"));
					}
				}
				c.close();

				// If the type was not 2, the log row is missing, or workout_id is not positive,
				// systemWorkoutId stays -1 and the log is judged by its screens instead.
				if (systemWorkoutId > 0) {
					if (canPrintSystemWorkout(systemWorkoutId)) return;
				} else {
					if (canPrintCustomWorkoutLog(uri)) return;
				}

				break;
			}

			// Reached after a refused check and also for unmatched URIs.
			Toast.makeText(getApplicationContext(), "You need a subscription to print this workout", Toast.LENGTH_SHORT).show();
			Intent buyIntent = new Intent(getApplicationContext(), Upgrade.class);
			startActivity(buyIntent);
			finish();
		}

	}

	public void helpClicked(View v) {
		String helpFile = "About.html#print";
		Intent helpIntent = new Intent(getApplicationContext(), Help.class);
		helpIntent.putExtra("helpFile", helpFile);
		startActivity(helpIntent);
	}

	public void printClicked(View v) {

		// If this is a system workout
		if (sUriMatcher.match(getIntent().getData()) == SYSTEM_WORKOUT) {
			mWaitDialog = WaitDialogFragment.getInstance("Sending print job...");
			mWaitDialog.show(getSupportFragmentManager(), "waitDialogFragment");
			// restartLoader discards any earlier loader 0, so each click runs a new print job.
			getSupportLoaderManager().restartLoader(0, null, this);
		}

		// If My Workout or Workout Log
		// Needs to be synced first
		else {

			if (mAccount == null) {
				Toast.makeText(getApplicationContext(), "Cannot print because no account is set up", Toast.LENGTH_SHORT).show();
				return;
			}

			// Create a wait dialog
			mWaitDialog = WaitDialogFragment.getInstance("Scheduling Sync...");
			mWaitDialog.show(getSupportFragmentManager(), "waitDialogFragment");

			// Register to get status
			final IntentFilter filter = new IntentFilter();
			filter.addAction("com.mirotec.fitnessbuilder.SyncAdapter.COMPLETE");
			filter.addAction("com.mirotec.fitnessbuilder.SyncAdapter.START");
			filter.addAction("com.mirotec.fitnessbuilder.SyncAdapter.ERROR");
			// Here the receiver is unregistered only in onDestroy, so it keeps handling sync
			// broadcasts while the activity is paused.
			registerReceiver(mSyncFinished, filter);
			isReceiverRegistered = true;

			// Start Sync
			ContentResolver.setIsSyncable(mAccount, "com.mirotec.fitnessbuilder.dataprovider", 1);

			Bundle params = new Bundle();
			// The expedited and manual extras ask for the sync to run now, even when automatic
			// sync is off.
			params.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
			params.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
			ContentResolver.requestSync(mAccount, "com.mirotec.fitnessbuilder.dataprovider", params);
		}

	}

	/**
	 * Appends the log id to the Workout_Log_Screens URI and reads only exercise screens. Screens
	 * not derived from a system screen never block printing. The first system-derived screen whose
	 * isValid is not 1 ends the loop with false, and a log with no such screens returns true.
	 */
	private boolean canPrintCustomWorkoutLog(Uri uri) {
		Uri screen_logs_uri = ContentUris.withAppendedId(DataModel.Workout_Log_Screens.CONTENT_URI, ContentUris.parseId(uri));
		Cursor cursor = getContentResolver().query(screen_logs_uri, null, "screen.type='exercise'", null, null);
		boolean isValid = true;

		while (cursor.moveToNext()) {
			// Check whether this screen comes from a system screen
			boolean isSystemScreen = cursor.getInt(cursor.getColumnIndex("isSystemScreen")) == 1 ? true : false;
			// If this is a System Screen, check whether its still a Valid screen.
			if (isSystemScreen) {
				isValid = cursor.getInt(cursor.getColumnIndex("isValid")) == 1 ? true : false;
				if (!isValid) break;
			}
		}
		cursor.close();

		return isValid;
	}

	/**
	 * Applies the same rule to the workout URI plus "/screens", without filtering on screen type.
	 * For example, rows (system, valid), (custom), (system, invalid) stop at the third row and
	 * return false.
	 */
	private boolean canPrintMyWorkout(Uri uri) {
		Cursor cursor = getContentResolver().query(Uri.withAppendedPath(uri, "screens"), null, null, null, null);
		boolean isValid = true;
		while (cursor.moveToNext()) {
			boolean isSystem = cursor.getInt(cursor.getColumnIndex("isSystemScreen")) == 1 ? true : false;

			// If this screen is from a system screen
			if (isSystem) {
				isValid = cursor.getInt(cursor.getColumnIndex("isValid")) == 1 ? true : false;

				// If we find a single invalid screen, break and return. this workout cannot be printed
				if (!isValid) break;
			}
		}
		cursor.close();

		return isValid;
	}

	/**
	 * Reads the first access_level_id that Access_Content lists for this workout. Only level 0
	 * allows printing; a workout with no row keeps -1 and is refused.
	 */
	public boolean canPrintSystemWorkout(long workoutId) {

		// Find the access level required for this workout
		int accessLevelId = -1;
		Cursor c = getContentResolver().query(DataModel.Access_Content.CONTENT_URI, new String[] { "access_level_id" },
			String.format("%s='%s' AND %s=%s", "type", "workout", "content_id", workoutId), null, null);
		if (c.moveToNext()) {
			accessLevelId = c.getInt(0);
		}
		c.close();

		// Check if this workout can be printed
		return accessLevelId == 0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// If Registered, unregister receiver
		if (isReceiverRegistered) {
			unregisterReceiver(mSyncFinished);
			isReceiverRegistered = false;
		}

	}

	/**
	 * Builds the print job from the intent URI and from the image-up, paper-size and layout
	 * settings as they are at this moment; the id and args are not used.
	 */
	@Override
	public Loader<Boolean> onCreateLoader(int arg0, Bundle arg1) {

		return new PrintLoader(getApplicationContext(), getIntent().getData(), mSettingsHelper.getImageUp(), mSettingsHelper.getPaperSize(), mSettingsHelper.getPrintLayout());
	}

	/**
	 * The dialog is fetched by tag because after recreation the field is null while the fragment
	 * manager still holds the restored dialog. A failure leaves the activity open so print can be
	 * pressed again.
	 */
	@Override
	public void onLoadFinished(Loader<Boolean> arg0, final Boolean result) {

		// Show the status
		handler.post(new Runnable() {
			public void run() {
				// Before finishing, remove the wait dialog
				mWaitDialog = (WaitDialogFragment) getSupportFragmentManager().findFragmentByTag("waitDialogFragment");
				if (mWaitDialog != null) mWaitDialog.dismiss();
				if (result) {
					Toast.makeText(getApplicationContext(), "Print successful", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(getApplicationContext(), "Error printing", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	@Override
	public void onLoaderReset(Loader<Boolean> arg0) {

	}

	/**
	 * Handles the sync-first path. START only changes the dialog text, COMPLETE restarts loader 0
	 * to send the print job, and ERROR dismisses the dialog and shows a toast. All three post
	 * their work to handler, so the dialog is touched on the UI thread.
	 */
	private final BroadcastReceiver mSyncFinished = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if ("com.mirotec.fitnessbuilder.SyncAdapter.COMPLETE".equals(action)) {
				handler.post(new Runnable() {
					public void run() {
						// Update dialog message
						mWaitDialog.updateMessage("Sending print job");

						getSupportLoaderManager().restartLoader(0, null, Print.this);
					}
				});
			} else if ("com.mirotec.fitnessbuilder.SyncAdapter.START".equals(action)) {
				handler.post(new Runnable() {
					public void run() {
						// Update dialog message
						mWaitDialog.updateMessage("Starting Sync");
					}
				});
			}

			// Or error in sync
			else if ("com.mirotec.fitnessbuilder.SyncAdapter.ERROR".equals(action)) {
				handler.post(new Runnable() {
					public void run() {
						mWaitDialog.dismiss();
						Toast.makeText(getApplicationContext(), "Cannot print due to an error during sync", Toast.LENGTH_SHORT).show();
					}
				});
			}

		}

	};

}
