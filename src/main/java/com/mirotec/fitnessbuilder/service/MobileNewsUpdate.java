/*
 * Refreshes the home-screen news items, which are the rows of type 2, from the API at most once an
 * hour when internet is available. It builds one batch that first deletes every type-2 row and
 * then inserts one row per news object, or an error row, and applies the batch to the home
 * provider. Each row gets a shortened comment and the publish date in EST milliseconds.
 */
package com.mirotec.fitnessbuilder.service;

import android.app.IntentService;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.mirotec.fitnessbuilder.api.APICaller;
import com.mirotec.fitnessbuilder.model.HomeModel;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileNewsUpdate extends IntentService {

	public MobileNewsUpdate() {
		super("MobileNewsUpdate");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		SettingsHelper mSettingsHelper = SettingsHelper.getInstance(getApplicationContext());
		if( mSettingsHelper.isInternetAvailable()) {
			long lastUpdate = mSettingsHelper.getLastNewsDownload();
			// 60 * 60 * 1000 = 3,600,000 ms, so a call within an hour of the last stored download
			// returns without touching the provider.
			if( System.currentTimeMillis() - lastUpdate < 60 * 60 * 1000 ) {
				return;
			}
			
			JSONArray results = APICaller.getInstance(getApplicationContext()).getMobileNews(); 
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			// The delete comes first in the batch, so the new rows replace the old news in one
			// apply.
			operations.add(ContentProviderOperation.newDelete(HomeModel.HomeInfo.CONTENT_URI).withSelection("type=2", null).build());
			if( results == null ) {
				operations.add(ContentProviderOperation.newInsert(HomeModel.HomeInfo.CONTENT_URI).withValues(makeErrorNewsCV()).build());
			} else {
				int size = results.length();
				JSONObject data;
				for( int i = 0; i < size; i++ ) {
					try {
						data = results.getJSONObject(i);
					} catch (JSONException e) {
						e.printStackTrace();
						continue;
					}
					if( data == null ) {
						continue;
					}
					
					ContentValues cv = new ContentValues();
					cv.put("image_url", data.optString("photo"));
					cv.put("title", data.optString("title", ""));
					cv.put("rank", 3);
					String comment = data.optString("app_text", "");
					
					int commentSize = comment.length();
					// Longer text is cut to 163 characters plus "...", which makes exactly 166.
					if (commentSize > 166) {
						comment = comment.substring(0, 163) + "...";
					}
					cv.put("comment", comment);
					cv.put("url", data.optString("url", ""));
					cv.put("latest", data.optBoolean("latest", false) ? 1 : 0);
					cv.put("sub_type", data.optInt("category", 0));
					cv.put("sync_status", 3);
					
					// If publish_date is missing or does not parse, date_added is left out but the
					// row is still inserted.
					Calendar dateAdded = new GregorianCalendar(TimeZone.getTimeZone("EST"));
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					sdf.setTimeZone(TimeZone.getTimeZone("EST"));
					try {
						dateAdded.setTime(sdf.parse(data.getString("publish_date")));
						cv.put("date_added", dateAdded.getTimeInMillis());
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e ) {
						e.printStackTrace();
					}
					
					cv.put("type", 2);
					operations.add(ContentProviderOperation.newInsert(HomeModel.HomeInfo.CONTENT_URI).withValues(cv).build());
				}
			}
			// A size of 1 means only the delete is queued because the array produced no rows, so
			// an error row is added and the timestamp is kept. Any larger batch stores the time,
			// and this includes the delete plus error row built for a null result.
			if(operations.size() == 1) {
				operations.add(ContentProviderOperation.newInsert(HomeModel.HomeInfo.CONTENT_URI).withValues(makeErrorNewsCV()).build());
			} else {
				mSettingsHelper.setLastNewsDownload(System.currentTimeMillis());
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
	
	/**
	 * Placeholder row of type 2 with sync_status 2 and no title or URL, carrying a network-error
	 * message.
	 */
	private ContentValues makeErrorNewsCV() {
		ContentValues cv = new ContentValues();
		cv.put("sync_status", 2);
		cv.put("rank", 3);
		cv.put("type", 2);
		cv.put("comment", "Unable to download featured content.\nPlease check your network connection.");
		return cv;
	}

}
