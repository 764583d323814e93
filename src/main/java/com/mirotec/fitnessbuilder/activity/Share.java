/*
 * Shows the sharing terms until the user has agreed, then ShareWorkoutFragment, and carries out
 * the request that fragment passes to workoutShared. A request that already has a pump workout
 * device id goes straight to ShareWorkoutLoader. Otherwise a sync is requested first, and on
 * COMPLETE the mSyncFinished receiver adds the my-workout's server id to the request before
 * starting the loader. workoutShared, the receiver and onCreateLoader all use mRequest, so it must
 * be set before loader 0 is restarted.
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
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.widget.Toast;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.fragment.ShareTermsFragment;
import com.mirotec.fitnessbuilder.fragment.ShareWorkoutFragment;
import com.mirotec.fitnessbuilder.fragment.WaitDialogFragment;
import com.mirotec.fitnessbuilder.loaders.ShareWorkoutLoader;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;
import com.mirotec.fitnessbuilder.sync.SyncHelper;
import com.mirotec.platform.model.DataModel;

public class Share extends FragmentActivity implements ShareWorkoutFragment.ShareWorkoutListener, LoaderManager.LoaderCallbacks<Boolean>, ShareTermsFragment.OnTermsAgreedListener {

	SettingsHelper mSettingsHelper;

	/**
	 * The request that loader 0 sends; it is replaced by a rebuilt copy once the sync has supplied
	 * the server id.
	 */
	private FitnessBuilderProtos.ShareWorkoutRequest mRequest;

	Account mAccount;

	// Handler to run on UI Thread
	private Handler handler;
	// Wait Dialog
	private WaitDialogFragment mWaitDialog;

	boolean isReceiverRegistered = false;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mSettingsHelper = SettingsHelper.getInstance(getApplicationContext());

		setContentView(R.layout.generic_layout);

		Fragment f;

		// Terms fragment type 1 is shown while no agreement is stored, and termsAgreed later swaps
		// in the share fragment. extraClientId defaults to -1 when the caller gave none.
		if (!mSettingsHelper.getHasAgreedShareSend()) {
			f = ShareTermsFragment.getInstance(1);
		} else {
			f = ShareWorkoutFragment.getInstance(getIntent().getData(), getIntent().getLongExtra("extraClientId", -1));
		}

		getSupportFragmentManager().beginTransaction().replace(R.id.fragContainer, f).commit();

		handler = new Handler();

		mAccount = null;
		AccountManager accManager = AccountManager.get(getApplicationContext());
		Account[] accounts = accManager.getAccountsByType("com.mirotec.fitnessbuilder");
		if (accounts.length > 0) mAccount = accounts[0];
	}

	@Override
	public void workoutShared(FitnessBuilderProtos.ShareWorkoutRequest request) {

		mRequest = request;

		// Can be shared right away
		if (request.hasPumpWorkoutDeviceId()) {
			// Create a wait dialog
			mWaitDialog = WaitDialogFragment.getInstance("Sharing Workout");
			mWaitDialog.show(getSupportFragmentManager(), "waitDialogFragment");
			// restartLoader discards any earlier loader 0, so each share runs with the current
			// mRequest.
			getSupportLoaderManager().restartLoader(0, null, this);
		}

		// Needs to be synced
		else {
			// Without an account of the app's type no sync can be requested, so the share stops
			// here with only a toast.
			if (mAccount == null) {
				Toast.makeText(getApplicationContext(), "Cannot share because no account is set up", Toast.LENGTH_SHORT).show();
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
			// Unregistered on COMPLETE, on ERROR or in onDestroy, whichever comes first. The flag
			// keeps these from unregistering twice.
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

	@Override
	public Loader<Boolean> onCreateLoader(int arg0, Bundle arg1) {

		// mRequest is read when the loader is created, so a server id set by the receiver is
		// included.
		return new ShareWorkoutLoader(getApplicationContext(), mRequest);
	}

	/**
	 * The dialog is fetched by tag because after recreation the field is null while the fragment
	 * manager still holds the dialog. A failure leaves the activity open for another try.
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
					Toast.makeText(getApplicationContext(), "Share successful", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(getApplicationContext(), "Error sharing", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	@Override
	public void onLoaderReset(Loader<Boolean> arg0) {	}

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
	 * START only updates the dialog text. COMPLETE and ERROR both stop listening first, then post
	 * their work to handler for the UI thread.
	 */
	private final BroadcastReceiver mSyncFinished = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if ("com.mirotec.fitnessbuilder.SyncAdapter.COMPLETE".equals(action)) {
				// Unregistering before posting means a second COMPLETE broadcast cannot restart
				// the loader again.
				unregisterReceiver(mSyncFinished);
				isReceiverRegistered = false;
				handler.post(new Runnable() {
					public void run() {
						// Update dialog message
						mWaitDialog.updateMessage("Sending share request");

						// Create new Request with Server ID
						String myWorkoutServerId = SyncHelper.getServerIdFromDeviceId(getContentResolver(), DataModel.My_Workouts.CONTENT_URI,
							ContentUris.parseId(getIntent().getData()));
						// The server id is looked up in My_Workouts using the intent URI's last
						// segment as the device id. Protobuf messages are immutable, so
						// newBuilder(mRequest) copies the request and build() makes the new one.
						FitnessBuilderProtos.ShareWorkoutRequest.Builder builder = FitnessBuilderProtos.ShareWorkoutRequest.newBuilder(mRequest);
						builder.setMyWorkoutServerId(myWorkoutServerId);
						mRequest = builder.build();

						getSupportLoaderManager().restartLoader(0, null, Share.this);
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
				unregisterReceiver(mSyncFinished);
				isReceiverRegistered = false;
				handler.post(new Runnable() {
					public void run() {
						mWaitDialog.dismiss();
						Toast.makeText(getApplicationContext(), "Cannot share due to an error during sync", Toast.LENGTH_SHORT).show();
					}
				});
			}

		}

	};

	/**
	 * Puts in the same share fragment that onCreate builds once agreement is stored.
	 */
	@Override
	public void termsAgreed() {

		Fragment f = ShareWorkoutFragment.getInstance(getIntent().getData(), getIntent().getLongExtra("extraClientId", -1));
		getSupportFragmentManager().beginTransaction().replace(R.id.fragContainer, f).commit();
	}

}
