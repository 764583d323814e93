/*
 * Unlocks the shared workout at the intent's data URI. It reads the record's server_id, flags the
 * record as downloading, and asks the API to unlock it with the user's auth token. On a response
 * it stores the returned screens in My_Screens, passes the returned workout to
 * SyncHelper.updateMyWorkouts, and sets mark_deleted on the original record. On a null response it
 * clears the downloading flag.
 */
package com.mirotec.fitnessbuilder.service;

import android.app.IntentService;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;

import com.mirotec.fitnessbuilder.api.APICaller;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;
import com.mirotec.fitnessbuilder.sync.BatchOperation;
import com.mirotec.fitnessbuilder.sync.SyncHelper;
import com.mirotec.platform.model.DataModel;

import java.util.ArrayList;

public class UnlockSharedWorkoutService extends IntentService {

	public UnlockSharedWorkoutService() {
		super("UnlockSharedWorkoutService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// If the record is not found, serverId stays null and is still sent to the API.
		Cursor cursor = getContentResolver().query(intent.getData(), null, null, null, null);
		String serverId = null;
		if(cursor.moveToFirst()) {
			serverId = cursor.getString(cursor.getColumnIndex("server_id"));
		}
		cursor.close();
		
		ContentValues cv = new ContentValues();
		// Written before the network call so the record shows as downloading while the request
		// runs.
		cv.put("sync_status", 0);
		cv.put("is_downloading", 1);
		getContentResolver().update(intent.getData(), cv, null, null);
		
		FitnessBuilderProtos.UnlockWorkoutResponse unlockResponse = APICaller.getInstance(getApplicationContext())
						.unlockSharedWorkout(SettingsHelper.getInstance(getApplicationContext()).getUser().getAuthToken(), serverId);
		if(unlockResponse != null) {
			BatchOperation mBatchOperation = new BatchOperation(getApplicationContext(), getContentResolver());
			SyncResult result = new SyncResult();
			// The screens batch runs on its own, before the workout update is queued, so screen
			// rows are stored first.
			if(unlockResponse.getMyScreensCount() > 0) {
				SyncHelper.simpleUpdate(mBatchOperation, getContentResolver(), DataModel.My_Screens.CONTENT_URI, 
						unlockResponse.getMyScreensList(), result);
			}
			if(mBatchOperation.size() > 0) {
				mBatchOperation.execute();			
			}
			// updateMyWorkouts takes a list, so the single returned workout is wrapped in one.
			ArrayList<FitnessBuilderProtos.MyWorkout> myWorkoutList = new ArrayList<FitnessBuilderProtos.MyWorkout>();
			myWorkoutList.add(unlockResponse.getWorkout());
			SyncHelper.updateMyWorkouts(mBatchOperation, getContentResolver(), myWorkoutList, result);
			//mark this record as deleted now
			ContentValues deleteCV = new ContentValues();
			deleteCV.put("mark_deleted", 1);
			// Queued in the same batch as the workout update, so both are applied by one execute.
			mBatchOperation.add(ContentProviderOperation.newUpdate(intent.getData())
									.withValues(deleteCV).build());			
			if(mBatchOperation.size() > 0) {
				mBatchOperation.execute();
			}
		} else {			
			// cv still holds sync_status 0, so this update also rewrites that value alongside
			// is_downloading 0.
			cv.put("is_downloading", 0);
			getContentResolver().update(intent.getData(), cv, null, null);
		}
	}
}
