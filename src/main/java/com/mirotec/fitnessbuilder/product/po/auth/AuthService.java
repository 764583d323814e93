package com.mirotec.fitnessbuilder.product.po.auth;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mirotec.fitnessbuilder.R;

/**
 * The authenticator of the app's account type, which is the package name: the account an earlier
 * version of the app saved, with the token it was given at sign-in. AuthManager asks it for that
 * token (type: the package name too) to sign the saved account in once, then removes the account.
 */
public class AuthService extends AccountAuthenticator {
	private final Context context;

	public AuthService(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Hands out the token saved with the account. An account of another type, or one without a
	 * saved token of that type, gets an error: a token is only ever made by signing in.
	 */
	@Override
	public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
							   Bundle options) {
		if (!context.getPackageName().equals(account.type)) {
			return error(AccountManager.ERROR_CODE_BAD_ARGUMENTS, "Not an account of this app");
		}
		String token = AccountManager.get(context).peekAuthToken(account, authTokenType);
		if (TextUtils.isEmpty(token)) {
			return error(AccountManager.ERROR_CODE_BAD_AUTHENTICATION, "No saved sign-in for this account");
		}
		Bundle result = new Bundle();
		result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
		result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
		result.putString(AccountManager.KEY_AUTHTOKEN, token);
		return result;
	}

	@Override
	public String getAuthTokenLabel(String authTokenType) {
		return context.getString(R.string.app_name);
	}
}
