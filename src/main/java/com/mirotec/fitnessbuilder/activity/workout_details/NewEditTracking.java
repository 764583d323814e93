/*
 * Hosts an EditTrackingFragment and holds off finishing on Back until the fragment's save is
 * confirmed. Pressing Back shows a wait dialog, registers mRepsSaved for the SAVED broadcast, and
 * then asks the fragment to save its reps. The activity closes only when that broadcast arrives.
 * onPause unregisters the receiver if it is still registered.
 */
package com.mirotec.fitnessbuilder.activity.workout_details;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.activity.FBFragActivity;
import com.mirotec.fitnessbuilder.fragment.EditTrackingFragment;
import com.mirotec.fitnessbuilder.fragment.WaitDialogFragment;

public class NewEditTracking extends FBFragActivity {
	EditTrackingFragment mFragment;
	boolean isRegistered = false;
	/**
	 * The broadcast is the only thing that closes the activity once Back has been pressed.
	 */
	BroadcastReceiver mRepsSaved = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_edit_tracking);
		((TextView)findViewById(R.id.tvTitle)).setText("Tracking Details");
		
		mFragment = new EditTrackingFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.fragContainer, mFragment).commit();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The flag stops a receiver that was never registered from being unregistered, which would
		// throw IllegalArgumentException.
		if (isRegistered) {
			unregisterReceiver(mRepsSaved);
			isRegistered = false;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();

	}
	@Override
	public void onBackPressed() {
		
		WaitDialogFragment wait = WaitDialogFragment.getInstance("Saving data...");
		wait.show(getSupportFragmentManager(),"waitDialogFragment");
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mirotec.fitnessbuilder.action.SAVED");
		// The receiver is registered before updateReps runs, so a SAVED broadcast sent while
		// saving is not missed.
		isRegistered = true;
		registerReceiver(mRepsSaved, filter);
		mFragment.updateReps();
		
	}
}
