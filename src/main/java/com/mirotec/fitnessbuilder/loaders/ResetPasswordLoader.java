/*
 * Asks the server to reset the password for the email given at construction and returns the string
 * from resetPassword unchanged.
 */
package com.mirotec.fitnessbuilder.loaders;

import android.content.Context;

import com.mirotec.fitnessbuilder.api.APICaller;

public class ResetPasswordLoader extends AsyncLoader<String> {
	private String mEmail;

	public ResetPasswordLoader(Context context, String email) {
		super(context);
		mEmail = email;
	}

	@Override
	public String loadInBackground() {
		return APICaller.getInstance(getContext()).resetPassword(mEmail);
	}
}
