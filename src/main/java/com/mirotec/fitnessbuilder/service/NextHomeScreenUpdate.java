/*
 * Rebuilds the "next workouts" rows of the home screen, which are the rows of type 4. It finds the
 * most recent log with workout_type 2, reads up to ten follow-on workouts for its workout id, and
 * inserts them after deleting the old type-4 rows. If no such log exists, a single placeholder row
 * asks the user to complete a workout. The delete and the inserts are applied as one batch to the
 * home provider.
 */
package com.mirotec.fitnessbuilder.service;

import android.app.IntentService;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.text.TextUtils;

import com.mirotec.fitnessbuilder.model.HomeModel;
import com.mirotec.platform.model.DataModel;

import java.util.ArrayList;

public class NextHomeScreenUpdate extends IntentService {

	/**
	 * These hold the ids of the latest logged workout and are filled from the first row of the log
	 * query.
	 */
	private long mWorkoutId = -1;
	private long mProductId = -1;
	private long mProgramId = -1;

	public NextHomeScreenUpdate() {
		super("NextHomeScreenUpdate");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		// Reset on each run, because the service instance can handle several intents and a stale
		// id would list next workouts for an old log.
		mWorkoutId = -1;
		Cursor c = getContentResolver().query(DataModel.Workout_Log_Display.CONTENT_URI, null,
				"workout_type=2", null, "logDate DESC");
		if (c.moveToFirst()) {
			mProductId = c.getLong(c.getColumnIndex("product_id"));
			mProgramId = c.getLong(c.getColumnIndex("program_id"));
			mWorkoutId = c.getLong(c.getColumnIndex("workout_id"));
		}
		c.close();

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		operations
				.add(ContentProviderOperation.newDelete(HomeModel.HomeInfo.CONTENT_URI).withSelection("type=4", null)
						.build());
		if (mWorkoutId > 0) {
			c = getContentResolver().query(
					ContentUris.withAppendedId(DataModel.Next_Workout.CONTENT_URI, mWorkoutId), null, null, null, null);
			// The i < 10 bound stops the loop after ten rows even when the cursor has more.
			for( int i = 0 ; c.moveToNext() && i < 10; i++) {
				ContentValues cv = new ContentValues();
				// Drops the first two characters of file_name, so "abphoto.jpg" is stored as
				// "photo.jpg".
				String imageName = c.getString(c.getColumnIndex("file_name")).substring(2);
				cv.put("rank", 4);
				// Only the first row carries the heading, so the group shows one title above its
				// entries.
				cv.put("title", i == 0 ? "NEXT WORKOUTS" : "");
				cv.put("sub_title", c.getString(c.getColumnIndex("product_name")));
				cv.put("tertiary_title", c.getString(c.getColumnIndex("workout_name")));
				String comment = c.getString(c.getColumnIndex("program_description"));
				// An empty program description falls back to the product description.
				if( TextUtils.isEmpty(comment)) {
					comment = c.getString(c.getColumnIndex("product_description"));
				}
				// Longer text becomes 142 characters plus "...", which makes 145.
				if( comment != null && comment.length() > 145) {
					comment = comment.substring(0, 142) + "...";
				}
				cv.put("comment", comment);
				cv.put("product_id", c.getLong(c.getColumnIndex("next_product_id")));
				cv.put("program_id", c.getLong(c.getColumnIndex("next_program_id")));
				cv.put("workout_id", c.getLong(c.getColumnIndex("next_workout_id")));
				cv.put("sync_status", 3);
				cv.put("type", 4);
				cv.put("image_url", imageName);
				operations.add(ContentProviderOperation.newInsert(HomeModel.HomeInfo.CONTENT_URI).withValues(cv).build());	
			}
			c.close();

		} else {
			ContentValues cv = new ContentValues();			
			cv.put("type", 4);
			cv.put("sync_status", 2);
			cv.put("rank", 4);
			cv.put("comment", "You must complete one workout \nbefore a next workout will appear.");
			operations.add(ContentProviderOperation.newInsert(HomeModel.HomeInfo.CONTENT_URI).withValues(cv).build());
		}

		try {
			getContentResolver().applyBatch("com.mirotec.fitnessbuilder.model.HomeProvider", operations);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}
}
