package com.mirotec.fitnessbuilder.product.po.auth;

import android.accounts.AccountManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mirotec.fitnessbuilder.App;

/**
 * The service the system binds to reach the app's account authenticator (res/xml/authenticator).
 */
public class AccountAuthenticatorService extends Service {
	AccountAuthenticator authenticator;

	@Override
	public void onCreate() {
		super.onCreate();
		App.getAppComponent(this).inject(this);
	}

	/**
	 * Only the system's authenticator binding gets the authenticator; any other intent gets nothing.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return AccountManager.ACTION_AUTHENTICATOR_INTENT.equals(intent.getAction()) ? authenticator.getIBinder() : null;
	}
}
