/*
 * Sends a ShareWorkoutRequest, built by the caller and passed to the constructor, to the server
 * with the current user's auth token. It returns the Boolean from APICaller.shareWorkout
 * unchanged.
 */
package com.mirotec.fitnessbuilder.loaders;

import android.content.Context;

import com.mirotec.fitnessbuilder.api.APICaller;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;

public class ShareWorkoutLoader extends AsyncLoader<Boolean> {
	private FitnessBuilderProtos.ShareWorkoutRequest mShareWorkoutRequest;

	public ShareWorkoutLoader(Context context,FitnessBuilderProtos.ShareWorkoutRequest request) {
		super(context);
		mShareWorkoutRequest = request;
	}

	@Override
	public Boolean loadInBackground() {
		return APICaller.getInstance(getContext()).shareWorkout(SettingsHelper.getInstance(getContext()).getUser().getAuthToken(), mShareWorkoutRequest);
	}
}
