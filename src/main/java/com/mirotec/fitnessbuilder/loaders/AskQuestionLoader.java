/*
 * Background loader that sends a user's question of a given type to the server and returns the
 * server's reply as a string. Both values come in through the constructor, and the request is
 * built and sent in loadInBackground.
 */
package com.mirotec.fitnessbuilder.loaders;

import android.content.Context;

import com.mirotec.fitnessbuilder.api.APICaller;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;

public class AskQuestionLoader extends AsyncLoader<String> {
	private FitnessBuilderProtos.AskQuestionType mAskQuestionType;
	private String mMessage;
	public AskQuestionLoader(Context context, FitnessBuilderProtos.AskQuestionType askQuestionType, String message) {
		super(context);
		mAskQuestionType = askQuestionType;
		mMessage = message;
		
	}

	@Override
	public String loadInBackground() {
		FitnessBuilderProtos.AskRequest.Builder askBuilder = FitnessBuilderProtos.AskRequest.newBuilder();
		askBuilder.setQuestionType(mAskQuestionType);
		askBuilder.setQuestionContent(mMessage);
		// The auth token is read from the stored user on each load, so a question is always sent
		// as the user signed in at that moment.
		String response = APICaller.getInstance(getContext()).ask(SettingsHelper.getInstance(getContext()).getUser().getAuthToken(), askBuilder.build());
		return response;
	}

}
