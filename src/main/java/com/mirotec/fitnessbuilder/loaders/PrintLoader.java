/*
 * Sends a print request to the server for a workout or a workout log and reports whether the
 * server returned a non-empty result. The caller passes the paper and image radio-button ids and a
 * 0 to 3 layout code directly, with no saved settings involved. sUriMatcher sorts the Uri into a
 * system workout, a saved workout or a log. A system workout sends its own trailing id as the pump
 * device id; the other two send a server id found by getServerIdFromDeviceId. The request is
 * signed with the current user's auth token.
 */
package com.mirotec.fitnessbuilder.loaders;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.api.APICaller;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;
import com.mirotec.platform.model.DataModel;

public class PrintLoader extends AsyncLoader<Boolean> {

	private int paperSize;
	private int imageNumber;
	private int printLayout;
	private Uri printUri;
	/**
	 * These are the codes returned by sUriMatcher; a Uri that fits no pattern gives
	 * UriMatcher.NO_MATCH.
	 */
	private static final int SYSTEM_WORKOUT = 10;
	private static final int MY_WORKOUT = 11;
	private static final int WORKOUT_LOG_ID = 12;

	private static final UriMatcher sUriMatcher = new UriMatcher( UriMatcher.NO_MATCH);
	static
	{
		// Each # matches one numeric segment. parseId later takes only the last one, the workout
		// id.
		sUriMatcher.addURI("com.mirotec.fitnessbuilder.dataprovider", "products/#/programs/#/workouts/#", SYSTEM_WORKOUT);
		sUriMatcher.addURI("com.mirotec.fitnessbuilder.dataprovider", "my_workouts/#", MY_WORKOUT);
		sUriMatcher.addURI("com.mirotec.fitnessbuilder.dataprovider", "workout_logs/#", WORKOUT_LOG_ID);
	}
	/**
	 * imageNumber and paperSize are radio-button ids compared against R.id values, and printLayout
	 * is a 0 to 3 code.
	 */
	public PrintLoader(Context context, Uri logUrl, int imageNumber, int paperSize, int printLayout) {
		super(context);
		this.paperSize = paperSize;
		this.imageNumber = imageNumber;
		this.printLayout = printLayout;
		printUri = logUrl;
	}

	@Override
	public Boolean loadInBackground() {
		FitnessBuilderProtos.PrintWorkoutRequest.Builder builder = FitnessBuilderProtos.PrintWorkoutRequest.newBuilder();
		switch (paperSize){
		case R.id.rbUSLetter:
			builder.setPaperType(FitnessBuilderProtos.PaperType.US_LETTER);
			break;
		case R.id.rbA4:
			builder.setPaperType(FitnessBuilderProtos.PaperType.A4);
			break;
		}

		switch (imageNumber){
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

		// This uses the same flag pairing as the saved-settings path: 2 gives tip only and 3 gives
		// both.
		switch (printLayout){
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
		
		// A Uri that matches no pattern sets no id at all, but the request is still sent.
		switch (sUriMatcher.match(printUri)){
		case SYSTEM_WORKOUT:
			// The cast to int keeps only the low 32 bits of the parsed long id.
			builder.setPumpWorkoutDeviceId((int)ContentUris.parseId(printUri));
			break;
			
		case MY_WORKOUT:
			builder.setMyWorkoutServerId(getServerIdFromDeviceId(DataModel.My_Workouts.CONTENT_URI, ContentUris.parseId(printUri)));
			break;
			
		case WORKOUT_LOG_ID:
			builder.setWorkoutLogServerId(getServerIdFromDeviceId(DataModel.Workout_Log.CONTENT_URI, ContentUris.parseId(printUri)));
			break;
		}

		String result = APICaller.getInstance(getContext()).print(SettingsHelper.getInstance(getContext()).getUser().getAuthToken(), builder.build());
		// The result is true only when print returned a string that is neither null nor empty.
		return (!TextUtils.isEmpty(result)?true:false);
	}

	/**
	 * Queries the single row at uri with deviceId appended and reads its server_id column; for
	 * example, (My_Workouts.CONTENT_URI, 7) queries that Uri with /7 added. The result is null
	 * when no row comes back.
	 */
	private String getServerIdFromDeviceId(Uri uri, long deviceId){
		String serverId = null;
		ContentResolver contentResolver = getContext().getContentResolver();
		Cursor cursor = contentResolver.query(ContentUris.withAppendedId(uri, deviceId), new String[]{"server_id"}, null, null, null);
		if(cursor.moveToFirst()){
			serverId = cursor.getString(0);
		}
		cursor.close();
		return serverId;
	}
}
