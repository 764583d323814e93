/*
 * Starts a trial at the access level given at construction and returns an error message, or null
 * on success. On success, the user and subscription in the response are stored through
 * SettingsHelper.
 */
package com.mirotec.fitnessbuilder.loaders;

import android.content.Context;

import com.mirotec.fitnessbuilder.api.APICaller;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;

public class StartTrialLoader extends AsyncLoader<String> {
	
	private final int mAccessLevel;

	public StartTrialLoader(Context context, int accessLevel) {
		super(context);
		mAccessLevel = accessLevel;
	}

	@Override
	public String loadInBackground() {
		SettingsHelper mSettingsHelper = SettingsHelper.getInstance(getContext());
		FitnessBuilderProtos.SubscriptionResponse response = APICaller.getInstance(getContext()).startTrial(mSettingsHelper.getUser().getAuthToken(), mAccessLevel);
		String error = null;
		// A null response is reported as a fixed connection message.
		if (response == null) {
			error = "Error connecting to server. Try again later.";
		} else {
			// A response with an error field whose code is NO_ERROR still counts as success.
			if (response.hasError() && response.getError().getCode() != FitnessBuilderProtos.Error.Code.NO_ERROR) {
				error = response.getError().getMessage();
			} else {
				mSettingsHelper.setUser(response.getUser());
				mSettingsHelper.setSubscriptionStatus(response.getSubscription());
			}
		}
		return error;
	}
}
