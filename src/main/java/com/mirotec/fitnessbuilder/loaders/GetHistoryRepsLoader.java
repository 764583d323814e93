/*
 * Background loader that builds a formatted rep history for each distinct screen in a workout, for
 * one client or for no client. It returns a map from a "screenId:type" key to the text produced by
 * Utils.formatHistoryReps.
 */
package com.mirotec.fitnessbuilder.loaders;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mirotec.fitnessbuilder.utils.Utils;
import com.mirotec.platform.model.DataModel;

import java.util.HashMap;

public class GetHistoryRepsLoader extends AsyncLoader<HashMap<String, String>> {
	private long mClientId;
	private Uri mUri;
	public GetHistoryRepsLoader(Context context, Uri uri, long clientId) {
		super(context);
		this.mUri = uri;
		this.mClientId = clientId;
	}

	@Override
	public HashMap<String, String> loadInBackground() {
		final HashMap<String, String> history = new HashMap<String, String>();
		Cursor c = getContext().getContentResolver().query(Uri.withAppendedPath(mUri,"screens"), null, null, null, null);
		final int HISTORY_AMOUNT = 20;
		while(c.moveToNext()) {
			long mScreenId = c.getLong(c.getColumnIndex("screenId")); 
			boolean mIsSystemScreen = c.getInt(c.getColumnIndex("isSystemScreen")) == 1 ? true : false;
			// screen type: 0 for system screens, 1 for custom screens
			String key = String.format("%s:%s",mScreenId,mIsSystemScreen ? 0 : 1);
			// Screens repeated in the workout are queried only once, e.g. screen 12 used twice as
			// a system screen maps to the single key "12:0".
			if (!history.containsKey(key)){
				StringBuilder sb = new StringBuilder();
				sb.append(String.format("%s=%s AND %s=%s","screen_id",mScreenId,
						"screen_type", mIsSystemScreen ? 0 : 1));
				// For client 5 the clause ends "AND workout_log.client_id=5"; without a client,
				// logs with a client id of 0 or null both count as the user's own.
				if (mClientId > 0) {
					sb.append(String.format(" AND workout_log.client_id=%s", mClientId));
				} else {
					sb.append(" AND (workout_log.client_id=0 OR workout_log.client_id is null) ");
				}
				// Newest archived logs come first, so the limit of 20 passed with the cursor works
				// from the most recent entries.
				Cursor repCursor = getContext().getContentResolver().query(DataModel.Display_Reps_History.CONTENT_URI, null, sb.toString(), null, "dateArchived DESC, position,setNum");
				history.put(key, Utils.formatHistoryReps(repCursor, HISTORY_AMOUNT));
				repCursor.close();
			}
			
		}
		c.close();
		return history;
	}

}
