/*
 * Background loader that asks the server to email a workout log to a list of recipients and
 * returns the server's reply string. A local client id, if given, is first turned into the
 * client's server id so that the request can name the client.
 */
package com.mirotec.fitnessbuilder.loaders;

import android.content.Context;
import android.text.TextUtils;

import com.mirotec.fitnessbuilder.api.APICaller;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;
import com.mirotec.fitnessbuilder.sync.SyncHelper;
import com.mirotec.platform.model.DataModel;

import java.util.ArrayList;

public class EmailLogLoader  extends AsyncLoader<String> {
	private final String workoutLogServerId;
	private final ArrayList<String> emails;
	long clientId;
	private String clientServerId;

	public EmailLogLoader(Context context, String workoutLogServerId, ArrayList<String>emails, long clientId) {
		super(context);
		this.workoutLogServerId = workoutLogServerId;
		this.clientId = clientId;
		this.emails = emails;
	}

	@Override
	public String loadInBackground() {
		// Ids of zero or below mean no client, so no lookup is done and the request omits the
		// client field.
		if (clientId > 0) {
			clientServerId = SyncHelper.getServerIdFromDeviceId(getContext().getContentResolver(),
				DataModel.Clients.CONTENT_URI, clientId);
		}
		FitnessBuilderProtos.EmailLogRequest.Builder emailRequestBuilder = FitnessBuilderProtos.EmailLogRequest.newBuilder();
		// The client id is set only when the lookup returned a non-empty server id, so a client
		// that has not been synced is simply left out.
		if (!TextUtils.isEmpty(clientServerId)) {
			emailRequestBuilder.setClientServerId(clientServerId);
		}
		emailRequestBuilder.addAllRecipients(emails);
		emailRequestBuilder.setWorkoutLogServerId(workoutLogServerId);
		String response = APICaller.getInstance(getContext()).emailLog(SettingsHelper.getInstance(getContext()).getUser().getAuthToken(), emailRequestBuilder.build());
		return response;
	}

}
