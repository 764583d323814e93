package com.mirotec.fitnessbuilder.activity;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mirotec.fitnessbuilder.accounts.Login;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos;
import com.mirotec.fitnessbuilder.service.CheckInService;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;

/**
 * This is the class that starts upon first load and loads the different
 * activities for how to handle a user.
 * 
 * This make the appropriate decisions on whether to show trial, show login.
 * Run any necessary startup services and starts the appropriate activity
 * 
 */
public class FirstLoad extends Activity {

	private SettingsHelper mSettingsHelper;
	private long lastSubscriptionUpdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mSettingsHelper = SettingsHelper.getInstance(getApplicationContext());

		lastSubscriptionUpdate = mSettingsHelper.getLastSubscriptionUpdate();

		/*
		 * These if statements are in order of priority: first install shows
		 * the loading screen, no account shows login, a trial not yet started
		 * shows the trial options, a subscription not updated for over two
		 * weeks shows the update screen, otherwise home is shown.
		 */
		if (checkForFirstInstall()) {
			Intent intent = new Intent(getApplicationContext(), Loading.class);
			startActivity(intent);
		} else if (AccountManager.get(getApplicationContext())
				.getAccountsByType("com.mirotec.fitnessbuilder").length < 1) {
			startActivity(new Intent(getApplicationContext(), Login.class));
		} else if (mSettingsHelper.getAccessLevel() < 3
				&& mSettingsHelper.getUser().getTrialStatus() == FitnessBuilderProtos.TrialStatus.TRIAL_NOT_STARTED) {
			// The check-in service is started only on the trial and home paths.
			startService(new Intent(getApplicationContext(),
					CheckInService.class));

			startActivity(new Intent(getApplicationContext(), TrialOptions.class));
		} else {
			// 1209600000 ms is 14 days (14 × 24 × 60 × 60 × 1000). A stored value of 0 or less
			// skips this check and goes home.
			if (lastSubscriptionUpdate > 0
					&& (System.currentTimeMillis() - lastSubscriptionUpdate) > 1209600000L) {
				startActivity(new Intent(getApplicationContext(),
						UpdateSubscription.class));
			} else {
				startActivity(new Intent(getApplicationContext(), Home.class));
				startService(new Intent(getApplicationContext(),
						CheckInService.class));
			}

		}

		// Always finishes, so this routing screen never stays on the back stack.
		finish();
	}

	private boolean checkForFirstInstall() {
		// An install date of -1 marks a first install.
		return mSettingsHelper.getInstallDate() == -1;
	}

}
