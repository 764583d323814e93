/*
 * Background loader that changes the signed-in user's password on the server, then updates the
 * local account to match. It returns null on success and an error message on failure, so callers
 * check for null rather than for a result object.
 */
package com.mirotec.fitnessbuilder.loaders;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.mirotec.fitnessbuilder.api.APICaller;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;

public class ChangePasswordLoader extends AsyncLoader<String> {
	private String oldPassword;
	private String newPassword;

	public ChangePasswordLoader(Context context, String oldPassword, String newpassword) {
		super(context);
		this.oldPassword = oldPassword;
		this.newPassword = newpassword;
	}

	@Override
	public String loadInBackground() {
		SettingsHelper mSettingsHelper = SettingsHelper.getInstance(getContext());
		FitnessBuilderProtos.UserResponse response = APICaller.getInstance(getContext()).changePassword(mSettingsHelper.getUser(), oldPassword, newPassword);
		// A response counts as failed only when it has an error whose code is not NO_ERROR; a
		// response with no error at all is treated as success.
		if (response.hasError() && response.getError().getCode() != FitnessBuilderProtos.Error.Code.NO_ERROR) {
			return response.hasError() ? response.getError().getMessage() : "Password change unsuccessful";
		} else {
			// On success the stored password and the auth token from the response are written to
			// the first account of this type, so later token lookups use the new credentials.
			AccountManager am = (AccountManager)getContext().getSystemService(Context.ACCOUNT_SERVICE);
			Account account = am.getAccountsByType("com.mirotec.fitnessbuilder")[0];
			am.setPassword(account, newPassword);
			am.setAuthToken(account, "com.mirotec.fitnessbuilder.at", response.getUser().getAuthToken());
			return null;
		}
		
	}

}
