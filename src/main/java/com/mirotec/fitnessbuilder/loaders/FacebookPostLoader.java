/*
 * Background loader that collects the details of one workout log and posts them to Facebook. It
 * first reads the log's display row to get the duration, rating, ids and title, and, for a
 * non-system workout, a thumbnail key. For non-system workouts it then reads the workout's shared
 * flag before calling SocialUtils.postToFacebook. It returns null on success or an error message
 * on failure.
 */
package com.mirotec.fitnessbuilder.loaders;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.mirotec.fitnessbuilder.image_downloader.FBImageDownloadQueue;
import com.mirotec.fitnessbuilder.image_downloader.FBImageInfo;
import com.mirotec.fitnessbuilder.utils.SocialUtils;
import com.mirotec.platform.model.DataModel;

public class FacebookPostLoader extends AsyncLoader<String> {

	private ContentResolver mContentResolver;
	private Uri uri = null;
	String logUrl = null;
	public FacebookPostLoader(Context context, Uri passedData, String url) {
		super(context);
		uri = passedData;
		mContentResolver = context.getContentResolver();
		logUrl = url;
	}

	@Override
	public String loadInBackground() {
    	int mDuration = 0;
    	long mProductId = 0;
    	long mProgramId = 0;
    	long mWorkoutId = 0;
    	String mImage = null;
		String mTitle = null;
		float mRating = 0;
		// Only the id at the end of the given URI is used; it is re-applied to the log display URI
		// to read the joined display row.
		Uri passedData = ContentUris.withAppendedId(DataModel.Workout_Log_Display.CONTENT_URI,ContentUris.parseId(uri));
		Cursor logCursor = mContentResolver.query(passedData, null, null, null, null);
		boolean mIsSystemWorkout = false;
		boolean isShared = false;
		String mImageKey = null;
		if (logCursor.moveToFirst()) {
			mDuration = logCursor.getInt(logCursor.getColumnIndex("durationDate"));
			int type = logCursor.getInt(logCursor.getColumnIndex("workout_type"));
			// workout type 2 is a system workout
			if (type == 2) {
				mIsSystemWorkout = true;
			}
			mRating = logCursor.getFloat(logCursor.getColumnIndex("rating"));
			String workoutTitle = logCursor.getString(logCursor.getColumnIndex("main_title"));
			mProductId = logCursor.getLong(logCursor.getColumnIndex("product_id"));
			mProgramId = logCursor.getLong(logCursor.getColumnIndex("program_id"));
			mWorkoutId = logCursor.getLong(logCursor.getColumnIndex("workout_id"));
			String workoutSubTitle = logCursor.getString(logCursor.getColumnIndex("sub_title"));

			// System workouts combine the main title and subtitle, e.g. "Legs : Day 2", and carry
			// no image key.
			if (mIsSystemWorkout) {
				mTitle = String.format("%s : %s", workoutTitle, workoutSubTitle);
			} else {
				mTitle = workoutTitle;
				mImage = logCursor.getString(logCursor.getColumnIndex("first_screen_image"));
				int mImageTypeDb = logCursor.getInt(logCursor.getColumnIndex("first_screen_type"));
				FBImageInfo.ImageType mImageType = FBImageInfo.ImageType.STATIC;
				// A stored image type of 1 means CUSTOM; any other value keeps STATIC.
				if (mImageTypeDb == 1) {
					mImageType = FBImageInfo.ImageType.CUSTOM;
				}
				if (!TextUtils.isEmpty(mImage)) {
					// A custom image on a shared workout is looked up as SHARED, so the key points
					// at the shared image store.
					if (mImageType == FBImageInfo.ImageType.CUSTOM && logCursor.getInt(logCursor.getColumnIndex("isShared")) == 1) {
						mImageType = FBImageInfo.ImageType.SHARED;
					}
					// The "t_" prefix is added before the image info is built, so the key names
					// the prefixed file, e.g. "t_abc.jpg".
					mImage = "t_" + mImage;
					FBImageInfo info = FBImageDownloadQueue.makeImageInfo(mImageType, mImage);
					mImageKey = info.getUri().toString();
				}
			}
		}
		logCursor.close();
		// If no log row was found, the defaults still apply, so this branch also runs and queries
		// workout id 0.
		if (!mIsSystemWorkout) {
			passedData = ContentUris.withAppendedId(DataModel.My_Workouts.CONTENT_URI,mWorkoutId);
			logCursor = mContentResolver.query(passedData, new String[]{"isShared"}, null, null, null);
			if (logCursor.moveToFirst()) {
				isShared = logCursor.getInt(0) == 1 ? true : false;
			}
			logCursor.close();
		}
		boolean success = SocialUtils.postToFacebook(getContext(), mIsSystemWorkout, mProductId, mProgramId, mTitle, mDuration, mRating,logUrl, isShared, mImageKey);
		String response = !success ? "Error posting to Facebook" : null;
		return response;
	}

}
