/*
 * Posts a workout log to Twitter as a title plus the given log URL, and returns an error message
 * or null on success. The title is read from the Workout_Log_Display row that has the same
 * trailing id as the passed Uri.
 */
package com.mirotec.fitnessbuilder.loaders;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mirotec.fitnessbuilder.utils.SocialUtils;
import com.mirotec.platform.model.DataModel;

public class TwitterPostLoader extends AsyncLoader<String> {

	private String mLogUrl;
	private ContentResolver mContentResolver;
	private Uri uri = null;

	public TwitterPostLoader(Context context, Uri passedData, String logUrl) {
		super(context);
		uri = passedData;
		mContentResolver = context.getContentResolver();
		mLogUrl = logUrl;
	}

	@Override
	public String loadInBackground() {
		String error = null;
		Uri passedData = ContentUris.withAppendedId(DataModel.Workout_Log_Display.CONTENT_URI, ContentUris.parseId(uri));
		Cursor cursor = mContentResolver.query(passedData, null, null, null, null);
		String workoutTitle = null;
		// If no row is found the title stays null, and the post is still attempted.
		if(cursor.moveToFirst()){
			String product = cursor.getString(cursor.getColumnIndex("main_title"));
			String workoutName = cursor.getString(cursor.getColumnIndex("sub_title"));
			int workoutType = cursor.getInt(cursor.getColumnIndex("workout_type"));
			// Workout type 2 gets a title such as "product : workout name"; every other type uses
			// main_title alone.
			boolean isSystemWorkout = (workoutType == 2) ? true : false;

			if(isSystemWorkout)
				workoutTitle = String.format("%s : %s", product, workoutName);
			else
				workoutTitle = product;
		}
		cursor.close();
		boolean isTweeted = SocialUtils.postToTwitter(getContext(), workoutTitle, mLogUrl);
		// Only a false result from postToTwitter turns into an error; otherwise null is returned.
		if (!isTweeted) {
			error = "Error posting to Twitter";
		}
		return error;
	}
}
