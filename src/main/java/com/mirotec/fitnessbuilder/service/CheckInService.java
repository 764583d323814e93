/*
 * Checks the user's subscription in the background. With no internet, or when the API rejects the
 * stored auth token, it broadcasts ACTION_ERROR and stops. Otherwise it asks APICaller for the
 * subscription status and broadcasts ACTION_SUCCESS.
 */
package com.mirotec.fitnessbuilder.service;

import android.app.IntentService;
import android.content.Intent;

import com.mirotec.fitnessbuilder.api.APICaller;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;

public class CheckInService extends IntentService{
	public static final String ACTION_ERROR= "CheckInService.ERROR";
	public static final String ACTION_SUCCESS = "CheckInService.SUCCESS";
	public CheckInService(){
		super("CheckInService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		SettingsHelper helper =SettingsHelper.getInstance(getApplicationContext());
		
		if(!helper.isInternetAvailable()){
			sendBroadcast(new Intent(ACTION_ERROR));
			return;
		}
		
		if(!APICaller.getInstance(getApplicationContext()).validateToken(getApplicationContext(), helper.getUser().getAuthToken())){
			sendBroadcast(new Intent(ACTION_ERROR));
			return;
		}
		
		// The returned status is not read here, so SUCCESS is broadcast whatever this call yields.
		APICaller.getInstance(getApplicationContext()).getSubscriptionStatus(getApplicationContext(), helper.getUser().getAuthToken());
		sendBroadcast(new Intent(ACTION_SUCCESS));
	}


}
