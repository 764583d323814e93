/*
 * Asks the server for a printable version of one workout log and returns the URL it sends back.
 * The request takes the saved print settings from SettingsHelper (paper size, images per page, tip
 * and tracking flags). The log is named by its server id, looked up from the trailing device id of
 * the Uri, and the request is sent with the current user's auth token through APICaller.print. The
 * two constructors differ only in taking the log address as a string or as a Uri.
 */
package com.mirotec.fitnessbuilder.loaders;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.api.APICaller;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;
import com.mirotec.fitnessbuilder.sync.SyncHelper;
import com.mirotec.platform.model.DataModel;

public class LogLoader extends AsyncLoader<String> {

	private APICaller mAPICaller;
	SettingsHelper mSettingsHelper;
	private Uri printUri;
	private ContentResolver mContentResolver;

	public LogLoader(Context context, String logUrl) {
		super(context);
		mContentResolver = context.getContentResolver();
		mSettingsHelper = SettingsHelper.getInstance(context);
		mAPICaller = APICaller.getInstance(context);
		printUri = Uri.parse(logUrl);
	}

	public LogLoader(Context context, Uri logUrl) {
		super(context);
		mContentResolver = context.getContentResolver();
		mSettingsHelper = SettingsHelper.getInstance(context);
		mAPICaller = APICaller.getInstance(context);
		printUri = logUrl;
	}
	@Override
	public String loadInBackground() {
		FitnessBuilderProtos.PrintWorkoutRequest.Builder builder = FitnessBuilderProtos.PrintWorkoutRequest.newBuilder();
		// No email is sent and a shortened URL is requested, because the result goes back to the
		// caller as a link.
		builder.setSendEmail(false);
		builder.setShortenURL(true);
		// The saved value is a radio-button id; a value that matches neither case leaves the paper
		// type unset.
		switch (mSettingsHelper.getPaperSize()){
		case R.id.rbUSLetter:
			builder.setPaperType(FitnessBuilderProtos.PaperType.US_LETTER);
			break;
		case R.id.rbA4:
			builder.setPaperType(FitnessBuilderProtos.PaperType.A4);
			break;
		}

		// The first, middle and last options map to four, nine and sixteen images per page.
		switch (mSettingsHelper.getImageUp()){
		case R.id.rbFirstUp:
			builder.setPrintLayout(FitnessBuilderProtos.PrintLayout.FOUR_UP);
			break;
		case R.id.rbMiddleUp:
			builder.setPrintLayout(FitnessBuilderProtos.PrintLayout.NINE_UP);
			break;
		case R.id.rbLastUp:
			builder.setPrintLayout(FitnessBuilderProtos.PrintLayout.SIXTEEN_UP);
			break;
		}

		// Codes 0 to 3 act as a pair of flags: tip is on for 2 and 3, and tracking is on for odd
		// codes, so 1 gives tracking only. Any other code sets neither flag.
		switch (mSettingsHelper.getPrintLayout()){
		case 0:
			builder.setIncludeTip(false);
			builder.setIncludeTracking(false);
			break;
			
		case 1:
			builder.setIncludeTip(false);
			builder.setIncludeTracking(true);
			break;
			
		case 2:
			builder.setIncludeTip(true);
			builder.setIncludeTracking(false);
			break;
			
		case 3:
			builder.setIncludeTip(true);
			builder.setIncludeTracking(true);
			break;	
		}

		// The request refers to the log by its server id, so the local row id from the Uri is
		// translated through SyncHelper first.
		String serverId = SyncHelper.getServerIdFromDeviceId(mContentResolver, DataModel.Workout_Log.CONTENT_URI, ContentUris.parseId(printUri));
		builder.setWorkoutLogServerId(serverId);
		String printUrl = mAPICaller.print(mSettingsHelper.getUser().getAuthToken(), builder.build());
		return printUrl;
	}

}
