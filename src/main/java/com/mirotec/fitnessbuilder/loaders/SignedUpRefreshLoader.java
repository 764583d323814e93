/*
 * Refreshes the signed-in user's subscription status when a network is available. The stored auth
 * token is validated first, and getSubscriptionStatus is called only when it is valid. When
 * offline or when the token fails validation, the result is false.
 */
package com.mirotec.fitnessbuilder.loaders;

import android.content.Context;

import com.mirotec.fitnessbuilder.api.APICaller;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;

public class SignedUpRefreshLoader extends AsyncLoader<Boolean> {
	
	public SignedUpRefreshLoader(Context context){
		super(context);
	}

	@Override
	public Boolean loadInBackground() {
		Boolean result = false;
		SettingsHelper helper = SettingsHelper.getInstance(getContext());
		if(helper.isInternetAvailable()){
			if (APICaller.getInstance(getContext()).validateToken(getContext(), helper.getUser().getAuthToken())) {
				APICaller.getInstance(getContext()).getSubscriptionStatus(getContext(), helper.getUser().getAuthToken());
				// True means the token was valid and the status request was made; the return value
				// of getSubscriptionStatus is not checked.
				result = true;
			}
		}
		return result;
	}
}
