/*
 * Reads the suggested-rep rows of one workout through the content resolver and groups them into
 * lists keyed by their position column. The workout id is taken from the trailing id of the Uri
 * given to the constructor. loadInBackground turns each row into a SuggestedReps of either the
 * interval form or the rep-and-weight form, attaches its comment, and appends it to the list for
 * its position.
 */
package com.mirotec.fitnessbuilder.loaders;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mirotec.fitnessbuilder.workout_builder.SuggestedReps;
import com.mirotec.platform.model.DataModel;

import java.util.ArrayList;
import java.util.HashMap;

public class GetSuggestedRepsLoader extends AsyncLoader<HashMap<Integer, ArrayList<SuggestedReps>>> {

	private Uri mUri;
	
	public GetSuggestedRepsLoader(Context context, Uri uri) {
		super(context);
		mUri = uri;
	}

	@Override
	public HashMap<Integer, ArrayList<SuggestedReps>> loadInBackground() {
		HashMap<Integer, ArrayList<SuggestedReps>> mSuggestedReps;
		mSuggestedReps = new HashMap<Integer, ArrayList<SuggestedReps>>();
		
		StringBuilder selection = new StringBuilder();
		selection.append("workout_id=");
		// ContentUris.parseId reads the last path segment as a number, so a Uri ending in /42
		// gives the selection "workout_id=42".
		long devcieId = ContentUris.parseId(mUri);
		selection.append(devcieId);
		
		// Rows that share a position arrive ordered by my_workout_screens_id, so each position's
		// list is filled in screen order.
		Cursor cursor = this.getContext().getContentResolver().query(DataModel.Workout_Suggested_Rep.CONTENT_URI, null, selection.toString(), null, "my_workout_screens_id,position");
		while(cursor.moveToNext()){
			SuggestedReps suggestedReps;
			int intervalDefinitionType = cursor.getInt(cursor.getColumnIndex("type"));
			int position = cursor.getInt(cursor.getColumnIndex("position"));
			// Type 1 rows hold interval fields (level, incline, speed, time, distance, calories
			// and a heart-rate range); every other type is read as a rep count and a weight.
			if(intervalDefinitionType == 1){
				suggestedReps = new SuggestedReps(cursor.getFloat(cursor.getColumnIndex("level")), cursor.getFloat(cursor.getColumnIndex("incline")), cursor.getFloat(cursor.getColumnIndex("speed")), cursor.getInt(cursor.getColumnIndex("time")), cursor.getFloat(cursor.getColumnIndex("distance")), cursor.getFloat(cursor.getColumnIndex("calories")), cursor.getFloat(cursor.getColumnIndex("min_hr")), cursor.getFloat(cursor.getColumnIndex("max_hr")));
			}else{
				suggestedReps = new SuggestedReps(cursor.getInt(cursor.getColumnIndex("rep")), cursor.getFloat(cursor.getColumnIndex("weight")));
			}
			suggestedReps.comment = cursor.getString(cursor.getColumnIndex("comment"));
			// The first row at a position creates its list and later rows append to it, so two
			// rows with position 0 give a two-item list under key 0.
			ArrayList<SuggestedReps> position_suggestedReps= mSuggestedReps.get(position);
			if(position_suggestedReps==null){
				position_suggestedReps = new ArrayList<SuggestedReps>();
			}
			position_suggestedReps.add(suggestedReps);
			mSuggestedReps.put(position, position_suggestedReps);
		}
		cursor.close();
		// When no rows match, the map is empty rather than null.
		return mSuggestedReps;
	}

}
