/*
 * Background loader that builds the rep data already saved for each exercise position of a
 * workout. It then pads these lists so they hold at least as many sets as the suggested reps the
 * caller passed in. The constructor works out from the URI whether the workout is a system workout
 * or one of the user's own, and gets its ids. loadInBackground queries saved reps with a where
 * clause built from those ids, groups them by position, and then pads each list.
 */
package com.mirotec.fitnessbuilder.loaders;

import android.content.ContentUris;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.mirotec.fitnessbuilder.workout_builder.SuggestedReps;
import com.mirotec.platform.model.DataModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GetCurrentRepsLoader extends
		AsyncLoader<HashMap<Integer, ArrayList<SuggestedReps>>> {
	private long mWorkoutId;
	private boolean isSystemWorkout = true;
	private long mProductId;
	private long mProgramId;
	private HashMap<Integer, ArrayList<SuggestedReps>> mSuggestedReps;
	/**
	 * Matches the two supported workout URI shapes to tell system workouts from the user's own
	 * workouts.
	 */
	private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	private static final int SYSTEM_WORKOUT = 10;
	private static final int MY_WORKOUT = 11;
	static {
		sUriMatcher.addURI("com.mirotec.fitnessbuilder.dataprovider", "products/#/programs/#/workouts/#",
				SYSTEM_WORKOUT);
		sUriMatcher.addURI("com.mirotec.fitnessbuilder.dataprovider", "my_workouts/#", MY_WORKOUT);
	}
	
	public GetCurrentRepsLoader(Context context, Uri uri, HashMap<Integer,ArrayList<SuggestedReps>> suggestedReps) {
		super(context);
		// This id is taken from the last path segment and holds for my_workouts URIs; for system
		// workouts it is replaced below.
		mWorkoutId = ContentUris.parseId(uri);
		isSystemWorkout =  (sUriMatcher.match(uri) == SYSTEM_WORKOUT);
		mSuggestedReps = suggestedReps;
		if (this.isSystemWorkout) {
			// For "products/4/programs/7/workouts/9" the segments are
			// products,4,programs,7,workouts,9, so indexes 1, 3 and 5 give product 4, program 7
			// and workout 9.
			List<String> segments = uri.getPathSegments();
			mProductId = Long.parseLong(segments.get(1));
			mProgramId = Long.parseLong(segments.get(3));
			mWorkoutId = Long.parseLong(segments.get(5));
		}
		
	}

	@Override
	public HashMap<Integer, ArrayList<SuggestedReps>> loadInBackground() {
		// Sorting by position, then setNum keeps each position's list in set order as it is filled
		// below.
		Cursor repCursor = getContext().getContentResolver().query(
				DataModel.Reps_For_Screen.CONTENT_URI, null, getCurrentRepWhereClause(-1),
				null, "position,setNum");
	
		
		HashMap<Integer, ArrayList<SuggestedReps>> currentReps = new HashMap<Integer, ArrayList<SuggestedReps>>();
		while (repCursor.moveToNext()) {
			int position = repCursor.getInt(repCursor
					.getColumnIndex("position"));
			int type = repCursor.getInt(repCursor
					.getColumnIndex("type"));
			SuggestedReps rep;
			// Rows of type 1 are built from level, incline, speed, time, distance, calories,
			// heart-rate bounds and comment; all other types are built from rep count, weight and
			// comment.
			if (type == 1) {
				rep = new SuggestedReps(repCursor.getFloat(repCursor
						.getColumnIndex("level")),

				repCursor.getFloat(repCursor.getColumnIndex("incline")),

				repCursor.getFloat(repCursor.getColumnIndex("speed")),

				repCursor.getInt(repCursor.getColumnIndex("time")), repCursor
						.getFloat(repCursor.getColumnIndex("distance")),

				repCursor.getFloat(repCursor.getColumnIndex("calories")),
						repCursor.getFloat(repCursor
								.getColumnIndex("min_hr")),
						repCursor.getFloat(repCursor
								.getColumnIndex("max_hr")), repCursor
								.getString(repCursor
										.getColumnIndex("comment")));
			} else {
				rep = new SuggestedReps(repCursor.getInt(repCursor
						.getColumnIndex("rep")),

				repCursor.getFloat(repCursor.getColumnIndex("weight")),

				repCursor.getString(repCursor.getColumnIndex("comment")));
			}
			ArrayList<SuggestedReps> holder = currentReps.get(position);
			if (holder == null) {
				holder = new ArrayList<SuggestedReps>();
			}
			holder.add(rep);
			currentReps.put(position, holder);
		}
		repCursor.close();
		if (mSuggestedReps != null && mSuggestedReps.size() > 0) {
			// Every suggested position gets an entry in the result, even if that entry ends up
			// empty.
			for (int x : mSuggestedReps.keySet()) {
				ArrayList<SuggestedReps> sugReps = mSuggestedReps.get(x);

				ArrayList<SuggestedReps> actualReps = currentReps.get(x);
				if (actualReps == null) {
					actualReps = new ArrayList<SuggestedReps>();
					currentReps.put(x, actualReps);
				}
				int suggestedSize = sugReps.size();
				int currentSize = actualReps.size();
				// Lists that already have as many sets as suggested are left as they are, e.g.
				// suggested 2 and current 3 makes no change.
				if (suggestedSize == 0 || suggestedSize <= currentSize) {
					continue;
				}
				int type = sugReps.get(0).type;
				// With no saved sets, one blank rep of the suggested type is added first, so the
				// type check below passes.
				if (currentSize == 0) {
					actualReps.add(new SuggestedReps(type));
					currentSize++;
				}
				// Padding happens only when the saved sets match the suggested type, e.g.
				// suggested 3 sets and current 1 of the same type gives 3 sets, while a type
				// mismatch leaves the list alone.
				if (actualReps.get(0).type != type) {
					continue;
				} else {
					for (;currentSize < suggestedSize;currentSize++) {
						actualReps.add(new SuggestedReps(type));
					}
				}
			}
			return currentReps;
		} else {
			return currentReps;
		}
	}

	/**
	 * The screenId argument does not enter the clause, so every set of the workout is matched.
	 */
	private String getCurrentRepWhereClause(long screenId) {
		final StringBuilder sb = new StringBuilder();
		// For a system workout with ids 9, 7 and 4 this builds "workout_id = 9 AND program_id = 7
		// AND product_id = 4 AND workout_type = 2", and for a user workout "workout_id = 9 AND
		// workout_type = 3".
		sb.append("workout_id = " + mWorkoutId);
		// Grab rep for all sets

		if (this.isSystemWorkout) {
			sb.append(" AND program_id = " + mProgramId);
			sb.append(" AND product_id = " + mProductId);
			sb.append(" AND workout_type = 2");
		} else {
			sb.append(" AND workout_type = 3");
		}
		return sb.toString();
	}

}
