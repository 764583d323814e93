/*
 * Refreshes the two featured entries on the home screen, the weekly workout and the daily
 * exercise, stored as type 1 rows in the home provider. onHandleIntent runs on the IntentService
 * worker thread. It stops early when offline or when the last download was under an hour ago.
 * Otherwise it fetches both items from the API, turns each into ContentValues by joining local
 * workout, weekly workout, screen and image rows, and applies one batch that deletes the old type
 * 1 rows and inserts the new ones. When the API or the local tables lack data, error rows with an
 * explanatory comment are inserted instead.
 */
package com.mirotec.fitnessbuilder.service;

import android.app.IntentService;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.text.TextUtils;

import com.mirotec.fitnessbuilder.api.APICaller;
import com.mirotec.fitnessbuilder.model.HomeModel;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;
import com.mirotec.platform.model.DataModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class WeeklyContentUpdate extends IntentService {
	public WeeklyContentUpdate() {
		super("WeeklyContentUpdate");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		final SettingsHelper mSettingsHelper = SettingsHelper.getInstance(getApplicationContext());

		if (!mSettingsHelper.isInternetAvailable())
			return;

		final long lastUpdate = mSettingsHelper.getLastWeeklyDownload();

		// One hour is 3,600,000 ms, so a last download at 10:00 makes any run before 11:00 return
		// without touching the provider.
		if (System.currentTimeMillis() - lastUpdate < 1000 * 60 * 60)
			return;

		final APICaller api = APICaller.getInstance(getApplicationContext());
		boolean weeklySuccess = false;

		final JSONObject weekly = api.getWeeklyWorkout();
		ArrayList<ContentProviderOperation> cpo = new ArrayList<ContentProviderOperation>();
		// The delete is queued ahead of the inserts in the same batch, so the old featured rows
		// are cleared before the new ones are added.
		cpo.add(ContentProviderOperation.newDelete(HomeModel.HomeInfo.CONTENT_URI).withSelection("type=1", null).build());
		ContentValues cv;
		if (weekly == null) {
			cv = makeErrorWeekly(false);
		} else {
			cv = getWeeklyWorkoutCV(weekly);
			weeklySuccess = true;
		}
		// A weekly row, real or error, is inserted on every run that gets past the early returns.
		cpo.add(ContentProviderOperation.newInsert(HomeModel.HomeInfo.CONTENT_URI).withValues(cv).build());

		JSONObject daily = api.getDailyExercise();
		cv = null;
		if (daily == null) {
			// A failed weekly download already shows an error entry
			if (weeklySuccess)
				cv = makeErrorDaily(false);
		} else
			cv = getDailyExerciseCV(daily);

		if (cv != null)
			cpo.add(ContentProviderOperation.newInsert(HomeModel.HomeInfo.CONTENT_URI).withValues(cv).build());

		try {
			getContentResolver().applyBatch("com.mirotec.fitnessbuilder.model.HomeProvider", cpo);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The timestamp is written after the batch regardless of API failures or caught batch
		// exceptions, so the next attempt still waits an hour.
		mSettingsHelper.setLastWeeklyDownload(System.currentTimeMillis());
	}

	/**
	 * The sync flag only selects the message text. sync_status 2 marks an error row, while built
	 * content rows use 3. Rank 1 places the weekly entry before the daily one at rank 2.
	 */
	private ContentValues makeErrorWeekly(boolean sync) {
		ContentValues cv = new ContentValues();
		cv.put("type", 1);
		cv.put("sub_type", 1);
		cv.put("sync_status", 2);
		cv.put("rank", 1);
		cv.put("comment", (sync) ? "Please perform a sync to view this workout." : "Unable to download featured content.\nPlease check your network connection.");
		return cv;
	}

	private ContentValues makeErrorDaily(boolean sync) {
		ContentValues cv = new ContentValues();
		cv.put("rank", 2);
		cv.put("type", 1);
		cv.put("sub_type", 2);
		cv.put("sync_status", 2);
		cv.put("comment", (sync) ? "Please perform a sync to view this exercise." : "Unable to download featured content.\nPlease check your network connection.");
		return cv;
	}

	private ContentValues getWeeklyWorkoutCV(JSONObject api) {
		// A missing or non-numeric device_id yields -1, which produces the network error row.
		final long id = api.optLong("device_id", -1);
		if (id == -1) {
			return makeErrorWeekly(false);
		} else {
			ContentValues cv = new ContentValues();
			cv.put("rank", 1);

			cv.put("workout_id", id);
			String comment = api.optString("comment", "");
			// optString returns the text "null" when the JSON value is null, so it is blanked
			// here.
			if ("null".equals(comment))
				comment = "";
			cv.put("comment", comment);
			cv.put("title", "WEEKLY WORKOUT");
			cv.put("sub_type", 1);

			// If the date cannot be read or parsed, dateAdded keeps the current time.
			final Calendar dateAdded = new GregorianCalendar(TimeZone.getTimeZone("EST"));
			final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			sdf.setTimeZone(TimeZone.getTimeZone("EST"));
			try {
				dateAdded.setTime(sdf.parse(api.getString("date_shown")));
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			cv.put("date_added", dateAdded.getTimeInMillis());
			// Expiry is 604,800,000 ms (seven days) plus 1,800,000 ms, that is 606,600,000 ms
			// after date_added.
			cv.put("date_expires", dateAdded.getTimeInMillis() + 7 * 24 * 60 * 60 * 1000L + 1000 * 60 * 30); //Push it back half an hour

			// The workout name is a fallback title. A matching weekly workout row below replaces
			// it with its column 4.
			final Cursor c = getContentResolver().query(ContentUris.withAppendedId(DataModel.Workout.CONTENT_URI, id), new String[] { "name" }, null, null, null);
			if (c.moveToNext())
				cv.put("tertiary_title", c.getString(0).toUpperCase());
			c.close();

			{
				// Columns are read by position (0, 1, 2, 4, 5). sync_status is set only when this
				// row exists, so without it the check below returns the sync error row.
				final Cursor cursor = getContentResolver().query(ContentUris.withAppendedId(DataModel.WeeklyWorkout.CONTENT_URI, id), null, null, null, null);
				if (cursor.moveToFirst()) {
					cv.put("product_id", cursor.getLong(0));
					cv.put("sub_title", cursor.getString(1).toUpperCase());
					cv.put("program_id", cursor.getLong(2));
					cv.put("tertiary_title", cursor.getString(4).toUpperCase());
					cv.put("image_url", cursor.getString(5));
					cv.put("type", 1);
					cv.put("sync_status", 3);
				}
				cursor.close();
			}
			if (!cv.containsKey("sync_status")) {
				return makeErrorWeekly(true);
			} else
				return cv;
		}
	}

	private ContentValues getDailyExerciseCV(JSONObject api) {
		final long screenId = api.optLong("device_id", -1L);
		if (screenId == -1) {
			return makeErrorDaily(false);
		} else {
			ContentValues cv = new ContentValues();
			cv.put("screen_id", screenId);
			cv.put("rank", 2);
			cv.put("type", 1);

			String comment = api.optString("comment", "");
			if ("null".equals(comment))
				comment = "";
			cv.put("comment", comment);
			cv.put("title", "TODAY'S EXERCISE");
			cv.put("sub_type", 2);

			final Calendar dateAdded = new GregorianCalendar(TimeZone.getTimeZone("EST"));
			final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			sdf.setTimeZone(TimeZone.getTimeZone("EST"));
			try {
				dateAdded.setTime(sdf.parse(api.getString("date_shown")));
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			cv.put("date_added", dateAdded.getTimeInMillis());
			// One day plus half an hour: 86,400,000 + 1,800,000 = 88,200,000 ms after date_added.
			cv.put("date_expires", dateAdded.getTimeInMillis() + 24 * 60 * 60 * 1000L + 1000 * 60 * 30); //Push it back half an hour

			// An image id of 0 means the screen has no image of that kind. Both ids stay 0 when
			// the screen row is absent.
			final Cursor screenCursor = getContentResolver().query(ContentUris.withAppendedId(DataModel.Screen.CONTENT_URI, screenId), new String[] { "title", "male_image_id", "female_image_id" }, null, null, null);
			int imageMale = 0, imageFeMale = 0;
			if (screenCursor.moveToFirst()) {
				cv.put("sub_title", "");
				cv.put("tertiary_title", screenCursor.getString(0).toUpperCase());
				imageMale = screenCursor.getInt(1);
				imageFeMale = screenCursor.getInt(2);
			}
			screenCursor.close();
			// sync_status is set only inside this branch, so a screen with neither image ends up
			// as the sync error row.
			if (imageMale != 0 || imageFeMale != 0) {
				int imgid = 0;
				// The female image is used when the user does not prefer male images or no male
				// image exists. For example, with male preferred, male id 0 and female id 7, imgid
				// becomes 7.
				if (!SettingsHelper.getInstance(getApplicationContext()).getWorkoutImageIsMale() || imageMale == 0)
					imgid = imageFeMale;
				else
					imgid = imageMale;

				String fileName = null;
				Cursor imagecursor = getContentResolver().query(ContentUris.withAppendedId(DataModel.Images.CONTENT_URI, imgid), new String[] { "fileName" }, null, null, null);
				if (imagecursor.moveToFirst())
					fileName = imagecursor.getString(0);
				imagecursor.close();
				// When the chosen image has no file name, the other gender's image is tried once.
				if (TextUtils.isEmpty(fileName)) {
					if (imgid == imageMale)
						imgid = imageFeMale;
					else
						imgid = imageMale;

					imagecursor = getContentResolver().query(ContentUris.withAppendedId(DataModel.Images.CONTENT_URI, imgid), new String[] { "fileName" }, null, null, null);
					if (imagecursor.moveToFirst())
						fileName = imagecursor.getString(0);
					imagecursor.close();
				}
				if (!TextUtils.isEmpty(fileName))
					cv.put("image_url", fileName);
				// The row counts as content even when neither image lookup produced a file name.
				// In that case image_url is simply left out.
				cv.put("sync_status", 3);
			}

			if (!cv.containsKey("sync_status")) {
				return makeErrorDaily(true);
			} else
				return cv;
		}
	}
}
