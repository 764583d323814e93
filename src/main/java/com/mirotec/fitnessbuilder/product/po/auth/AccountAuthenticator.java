package com.mirotec.fitnessbuilder.product.po.auth;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

/**
 * The account authenticator AccountAuthenticatorService hands to the system. The app signs people
 * in on its own screens and keeps no new accounts on the device, so adding an account, changing
 * its credentials or its properties from the system settings is answered as unsupported. Handing
 * out tokens is left to the subclass.
 */
public abstract class AccountAuthenticator extends AbstractAccountAuthenticator {

	public AccountAuthenticator(Context context) {
		super(context);
	}

	@Override
	public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
							 String[] requiredFeatures, Bundle options) {
		return unsupported();
	}

	@Override
	public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
		return unsupported();
	}

	@Override
	public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
									Bundle options) {
		return unsupported();
	}

	@Override
	public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
		// The account has no features of its own, so only an empty list is met.
		Bundle result = new Bundle();
		result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, features == null || features.length == 0);
		return result;
	}

	protected static Bundle error(int errorCode, String message) {
		Bundle result = new Bundle();
		result.putInt(AccountManager.KEY_ERROR_CODE, errorCode);
		result.putString(AccountManager.KEY_ERROR_MESSAGE, message);
		return result;
	}

	private static Bundle unsupported() {
		return error(AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION, "Sign in from the app");
	}
}
