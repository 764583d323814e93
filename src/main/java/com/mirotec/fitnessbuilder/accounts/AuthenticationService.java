package com.mirotec.fitnessbuilder.accounts;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hands the system the authenticator of the older account type (res/xml/authenticator.xml).
 */
public class AuthenticationService extends Service {

	private Authenticator mAuthenticator;

	@Override
	public void onCreate() {
		super.onCreate();
		mAuthenticator = new Authenticator(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mAuthenticator.getIBinder();
	}
}
