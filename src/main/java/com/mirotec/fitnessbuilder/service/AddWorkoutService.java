/*
 * Saves a workout the user built, from an intent made by makeIntent: it either inserts a new
 * My_Workouts row or, for an edit of a My_Workouts URI, updates that row and deletes its screen
 * rows. It then writes one screen row per selected image. Each screen also gets its suggested
 * reps, linked through Workout_Suggested_Rep, and its current reps, linked through Screen_Rep. The
 * old suggested-rep links for the workout are deleted first, so saving again does not duplicate
 * them. When done, it broadcasts ACTION_WORKOUT_INSERTED with the workout URI, or with null data
 * if no workout id was obtained.
 */
package com.mirotec.fitnessbuilder.service;

import android.app.IntentService;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.mirotec.fitnessbuilder.sync.BatchOperation;
import com.mirotec.fitnessbuilder.utils.RecordUtils;
import com.mirotec.fitnessbuilder.workout_builder.SelectedImage;
import com.mirotec.fitnessbuilder.workout_builder.SuggestedReps;
import com.mirotec.platform.model.DataModel;

import java.util.ArrayList;

public class AddWorkoutService extends IntentService {
	public static final String ACTION_WORKOUT_INSERTED = 
			"com.mirotec.fitnessbuilder.action.WORKOUT_INSERTED"; 
	public static final String EXTRA_SELECTED_IMAGES = "selectedImages";

	public AddWorkoutService() {
		super("AddWorkoutService");
	}
	
	/**
	 * Extras are added only when they carry a value: the name only if non-empty, the client id
	 * only if positive, and isInWorkout only if true. The handler reads a missing extra as its
	 * default (-1, false, no name column). The image list is always put, even if null; the handler
	 * then rebuilds it from the data URI.
	 */
	public static Intent makeIntent(Context context, String action, Uri data, String workoutName, long clientId, boolean isInWorkout, 
			ArrayList<SelectedImage> selectedImages){
		Intent intent = new Intent(context,AddWorkoutService.class);
		intent.setAction(action);
		intent.setData(data);
		if(!TextUtils.isEmpty(workoutName)){
			intent.putExtra("workoutName",workoutName);
		}
		if(clientId>0){
			intent.putExtra("extraClientId", clientId);
		}
		if(isInWorkout){
			intent.putExtra("isInWorkout",true);
		}
		intent.putExtra(EXTRA_SELECTED_IMAGES, selectedImages);
		return intent;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Stays 0 when an edit's URI does not start with the My_Workouts URI; every later write is
		// then skipped and the broadcast carries null data.
		long insertedWorkoutId = 0l;
		Uri result = null;
		ContentValues cv = new ContentValues();
		if (intent.hasExtra("workoutName"))
			cv.put("name", intent.getStringExtra("workoutName"));
		ArrayList<SelectedImage> selectedImages = intent.getParcelableArrayListExtra(EXTRA_SELECTED_IMAGES);
		if(selectedImages==null){
			//This happens when we come from currentWorkout and select shortCut. Very edge case. 
			selectedImages = RecordUtils.getSelectedImages(getApplicationContext(), intent.getData());
		}
		long clientId = intent.getLongExtra("extraClientId", -1);
		
		// set the first screen image and the type
		cv.put("first_screen_image", selectedImages.get(0).image);
		cv.put("first_screen_type", selectedImages.get(0).type);
		if(clientId>0){
			cv.put("client_id",clientId);
		}
		
		Uri data = intent.getData();
		if (Intent.ACTION_EDIT.equals(intent.getAction()) && data != null) {
			//Check to see if we are editing a what is our own
			if (data.toString().startsWith(DataModel.My_Workouts.CONTENT_URI.toString())) {
				// parseId takes the last path segment, so an edit of .../my_workouts/42 works on
				// id 42. Its screen rows are deleted because the loop below inserts them all
				// again.
				getContentResolver().update(data, cv, null, null);
				insertedWorkoutId = ContentUris.parseId(data);
				//reset/recreate the screens
				getContentResolver().delete(DataModel.My_Workout_Screens.CONTENT_URI
						, "my_Workout_id=" + insertedWorkoutId, null);
			}
			
		} else {
			// Any other action, including clone, creates a new workout row.
			Uri newWorkout = getContentResolver().insert(DataModel.My_Workouts.CONTENT_URI, cv);
			insertedWorkoutId = ContentUris.parseId(newWorkout);
		}
		
		if (insertedWorkoutId > 0){
			//Set the path to the new workout
			result = ContentUris.withAppendedId(DataModel.My_Workouts.CONTENT_URI, insertedWorkoutId);
			// Clear out the suggested reps for the workout, and the current reps if it is an edit
			ContentResolver mContentResolver = getContentResolver();
			// Removes the suggested-rep links keyed by this workout id, so the loop can insert
			// fresh ones.
			mContentResolver.delete(ContentUris.withAppendedId(DataModel.Workout_Suggested_Rep.CONTENT_URI,insertedWorkoutId), null, null);
			
			// && binds tighter than ||, so current reps are cleared either for an edit with data,
			// or for a clone started from inside a workout. The where clause is built from the
			// intent's data URI, which is the source workout.
			if(Intent.ACTION_EDIT.equals(intent.getAction()) && data != null || 
					"com.mirotec.fitnessbuilder.action.CLONE".equals(intent.getAction()) && intent.getBooleanExtra("isInWorkout", false)) {	
				Cursor repCursor = mContentResolver.query(DataModel.Reps_For_Screen.CONTENT_URI, new String[]{"_id"}, 
						RecordUtils.getCurrentRepWhereClause(intent.getData()),null, null);
				BatchOperation batch = new BatchOperation(getApplicationContext(), mContentResolver);
				while (repCursor.moveToNext()) {
					batch.add(ContentProviderOperation.newDelete(
							ContentUris.withAppendedId(DataModel.Rep.CONTENT_URI, repCursor.getLong(0)))
							.build());
				}
				repCursor.close();
				if(batch.size()>0){
					batch.execute();
				}
			}
			
		
			//Loop throug and add the images and reps
			int imageLength = selectedImages.size();
			// position is i+1, so the first image gets position 1. The same value is stored in the
			// Screen_Rep and Workout_Suggested_Rep rows of that screen.
			for (int i=0; i<imageLength;i++){
				SelectedImage image = selectedImages.get(i);
				ContentValues screen= new ContentValues();
				screen.put("my_Workout_id", insertedWorkoutId);
				screen.put("gender", (image.isMale ? 1 : 0));
				screen.put("screen_id", image.id);
				screen.put("type", image.type);
				
				long myWorkoutScreenId = ContentUris.parseId(getContentResolver().insert(DataModel.My_Workout_Screens.CONTENT_URI, screen));
				
				ArrayList<SuggestedReps> suggestedReps = image.suggestedReps;
				ArrayList<SuggestedReps> currentReps = image.currentReps;
				
				int numSuggestedReps = suggestedReps==null ? 0 : suggestedReps.size();
				int numCurrentReps = currentReps == null ? 0 : currentReps.size();
				
				long screenId = image.id; 
				int screenType = image.type;
				int position = i+1;
				
				if(numCurrentReps>0){
					addScreenRep(insertedWorkoutId, screenId, screenType, position, currentReps);
				}
				
				// One timestamp is shared by all suggested reps of this screen.
				long theTime = System.currentTimeMillis();
				
				for(int s=0;s<numSuggestedReps;s++){
					SuggestedReps rep = suggestedReps.get(s);
					ContentValues repCV = new ContentValues();
					repCV.put("type", rep.type);
					repCV.put("dateCreated", theTime);
					repCV.put("dateModified", theTime);
					repCV.put("comment", rep.comment);
					// type 1 is cardio
					if(rep.type==1){
						repCV.put("time", rep.time);
						repCV.put("level", rep.level);
						repCV.put("incline", rep.incline);
						repCV.put("speed", rep.speed);
						repCV.put("distance", rep.distance);
						repCV.put("calories", rep.calories);
						repCV.put("min_hr", rep.minHr);
						repCV.put("max_hr", rep.maxHr);
					}else{
						repCV.put("rep", rep.rep);
						repCV.put("weight", rep.weight);
					}
					// The suggested rep is inserted first because its new id is needed for the
					// link row below.
					long suggestedRepId = ContentUris.parseId(getContentResolver().insert(DataModel.Suggested_Rep.CONTENT_URI, repCV));
					
					//create a suggested rep record in workoutSuggestedRep
					ContentValues cvMap = new ContentValues();
					cvMap.put("workout_id", insertedWorkoutId);
					cvMap.put("screen_id", image.id);
					cvMap.put("screen_type", image.type);
					cvMap.put("suggested_rep_id", suggestedRepId);
					cvMap.put("position", position);
					cvMap.put("my_workout_screens_id", myWorkoutScreenId);
					
					getContentResolver().insert(DataModel.Workout_Suggested_Rep.CONTENT_URI, cvMap);
				}
				
	
			}
		}
		
		//Send a message that the workout was inserted. 
		Intent returnIntent = new Intent(ACTION_WORKOUT_INSERTED);
		returnIntent.setData(result);
		sendBroadcast(returnIntent);	
	}
	
	//Add current reps to the current table. 
	private void addScreenRep(long myWorkoutId, long screenId, int screenType, int position, ArrayList<SuggestedReps> currentReps){
		ContentResolver mContentResolver = getContentResolver();
		// setNum counts only non-empty reps, starting at 0; for reps [empty, full, full] the
		// stored values are 0 and 1.
		int repNum = 0;
		BatchOperation batch = new BatchOperation(getApplicationContext(), mContentResolver);
		for(SuggestedReps rep:currentReps){
			if(!rep.isEmpty()){
			//Go through the rep set and insert
			ContentValues cv = new ContentValues();
				if(rep.type==1){
					cv.put("level", rep.level);
					cv.put("incline", rep.incline);
					cv.put("speed", rep.speed);
					cv.put("distance", rep.distance);
					cv.put("calories", rep.calories);
					cv.put("min_hr", rep.minHr);
					cv.put("max_hr", rep.maxHr);
					cv.put("time", rep.time);
					
				}else{
					cv.put("rep", rep.rep);
					cv.put("weight", rep.weight);
				}
	
				cv.put("setNum", repNum);
				repNum++;
				cv.put("type",rep.type);
				// An empty comment leaves the column unset rather than storing an empty string.
				if(!TextUtils.isEmpty(rep.comment)){
					cv.put("comment", rep.comment);
				}
				
				// Each rep row is inserted on its own because its id is needed for the link row.
				// The link rows are collected and run as one batch at the end.
				long repId = ContentUris.parseId(mContentResolver.insert(DataModel.Rep.CONTENT_URI, cv));
				if (repId > 0){
					cv.clear();
					cv.put("screen_id", screenId);
					cv.put("rep_id", repId);
					cv.put("workout_id", myWorkoutId);
					// workout_type 3 marks reps that belong to a user-built workout.
					cv.put("workout_type", 3);
					cv.put("screen_type", screenType);
					cv.put("position", position);
					
					batch.add(ContentProviderOperation.newInsert(DataModel.Screen_Rep.CONTENT_URI)
							.withValues(cv).build());	
				}	
			}
		}	
		if(batch.size()>0){
			batch.execute();
		}
	}
}
