/*
 * Replaces the stored current reps of one workout with the reps passed in the intent.
 * onHandleIntent parses the workout ids from the data URI into fields and deletes the Rep rows
 * that the Reps_For_Screen query finds for that workout. For each screen of the workout,
 * addScreenRep then inserts a Rep row for every non-empty rep and queues a Screen_Rep row linking
 * it to the screen. A SAVED broadcast follows. getCurrentRepWhereClause and addScreenRep read the
 * id fields, so the switch must set them before either runs.
 */
package com.mirotec.fitnessbuilder.service;

import android.app.IntentService;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.mirotec.fitnessbuilder.sync.BatchOperation;
import com.mirotec.fitnessbuilder.workout_builder.SuggestedReps;
import com.mirotec.platform.model.DataModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SaveCurrentRepService extends IntentService {

	/**
	 * SYSTEM_WORKOUT and MY_WORKOUT are match codes for the two URI shapes; the switch in
	 * onHandleIntent chooses which ids to parse.
	 */
	private static final int SYSTEM_WORKOUT = 10;
	
	private ContentResolver mContentResolver;
	/**
	 * Selects both the where-clause filters and the workout_type written on link rows: 2 when
	 * true, 3 when false.
	 */
	private boolean isSystemWorkout = false;
	private static final int MY_WORKOUT = 11;
	private static final UriMatcher sUriMatcher;	
	/**
	 * Set per intent in onHandleIntent and read by getCurrentRepWhereClause and addScreenRep.
	 */
	private long mProductId, mProgramId, mWorkoutId;
	
	static {
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI("com.mirotec.fitnessbuilder.dataprovider",
				"products/#/programs/#/workouts/#", SYSTEM_WORKOUT);
		
		sUriMatcher.addURI("com.mirotec.fitnessbuilder.dataprovider", 
				"my_workouts/#", MY_WORKOUT);
	}
	
	/**
	 * Constructor
	 */
	public SaveCurrentRepService() {
		super("SaveCurrentRepService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		mContentResolver = getContentResolver();			
		
		Uri passedData = intent.getData();	
		List<String> pathSegments = passedData.getPathSegments();
		
		switch(sUriMatcher.match(passedData)) {
			case SYSTEM_WORKOUT:
				// For products/4/programs/7/workouts/9 the segments are [products, 4, programs, 7,
				// workouts, 9], so indices 1, 3 and 5 give product 4, program 7 and workout 9.
				mProductId = Long.parseLong(pathSegments.get(1));
				mProgramId = Long.parseLong(pathSegments.get(3));
				mWorkoutId = Long.parseLong(pathSegments.get(5));
				isSystemWorkout = true;
				break;
			case MY_WORKOUT:
				// my_workouts/{id} carries only the workout id at index 1; product and program ids
				// are reset to 0 on this path.
				mWorkoutId = Long.parseLong(pathSegments.get(1));
				mProductId = 0;
				mProgramId = 0;
				isSystemWorkout = false;
				break;
		}		
		// Only the _id column is needed, because each matching rep is deleted by id from Rep in
		// one batch.
		Cursor repCursor = mContentResolver.query(DataModel.Reps_For_Screen.CONTENT_URI, new String [] {"_id"}, 
									getCurrentRepWhereClause(), null, null);
		BatchOperation batch = new BatchOperation(getApplicationContext(), mContentResolver);
		while(repCursor.moveToNext()) {
			batch.add(ContentProviderOperation.newDelete(
					ContentUris.withAppendedId(DataModel.Rep.CONTENT_URI, repCursor.getLong(0))).build());
		}
		repCursor.close();
		if(batch.size() > 0) {
			batch.execute();
		}
		
		/**
		 * Loop through each screen add rows to the Screen_Rep table for each non-empty rep
		 */
		@SuppressWarnings("unchecked")
		HashMap<Integer, ArrayList<SuggestedReps>> currentReps = (HashMap<Integer, ArrayList<SuggestedReps>>)intent.getSerializableExtra("currentReps");		
		// Screens are listed from the same data URI with "screens" appended; each screen's
		// position is the key into currentReps.
		Cursor screens = mContentResolver.query(Uri.withAppendedPath(intent.getData(), "screens"), 
				null, null, null, null);
		int screenType;
		while(screens.moveToNext()) {
			long screenId = screens.getLong(screens.getColumnIndex("screenId"));
			// isSystemScreen 1 maps to screen_type 0; any other value maps to 1.
			screenType = (screens.getInt(screens.getColumnIndex("isSystemScreen")) == 1) ? 0 : 1;
			int position = screens.getInt(screens.getColumnIndex("position"));
			// A screen whose position has no entry gets no rows, and a missing extra skips every
			// screen.
			if(currentReps != null && currentReps.containsKey(position)) {
				addScreenRep(screenId, screenType, position, currentReps.get(position));
			}
		}
		screens.close();
		
		Intent broadcast = new Intent("com.mirotec.fitnessbuilder.action.SAVED");
		sendBroadcast(broadcast);
	}
	
	/**
	 * Each Rep insert runs at once because its new id is needed for the link row; the Screen_Rep
	 * rows are batched and written together at the end. setNum counts only non-empty reps from 0,
	 * so [A, empty, B] gives A set 0 and B set 1.
	 */
	private void addScreenRep(long screenId, int screenType, int position, ArrayList<SuggestedReps> reps) {
		int setIndex = 0;
		BatchOperation batch = new BatchOperation(getApplicationContext(), mContentResolver);
		for(SuggestedReps rep : reps) {					
			if(!rep.isEmpty()) {
				ContentValues cv = new ContentValues();
				// Type 1 stores level, incline, speed, distance, calories, heart-rate range and
				// time; any other type stores only rep and weight.
				if(rep.type == 1) {
					cv.put("level", rep.level);
					cv.put("incline", rep.incline);
					cv.put("speed", rep.speed);
					cv.put("distance", rep.distance);
					cv.put("calories", rep.calories);
					cv.put("min_hr", rep.minHr);
					cv.put("max_hr", rep.maxHr);
					cv.put("time", rep.time);
				} else {
					cv.put("rep", rep.rep);
					cv.put("weight", rep.weight);
				}
				cv.put("setNum", setIndex++);
				cv.put("type", rep.type);
				// An empty comment leaves the column unset rather than writing an empty string.
				if(!(TextUtils.isEmpty(rep.comment))) {
					cv.put("comment", rep.comment);
				}
				// parseId reads the trailing id of the returned URI; a link row is queued only
				// when that id is positive.
				long repId = ContentUris.parseId(mContentResolver.insert(DataModel.Rep.CONTENT_URI, cv));
				if(repId > 0) {
					cv.clear();
					cv.put("screen_id", screenId);
					cv.put("rep_id", repId);					
					cv.put("workout_id", mWorkoutId);
					// These workout_type values match the where clause, so the next save's delete
					// finds these rows again.
					cv.put("workout_type", (isSystemWorkout) ? 2 : 3);
					cv.put("product_id", mProductId);
					cv.put("program_id", mProgramId);
					cv.put("screen_type", screenType);
					cv.put("position", position);											
					batch.add(ContentProviderOperation.newInsert(DataModel.Screen_Rep.CONTENT_URI).withValues(cv).build());					
				}				
			}
		}
		if(batch.size() > 0) {
			batch.execute();
		}
	}
	
	/**
	 * Workout 9, program 7, product 4 as a system workout gives "workout_id = 9 AND program_id = 7
	 * AND product_id = 4 AND workout_type = 2"; as an own workout it gives "workout_id = 9 AND
	 * workout_type = 3".
	 */
	private String getCurrentRepWhereClause() {
		StringBuilder sb = new StringBuilder();
		sb.append("workout_id = " + mWorkoutId);
		if(isSystemWorkout) {
			sb.append(" AND program_id = " + mProgramId);
			sb.append(" AND product_id = " + mProductId); 
			sb.append(" AND workout_type = 2");
		} else {
			sb.append(" AND workout_type = 3");
		}
		return sb.toString();
	}
}
