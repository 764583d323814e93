package com.mirotec.fitnessbuilder.loaders;

import android.content.Context;

import com.mirotec.fitnessbuilder.api.APICaller;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos;

/**
 * Asks the server whether a user exists for this Facebook token and returns its response
 * unchanged.
 */
public class FacebookUserExistsLoader extends AsyncLoader<FitnessBuilderProtos.GenericResponse> {
	private static final String TAG = "FacebookUserExistsLoader";

	private String fbToken;
	private APICaller mAPICaller;

	public FacebookUserExistsLoader(Context context, String fbToken) {
		super(context);
		this.fbToken = fbToken;
		mAPICaller = APICaller.getInstance(context);
	}

	@Override
	public FitnessBuilderProtos.GenericResponse loadInBackground() {
		return mAPICaller.facebookUserExists(fbToken);
	}
}
