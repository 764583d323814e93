/*
 * Brings the Reps_History rows of one workout log in line with edited reps sent as the
 * "currentReps" and "currentScreens" extras. It reads the workout identity from the log row, then
 * walks the stored rows by position and set. Each row is compared with the list entry at the same
 * index: changed rows are updated, and rows past the end of the list are marked deleted or
 * removed. When a position's rows end, addAnyRemainingRows inserts that position's extra reps and
 * takes the position out of the map. Positions left in the map had no stored rows and get all
 * their reps inserted. The log's sync_status is set last, then SAVED is broadcast.
 */
package com.mirotec.fitnessbuilder.service;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.mirotec.fitnessbuilder.workout_builder.SuggestedReps;
import com.mirotec.platform.model.DataModel;

import java.util.ArrayList;
import java.util.HashMap;

public class UpdateWorkoutLogReps extends IntentService {

	/**
	 * Copied from the log row and stamped onto every row that addScreenRep inserts.
	 */
	private long mWorkoutId, mProductId, mProgramId;
	private int mWorkoutType;
	private ContentResolver mContentResolver;
	boolean isSystemWorkout = false;
	
	public UpdateWorkoutLogReps() {
		super("UpdateWorkoutLogRepsService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		mContentResolver = getContentResolver();
		ContentValues cv  = new ContentValues();
		Uri workoutLogUri = intent.getData();
		// parseId takes the last path segment of the data URI as the log id.
		long workoutLogId = ContentUris.parseId(workoutLogUri);
		
		Cursor cursor = mContentResolver.query(workoutLogUri, null, null, null, null);
		if(cursor.moveToFirst()) {
			mWorkoutId = cursor.getLong(cursor.getColumnIndex("workout_id"));
			mProductId = cursor.getLong(cursor.getColumnIndex("product_id"));
			mProgramId = cursor.getLong(cursor.getColumnIndex("program_id"));
			mWorkoutType = cursor.getInt(cursor.getColumnIndex("workout_type"));			
		}
		cursor.close();
		
		// cv holds only mark_deleted while the loop soft-deletes rows, and is cleared later for
		// sync_status.
		cv.put("mark_deleted", 1);
		
		@SuppressWarnings("unchecked")
		HashMap<Integer, ArrayList<SuggestedReps>> currentReps = (HashMap<Integer, ArrayList<SuggestedReps>>)intent.getSerializableExtra("currentReps");
		@SuppressWarnings("unchecked")
		ArrayList<HashMap<String, Object>> currentScreens = (ArrayList<HashMap<String, Object>>)intent.getSerializableExtra("currentScreens");
		
		// Sorting by position and then setNum makes each position's rows arrive together in set
		// order, which the currentRow counting relies on.
		cursor = mContentResolver.query(getCurrentWorkoutLogReps(workoutLogId), null, null, null, "position,setNum");
		// oldPosition -1 means no position has been seen yet; currentRow is the zero-based index
		// of the row within its position group.
		int oldPosition = -1, currentPosition, currentRow = 0;		
		boolean hasServerId;
		while(cursor.moveToNext()) {
			currentPosition = cursor.getInt(cursor.getColumnIndex("position"));
			hasServerId = TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("server_id"))) ? false : true;
			long repHistoryId = cursor.getLong(cursor.getColumnIndex("_id"));
			// Rows at positions 0, 0, 1 give currentRow 0 and 1. At the switch to position 1,
			// position 0 is flushed with currentRow 1, so list entries from index 2 on are
			// appended, and currentRow resets to 0.
			if(currentPosition == oldPosition) {
				currentRow++;
			} else {
				if(oldPosition > -1) {
					addAnyRemainingRows(workoutLogId, currentReps, currentScreens, oldPosition, currentRow);				
				}
				currentRow = 0;					
			}
			oldPosition = currentPosition;
			// A stored row pairs with the list entry at the same index and is written only when
			// compareTo reports a difference.
			if(currentReps.containsKey(currentPosition) && currentRow < currentReps.get(currentPosition).size()) {
				SuggestedReps dbRep = createRepFromCursor(cursor);
				SuggestedReps currentRep = currentReps.get(currentPosition).get(currentRow);
				if(dbRep.compareTo(currentRep) != 0) {
					updateSuggestedRep(repHistoryId, currentRep, currentPosition);
				}
			} else {
				// Rows with no list entry are kept with mark_deleted 1 when they carry a
				// server_id; rows without one are deleted outright.
				if(hasServerId) {
					mContentResolver.update(ContentUris.withAppendedId(DataModel.Reps_History.CONTENT_URI, repHistoryId), cv, null, null);
				} else {
					mContentResolver.delete(ContentUris.withAppendedId(DataModel.Reps_History.CONTENT_URI, repHistoryId), null, null);
				}
			}			
		}
		cursor.close();
		// Flushes the last group; on an empty cursor oldPosition is still -1, so this adds rows
		// only if the map has a -1 key.
		addAnyRemainingRows(workoutLogId, currentReps, currentScreens, oldPosition, currentRow);
		// Positions removed by addAnyRemainingRows return null here and are skipped, so only
		// screens with no stored rows get inserts.
		for(HashMap<String, Object> screen : currentScreens) {
			int position = (Integer)screen.get("position");
			if(currentReps.get(position) == null || currentReps.get(position).size() == 0)
				continue;
			long screenId = (Long)screen.get("screenId");
			addScreenReps(workoutLogId, screenId, position, 
					(Boolean)screen.get("isSystemScreen") ? 0 : 1, 
						currentReps.get(position));
		}
		cv.clear();
		// Written after all row changes so the log is flagged only once its reps are consistent.
		cv.put("sync_status", 1);
		mContentResolver.update(workoutLogUri, cv, null, null);
		Intent broadcast = new Intent("com.mirotec.fitnessbuilder.action.SAVED");
		sendBroadcast(broadcast);
	}
	
	/**
	 * Overwrites the row's values with the rep's; the values carry no setNum, so the row keeps its
	 * set number.
	 */
	private void updateSuggestedRep(long historyRepId, SuggestedReps rep, int setNum) {
		ContentValues cv = createContentValuesFromRep(rep);
		mContentResolver.update(ContentUris.withAppendedId(DataModel.Reps_History.CONTENT_URI, historyRepId), cv, null, null);
	}
	
	/**
	 * currentRow is the index of the last stored row, so appending starts at currentRow + 1 and
	 * numbers non-empty reps one-based after the stored rows. Removing the position stops the
	 * screen loop in onHandleIntent from adding the same reps again.
	 */
	private void addAnyRemainingRows(long workoutLogId, HashMap<Integer, ArrayList<SuggestedReps>> currentReps, 
			ArrayList<HashMap<String, Object>> currentScreens, int position, int currentRow) {	
		if(currentReps.containsKey(position)) {
			int size = currentReps.get(position).size();
			int setIndex = currentRow + 2;
			for(int i = currentRow + 1; i < size; i++) {
				SuggestedReps currentRep = currentReps.get(position).get(i);
				if(currentRep.isEmpty())
					continue;
				HashMap<String, Object> currentScreen = null;
				// The screen is found by position; if none matches, the rep is skipped, but the
				// position is still removed afterwards.
				for(HashMap<String, Object> screen : currentScreens) {
					if(((Integer)screen.get("position")).intValue() == position) {
						currentScreen = screen;
						break;
					}
				}
				if(currentScreen != null) {
					long screenId = (Long)currentScreen.get("screenId");
					addScreenRep(workoutLogId, screenId, position, 
							(Boolean)currentScreen.get("isSystemScreen") ? 0 : 1, 
									currentRep, setIndex++);
				}
			}
			currentReps.remove(position);
		}
	}
	
	private SuggestedReps createRepFromCursor(Cursor cursor) {
		SuggestedReps rep;
		// Reads the same per-type columns that createContentValuesFromRep writes, so compareTo
		// sees matching fields.
		if(cursor.getInt(cursor.getColumnIndex("type")) == 1) {
			rep = new SuggestedReps(
					cursor.getFloat(cursor.getColumnIndex("level")), 
					cursor.getFloat(cursor.getColumnIndex("incline")), 
					cursor.getFloat(cursor.getColumnIndex("speed")), 
					cursor.getInt(cursor.getColumnIndex("time")), 
					cursor.getFloat(cursor.getColumnIndex("distance")), 
					cursor.getFloat(cursor.getColumnIndex("calories")), 
					cursor.getFloat(cursor.getColumnIndex("min_hr")), 
					cursor.getFloat(cursor.getColumnIndex("max_hr")), 
					cursor.getString(cursor.getColumnIndex("comment")));
		} else {
			rep = new SuggestedReps(cursor.getInt(cursor.getColumnIndex("rep")), 
					cursor.getFloat(cursor.getColumnIndex("weight")), 
					cursor.getString(cursor.getColumnIndex("comment")));
		}
		return rep;
	}
	
	private ContentValues createContentValuesFromRep(SuggestedReps rep) {
		ContentValues cv = new ContentValues();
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
		cv.put("type", rep.type);

		// Leaving out an empty comment means an update keeps any comment already stored.
		if(!(TextUtils.isEmpty(rep.comment))) {
			cv.put("comment", rep.comment);
		}
		return cv;
	}
	
	private Uri getCurrentWorkoutLogReps(long workoutLogId) {
		// Log id 12 gives the Workout_Log_Display content URI followed by /12/reps.
		Uri childUri = ContentUris.withAppendedId(DataModel.Workout_Log_Display.CONTENT_URI, workoutLogId);		
		return childUri.buildUpon().appendPath("reps").build();
	}
	
	/**
	 * Builds a complete history row: workout identity, screen, log id, type-specific values and
	 * setNum taken from row.
	 */
	private void addScreenRep(long workoutLogId, long screenId, int position, int screenType, SuggestedReps rep, int row) {	
			
		ContentValues cv = new ContentValues();
		cv.put("workout_id", mWorkoutId);
		cv.put("product_id", mProductId);
		cv.put("program_id", mProgramId);
		cv.put("workout_type", mWorkoutType);
		cv.put("position", position);
		cv.put("screen_id", screenId);
		cv.put("screen_type", screenType);
		cv.put("workout_log_id", workoutLogId);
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
		cv.put("setNum", row);
		cv.put("type", rep.type);

		if(!(TextUtils.isEmpty(rep.comment))) {
			cv.put("comment", rep.comment);
		}
		mContentResolver.insert(DataModel.Reps_History.CONTENT_URI, cv);				
	}
	
	private void addScreenReps(long workoutLogId, long screenId, int position, int screenType, ArrayList<SuggestedReps> reps) {
		// Set numbers here start at 1 and count only non-empty reps.
		int setIndex = 1;
		for(SuggestedReps rep : reps) {					
			if(!rep.isEmpty()) {
				addScreenRep(workoutLogId, screenId, position, screenType, rep, setIndex++);
			}			
		}
	}		
}
