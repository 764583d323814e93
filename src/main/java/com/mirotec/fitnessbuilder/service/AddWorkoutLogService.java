package com.mirotec.fitnessbuilder.service;

import android.app.IntentService;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.facebook.android.Facebook;
import com.mirotec.platform.model.DataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Records a finished workout. It inserts one Workout_Log row, then copies each exercise screen and
 * its non-empty reps into the log tables, deletes the live reps, and finally starts
 * NextHomeScreenUpdate.
 */
public class AddWorkoutLogService extends IntentService {
	public static final String KEY_NOTE = "note";
	public static final String KEY_RATING = "rating";
	public static final String KEY_LOG_DATE = "logDate";
	public static final String KEY_DURATION = "duration";
	public static final String KEY_POST_TWITTER = "postTwitter";
	public static final String KEY_TWITTER_INCLUDE_LOG = "twitterIncludeLog";
	public static final String KEY_POST_FACEBOOK  = "postFacebook";
	public static final String KEY_FACEBOOK_INCLUDE_LOG = "facebookIncludeLog";
	public static final String KEY_WORKOUT_NAME = "workoutName";
	private String mNote;
	private float mRating;
	private long mLogDate;
	private int mDuration;
	private long mClientId;
	private static final int SYSTEM_WORKOUT = 10;
	private static final int MY_WORKOUT = 11;
	private Uri passedData;
	private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		// Match codes 10 and 11 must equal SYSTEM_WORKOUT and MY_WORKOUT. For
		// "products/4/programs/7/workouts/9" the segments are [products, 4, programs, 7, workouts,
		// 9], so indices 1, 3 and 5 give 4, 7 and 9.
		sUriMatcher.addURI("com.mirotec.fitnessbuilder.dataprovider", "products/#/programs/#/workouts/#", 10);
		sUriMatcher.addURI("com.mirotec.fitnessbuilder.dataprovider", "my_workouts/#", 11);
	}
	private boolean postTwitter=false;
	private boolean twitterIncludeLog=false;
	private boolean postFacebook=false;
	private boolean facebookIncludeLog= false;
	private Facebook mFacebook;
	private String workoutName;
	
	public AddWorkoutLogService() {
		super("AddWorkoutLog");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		passedData = intent.getData();
		mNote =	intent.getStringExtra(KEY_NOTE);
		mRating = intent.getFloatExtra(KEY_RATING, 0);
		mLogDate = intent.getLongExtra(KEY_LOG_DATE, 0);
		mDuration = intent.getIntExtra(KEY_DURATION, 0);
		// Uses the same extra key AddWorkoutService writes. The default -1 means no client, and
		// only positive ids are stored.
		mClientId = intent.getLongExtra("extraClientId", -1);
		postTwitter = intent.getBooleanExtra(KEY_POST_TWITTER, false);
		twitterIncludeLog = intent.getBooleanExtra(KEY_TWITTER_INCLUDE_LOG, false);
		postFacebook = intent.getBooleanExtra(KEY_POST_FACEBOOK, false);
		facebookIncludeLog	= intent.getBooleanExtra(KEY_FACEBOOK_INCLUDE_LOG, false);
		workoutName  = intent.getStringExtra(KEY_WORKOUT_NAME);
		
		// The log row must exist first, because its id is written into every screen and
		// rep-history row.
		long workoutLogId  = storeWorkoutLog();
		storeScreensandReps(workoutLogId);
		ContentUris.withAppendedId(DataModel.Workout_Log.CONTENT_URI, workoutLogId);
		

		//Update the next workout on the home screen
		startService(new Intent(getApplicationContext(), NextHomeScreenUpdate.class));
	}
	
	private long storeWorkoutLog(){
		ContentValues cv = new ContentValues();
		List<String> pathSegments = passedData.getPathSegments();
		
		// workout_type 2 means a system workout and 3 means a user workout. getWhereClause and
		// storeReps use the same codes. A URI matching neither pattern stores only the shared
		// fields below.
		switch (sUriMatcher.match(passedData)) {
		case SYSTEM_WORKOUT:
			//Argument at position 0 is the "products" track, we get the id.
			cv.put("product_id", pathSegments.get(1));
			
			//Argument at position 2 is "programs" track, we get the id
			cv.put("program_id", pathSegments.get(3));

			// Argument at position "5" is the "workouts" track, we get the id
			cv.put("workout_id", pathSegments.get(5));
			
			//specify for which type of workout the reps are being logged for. 
			cv.put("workout_type", 2);
			break;

		case MY_WORKOUT:
			cv.put("workout_id", pathSegments.get(1));
			cv.put("workout_type", 3);
			break;
		}
		cv.put("note", mNote);
		cv.put("rating", mRating);
		cv.put("logDate", mLogDate);
		cv.put("durationDate", mDuration);
		cv.put("mmf_submitted", 0);
		// client_id is left out unless positive, so the -1 default never reaches the table.
		if(mClientId>0){
			cv.put("client_id",mClientId);
		}
		
		
		Uri returnUri = getContentResolver().insert(DataModel.Workout_Log.CONTENT_URI, cv);
		return ContentUris.parseId(returnUri);
		
	}
	
	/**
	 * Reads only exercise screens from the tracking header under the passed URI. Each screen's
	 * reps are moved before the screen rows are bulk inserted. Returns the number of screen rows
	 * inserted, which is 0 when there are no screens.
	 */
	private int storeScreensandReps(long workoutLogId){
		//Get the screens form the header view
		Uri tracking_screen = Uri.withAppendedPath(passedData, "screens_tracking_header");
		// Only the exercise screens are tracked.
		Cursor c = getContentResolver().query(tracking_screen, null, "screen_type='exercise'"
				, null, null);
		
		//add each exercise screen to the screen insert batch
		ArrayList<ContentValues> cvs = new ArrayList<ContentValues> (c.getCount());	
		ContentValues cv;
		int pScreenId, pPosition, gender, systemScreen;
		long screenId;
		int position, intRet;
		
		pScreenId = c.getColumnIndex("screenId");
		pPosition = c.getColumnIndex("position");
		gender = c.getColumnIndex("isMale");
		systemScreen = c.getColumnIndex("isSystemScreen");
		
		while (c.moveToNext()){
			cv = new ContentValues();
			cv.put("workout_log_id", workoutLogId);
			screenId = c.getLong(pScreenId);
			cv.put("screen_id", screenId);
			
			// The flag is inverted: isSystemScreen 1 becomes screen_type 0, and any other value
			// becomes 1. The same value goes to storeReps so that history rows match the screen
			// row.
			intRet = c.getInt(systemScreen);
			if (intRet == 1){
				intRet =0;
			}else{
				intRet=1;
			}
			cv.put("screen_type", intRet);
			cv.put("gender", c.getInt(gender));
			
			position = c.getInt(pPosition);
			cv.put("position", position);
			
			//get the reps for the screen and add to history table
			storeReps(workoutLogId, intRet, screenId, position);
			
			cvs.add(cv);
		}
		c.close();
	

		//insert the screen profile into the database.
		int recordsInserted = getContentResolver().bulkInsert(DataModel.Workout_Log_Screens.CONTENT_URI, cvs.toArray(new ContentValues[cvs.size()]));

		return recordsInserted;
	}
	
	//Move reps into the rep history.
	private void storeReps(long workoutLogId, int screenType, long screenId, int position){
		// Two passes. First, rows matching the empty-rep filter are deleted outright. Then every
		// remaining rep for this screen and position is read, the ones with data are copied to
		// Reps_History, and all rows read are deleted.
		ArrayList<ContentValues> cvs = new ArrayList<ContentValues>();
		ContentValues cv;

		//An array to hold the ids of all of the records that need to be removed after moving to the history table
		ArrayList<Long> deleteIds;
		
		//Find the empty reps for the screen
		Cursor c = getContentResolver().query(DataModel.Reps_For_Screen.CONTENT_URI, null, getWhereClause(screenId, position, true), null, null);

		//Delete the empty reps for the screen
		while (c.moveToNext()){
			Long x = c.getLong(c.getColumnIndex("_id"));
			getContentResolver().delete(ContentUris.withAppendedId(DataModel.Reps_For_Screen.CONTENT_URI,x), null, null);
		}
		c.close();
		
		// No empty filter here, so rows that survived the first pass only because they carry a
		// comment are read too.
		c = getContentResolver().query(DataModel.Reps_For_Screen.CONTENT_URI, null, getWhereClause(screenId, position, false), null, null);

		
	
		List<String> pathSegments = passedData.getPathSegments();
		
		

		int pDateModified, pDateCreated, pRep, pWeight,pType,pComment;
		int pId, pCalories,pDistance,pIncline, pLevel, pMaxHr,pMinHr;
		int pSpeed, pTime;
		

		deleteIds = new ArrayList<Long>();
		
		pDateModified 	= c.getColumnIndex("dateModified");
		pDateCreated 	= c.getColumnIndex("dateCreated");
		pRep 			= c.getColumnIndex("rep");
		pWeight			= c.getColumnIndex("weight");
		pType 			= c.getColumnIndex("type");
		pComment		= c.getColumnIndex("comment");
		pCalories		= c.getColumnIndex("calories");
		pDistance	 	= c.getColumnIndex("distance");
		pIncline		= c.getColumnIndex("incline");
		pLevel			= c.getColumnIndex("level");
		pMaxHr			= c.getColumnIndex("max_hr");
		pMinHr			= c.getColumnIndex("min_hr");
		pSpeed			= c.getColumnIndex("speed");
		pTime			= c.getColumnIndex("time");
		pId				= c.getColumnIndex("_id");

		boolean inserted = false; 
		// setNum starts at 1 and advances for every row read, including rows skipped below. For
		// reps 10, 0 (with a comment), 8, the saved sets are numbered 1 and 3.
		int setNum= 1;
		while (c.moveToNext()){
			cv = new ContentValues();
			inserted= true;
			
				//Map the shared values between the tables
				cv.put("dateArchived", mLogDate);
				cv.put("dateCreated", c.getLong(pDateCreated));
				cv.put("dateModified", c.getLong(pDateModified));

				cv.put("setNum", setNum);
				setNum++;

				int type = c.getInt(pType);

				
				// Add in the shared values
				cv.put("type", type);
				
				cv.put("comment", c.getString(pComment));
				
				// add the reps record
				cv.put("workout_log_id", workoutLogId);
			
			
			//map the rep, weight, and comment columns if it belongs to a resistance exercise, otherwise map the cardio columns. 
			if (type == 0	){
				//If there are no reps, we do not need to insert the records.
				int rep = c.getInt(pRep);
				float weight = c.getFloat(pWeight);

				// A resistance row is kept only when rep > 0. A weight without reps is not enough.
				if (rep > 0){
					cv.put("rep", rep);
					cv.put("weight", weight);
				}
				else{
					inserted = false;
				}
			}else{

				float calories = c.getFloat(pCalories);
				float distance = c.getFloat(pDistance);
				float incline = c.getFloat(pIncline);
				float level = c.getFloat(pLevel);
				float maxHr = c.getFloat(pMaxHr);
				float minHr = c.getFloat(pMinHr);
				float speed = c.getFloat(pSpeed);
				float time = c.getFloat(pTime);
				
				// A cardio row is kept if any metric is positive, distance included.
				if (calories > 0 || distance > 0 || incline > 0 || level > 0 || maxHr > 0 || minHr > 0 || speed > 0 || time > 0){
					
					cv.put("calories", calories);
					cv.put("distance", distance);
					cv.put("incline", incline);
					cv.put("level", level);
					cv.put("max_hr", maxHr);
					cv.put("min_hr", minHr);
					cv.put("speed", speed);
					cv.put("time", time);
				}else{
					inserted = false;
				}
			}

			
			switch (sUriMatcher.match(passedData)) {
			case SYSTEM_WORKOUT:
				//Argument at position 0 is the "products" track, we get the id.
				cv.put("product_id", pathSegments.get(1));
				
				//Argument at position 2 is "programs" track, we get the id
				cv.put("program_id", pathSegments.get(3));

				// Argument at position "5" is the "workouts" track, we get the id
				cv.put("workout_id", pathSegments.get(5));
				
				//specify for which type of workout the reps are being logged for. 
				cv.put("workout_type", 2);
				break;

			case MY_WORKOUT:
				cv.put("workout_id", pathSegments.get(1));
				cv.put("workout_type", 3);
				break;
			}
			

			//We are using the same screen type
			cv.put("screen_type", screenType);
			cv.put("screen_id", screenId);
			
			cv.put("position", position);
			
			
			if (inserted){
				cvs.add(cv);
			}
			
			// Every row read is queued for deletion, whether or not it was copied. A comment-only
			// row with zero values is removed without a history entry.
			deleteIds.add(c.getLong(pId));
			
		}
		c.close();

		//Insert the reps for the history. 
		int insertSize = cvs.size();
		// bulkInsert is called only when at least one row has data.
		if (insertSize > 0){
			getContentResolver().bulkInsert(DataModel.Reps_History.CONTENT_URI, cvs.toArray(new ContentValues[insertSize]));
		}
		
		//delete the records that have been copied from the real time entry.
		if (deleteIds.size() >0 ){
			for (Long x: deleteIds){
				getContentResolver().delete(ContentUris.withAppendedId(DataModel.Rep.CONTENT_URI, x), null, null);
			}
		}
		
	}
	
	/**
	 * Builds a SQL filter by concatenating the numeric path segments. For a user workout this
	 * gives, for example, "workout_id = 5 AND screen_id = 12 AND position = 2 AND workout_type =
	 * 3".
	 */
	private String getWhereClause(long screenId, int position, boolean gettingEmptyReps){
		StringBuilder sb = new StringBuilder();

		List<String> pathSegments = passedData.getPathSegments();
		switch (sUriMatcher.match(passedData)) {
		case SYSTEM_WORKOUT:
			//Argument at position 0 is the "products" track, we get the id.
			sb.append("product_id = " + pathSegments.get(1));
			
			//Argument at position 2 is "programs" track, we get the id
			sb.append(" AND program_id = " +pathSegments.get(3));

			// Argument at position "5" is the "workouts" track, we get the id
			sb.append(" AND workout_id = " + pathSegments.get(5));
			sb.append(" AND screen_id = " + screenId );
			sb.append(" AND position = " + position );


			sb.append(" AND workout_type = 2");
			break;

		case MY_WORKOUT:
			sb.append("workout_id = " + pathSegments.get(1));
			sb.append(" AND screen_id = " + screenId);
			sb.append(" AND position = " + position );

			sb.append(" AND workout_type = 3");
			break;
			
		}
		
		// A row counts as empty only when it has no comment and either it is cardio with time < 1
		// and the other metrics <= 0, or it is resistance with rep < 1 and weight <= 0.
		if (gettingEmptyReps){	
		sb.append(" AND ((rep.type=1 AND time <1 AND level<=0 AND incline<=0 and speed <= 0 and calories<=0 and distance<=0 and min_hr <=0 and max_hr<=0) OR ");
		sb.append(" (rep.type=0 AND rep < 1 and weight <=0)) AND (comment is null OR comment ='') ");
		}
		return sb.toString();
	}
}
