/*
 * Marks the rep-history rows for one screen as deleted, limited to the workout logs of one client
 * or of no client, then removes outright any marked rows that have no server id. It reads the
 * screen id, screen type and client id from the intent, collects matching workout-log ids into an
 * IN list, and stops early when there are none.
 */
package com.mirotec.fitnessbuilder.service;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import com.mirotec.platform.model.DataModel;

public class DeleteAllLogsForScreenService extends IntentService {

	public DeleteAllLogsForScreenService() {
		super("DeleteAllLogsForScreen");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		long mScreenId = intent.getLongExtra("screen_id", -1);
		int mScreenType = intent.getIntExtra("screen_type", -1);
		long mClientId = intent.getLongExtra("extraClientId", -1);
		
		StringBuilder whereClause = new StringBuilder();
		whereClause.append(String.format("%s=%s AND %s=%s", "screen_id",mScreenId,  "screen_type", mScreenType));
		StringBuilder workoutLogIds = new StringBuilder();
		Cursor workoutLogs;
		// A positive client id matches only that client's logs; otherwise the default of -1
		// selects logs with a null client_id or that same value.
		if( mClientId > 0 ) {
			workoutLogs = getContentResolver().query(DataModel.Workout_Log.CONTENT_URI, new String[] {"_id"}, "client_id="+mClientId, null, null);
		} else {
			workoutLogs = getContentResolver().query(DataModel.Workout_Log.CONTENT_URI, new String[] {"_id"}, "client_id is null or client_id="+mClientId, null, null);
		}
		while(workoutLogs.moveToNext()) {
			workoutLogIds.append("," + workoutLogs.getLong(0));
		}
		workoutLogs.close();
		
		// No workout logs means there is nothing to mark as deleted
		if (workoutLogIds.length() == 0) {
			return;
		}
		
		// substring(1) drops the leading comma, so logs 5 and 9 give ",5,9" and then "IN (5,9)".
		whereClause.append(String.format(" AND  workout_log_id in (%s)",workoutLogIds.substring(1)));
		
		ContentValues cv = new ContentValues();
		cv.put("mark_deleted", 1);
		getContentResolver().update(DataModel.Reps_History.CONTENT_URI, cv, whereClause.toString(), null);
		// This delete is not limited to this screen, so any row in the table that has
		// mark_deleted=1 and no server_id is removed; rows with a server_id keep the flag.
		getContentResolver().delete(DataModel.Reps_History.CONTENT_URI, "mark_deleted=1 AND server_id is null", null);
	}

}
