/*
 * Background loader that fetches the user's subscription status from the server and caches it in
 * settings. The auth token is read once, when the loader is created, so a token changed later is
 * not seen by this instance.
 */
package com.mirotec.fitnessbuilder.loaders;

import android.content.Context;

import com.mirotec.fitnessbuilder.api.APICaller;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;

public class GetSubscriptionStatusLoader extends AsyncLoader<FitnessBuilderProtos.SubscriptionStatusResponse> {
	private static final String TAG = "CheckEmailLoader";
	private APICaller mAPICaller;
	private String authToken;
	private SettingsHelper mSettingsHelper;

	public GetSubscriptionStatusLoader(Context context) {
		super(context);
		mAPICaller = APICaller.getInstance(context);
		authToken = SettingsHelper.getInstance(getContext()).getUser().getAuthToken();
		mSettingsHelper = SettingsHelper.getInstance(context);
	}

	@Override
	public FitnessBuilderProtos.SubscriptionStatusResponse loadInBackground() {
		FitnessBuilderProtos.SubscriptionStatusResponse mSubscriptionStatusResponse = mAPICaller.getSubscriptionStatus(getContext(), authToken);
		// The status and a timestamp in milliseconds are saved only for a non-null response with
		// no error; null and error responses are still returned to the caller without being saved.
		if (mSubscriptionStatusResponse != null && !mSubscriptionStatusResponse.hasError()) {
			mSettingsHelper.setSubscriptionStatus(mSubscriptionStatusResponse);
			mSettingsHelper.setLastSubscriptionUpdate(System.currentTimeMillis());
		}
		return mSubscriptionStatusResponse;
	}

}
