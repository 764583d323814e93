/*
 * Background loader that asks the server to validate an email address and returns its
 * ValidateResponse unchanged. The APICaller is looked up once, in the constructor, and reused on
 * each load.
 */
package com.mirotec.fitnessbuilder.loaders;

import android.content.Context;

import com.mirotec.fitnessbuilder.api.APICaller;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos;

public class CheckEmailLoader extends AsyncLoader<FitnessBuilderProtos.ValidateResponse> {
	private static final String TAG = "CheckEmailLoader";

	private String email;
	private APICaller mAPICaller;

	public CheckEmailLoader(Context context, String email) {
		super(context);
		this.email = email;
		mAPICaller = APICaller.getInstance(context);
	}

	@Override
	public FitnessBuilderProtos.ValidateResponse loadInBackground() {
		return mAPICaller.checkEmail(email);
	}
}
