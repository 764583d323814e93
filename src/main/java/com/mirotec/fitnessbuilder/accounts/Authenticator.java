/*
 * Answers the account manager's requests for this account type. Adding an account, updating its
 * credentials, or failing to get a token returns a Bundle holding an Intent for Login instead of a
 * result, and loginIntent builds that Intent in each of those cases. getAuthToken signs in again
 * through NetworkUtilities with the stored password on every request, or reads the token
 * SettingsHelper holds when no password is stored. confirmCredentials checks a password with the
 * same sign-in call.
 */
package com.mirotec.fitnessbuilder.accounts;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;

/**
 * The authenticator of the older account type com.mirotec.fitnessbuilder, which the older sync
 * adapter syncs: a new account, or one whose sign-in no longer works, goes through the Login
 * screen; a token is the older API's auth token, got by signing in with the stored password (a
 * Facebook account, which has none, keeps the token of its last sign-in).
 */
public class Authenticator extends AbstractAccountAuthenticator {

	/**
	 * Put into every token result as the account's type; ConfirmAccount adds its accounts under
	 * the same string.
	 */
	public static final String ACCOUNT_TYPE = "com.mirotec.fitnessbuilder";
	/** the token type Login hands back the auth token for */
	public static final String AUTHTOKEN_TYPE = "com.mirotec.fitnessbuilder.at";

	/**
	 * Used for the account manager, the network sign-in calls and the Login intent.
	 */
	private final Context mContext;

	public Authenticator(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
			String[] requiredFeatures, Bundle options) {
		// Always hands off to Login; no account is made here, and with no username the form starts
		// empty.
		return loginIntent(response, authTokenType, null);
	}

	@Override
	public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
		// A caller may pass the password in options so it is checked without showing any screen;
		// without one, the user signs in again on Login, which reports back through the response.
		String password = options != null ? options.getString(AccountManager.KEY_PASSWORD) : null;
		if (password == null) {
			return loginIntent(response, AUTHTOKEN_TYPE, account.name);
		}
		FitnessBuilderProtos.UserResponse user = NetworkUtilities.getUserResponse(mContext, account.name, password);
		Bundle result = new Bundle();
		// True only when the server answered without an error; no answer at all counts as false
		// here, not as a network error as in getAuthToken.
		result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, user != null && !user.hasError());
		return result;
	}

	@Override
	public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
			Bundle options) throws NetworkErrorException {
		// Only AUTHTOKEN_TYPE is issued; any other type gets an error message bundle instead of a
		// token.
		if (!AUTHTOKEN_TYPE.equals(authTokenType)) {
			Bundle result = new Bundle();
			result.putString(AccountManager.KEY_ERROR_MESSAGE, "invalid authTokenType");
			return result;
		}
		String token = null;
		// Accounts added with a password have it stored; an account without one takes the token
		// from the user SettingsHelper holds.
		String password = AccountManager.get(mContext).getPassword(account);
		if (password != null) {
			FitnessBuilderProtos.UserResponse user = NetworkUtilities.getUserResponse(mContext, account.name, password);
			if (user == null) {
				// No answer is reported as a network error so the account manager fails the
				// request, while an answer carrying an error falls through to the Login prompt
				// below.
				throw new NetworkErrorException("no answer from the server");
			}
			// An answer with an error, or one without a token, leaves token null.
			if (!user.hasError() && user.getUser().hasAuthToken()) {
				token = user.getUser().getAuthToken();
			}
		} else {
			FitnessBuilderProtos.User user = SettingsHelper.getInstance(mContext).getUser();
			if (user.hasAuthToken()) {
				token = user.getAuthToken();
			}
		}
		// An empty token string is handled the same as no token.
		if (TextUtils.isEmpty(token)) {
			// the stored sign-in no longer works: ask the user
			return loginIntent(response, authTokenType, account.name);
		}
		Bundle result = new Bundle();
		result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
		result.putString(AccountManager.KEY_ACCOUNT_TYPE, ACCOUNT_TYPE);
		result.putString(AccountManager.KEY_AUTHTOKEN, token);
		return result;
	}

	@Override
	public String getAuthTokenLabel(String authTokenType) {
		// The label for the single token type; null for any other type.
		return AUTHTOKEN_TYPE.equals(authTokenType) ? "FitnessBuilder" : null;
	}

	@Override
	public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
		Bundle result = new Bundle();
		// No features are supported, so every feature query answers false.
		result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
		return result;
	}

	@Override
	public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
			Bundle options) {
		// Updating credentials is a fresh sign-in on Login with the account's name filled in.
		return loginIntent(response, authTokenType, account.name);
	}

	@Override
	public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Builds the reply that makes the account manager open Login: the token type tells Login which
	 * token to hand back, the username, when known, fills in the form, and the response lets Login
	 * deliver its result to the waiting caller.
	 */
	private Bundle loginIntent(AccountAuthenticatorResponse response, String authTokenType, String username) {
		Intent intent = new Intent(mContext, Login.class);
		intent.putExtra(Login.PARAM_AUTHTOKEN_TYPE, authTokenType);
		if (username != null) {
			intent.putExtra(AuthenticatorActivity.PARAM_USERNAME, username);
		}
		intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
		Bundle bundle = new Bundle();
		bundle.putParcelable(AccountManager.KEY_INTENT, intent);
		return bundle;
	}
}
