package com.mirotec.fitnessbuilder.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mirotec.fitnessbuilder.workout_builder.SelectedImage;
import com.mirotec.fitnessbuilder.workout_builder.SuggestedReps;
import com.mirotec.platform.model.DataModel;
import com.mirotec.platform.model.SyncBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Changes to the user's own records in the older database. A record the server already holds
 * (it has a server id) is not removed on the device: it is marked deleted and dirty, so the next
 * sync tells the server, which confirms the delete; a record the server never had is removed at
 * once.
 */
public class RecordUtils {

	/** favorite.type: 0 system screen, 1 my screen, 2 system workout, 3 my workout */
	public static final int FAVORITE_MY_SCREEN = 1;
	public static final int FAVORITE_MY_WORKOUT = 3;
	/** workout_log.workout_type / screen_reps.workout_type of a system and a my workout */
	private static final int WORKOUT_TYPE_SYSTEM = 2;
	private static final int WORKOUT_TYPE_MY = 3;

	private RecordUtils() {
	}

	// favorites

	/**
	 * Marks the screen or workout (type as favorite.type) a favorite, of the client when
	 * clientId is above 0; a favorite that is already there stays one row.
	 */
	public static void addFavorite(ContentResolver resolver, int type, long id, long clientId) {
		Cursor c = resolver.query(DataModel.Favorite.CONTENT_URI, new String[] { "_id", SyncBase.MARK_DELETED },
				favoriteSelection(clientId), favoriteArgs(type, id, clientId), null);
		try {
			if (c != null && c.moveToFirst()) {
				if (c.getInt(1) == 1) {
					// deleted and not yet pushed: it simply stays
					ContentValues cv = new ContentValues();
					cv.put(SyncBase.MARK_DELETED, 0);
					cv.put(SyncBase.SYNC_STATUS, SyncBase.STATUS_DIRTY);
					resolver.update(ContentUris.withAppendedId(DataModel.Favorite.CONTENT_URI, c.getLong(0)), cv, null, null);
				}
				return;
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		ContentValues cv = new ContentValues();
		cv.put("type", type);
		cv.put("table_key", id);
		if (clientId > 0) {
			cv.put("client_id", clientId);
		}
		long now = System.currentTimeMillis();
		cv.put(SyncBase.DATE_CREATED, now);
		cv.put(SyncBase.DATE_MODIFIED, now);
		cv.put(SyncBase.SYNC_STATUS, SyncBase.STATUS_DIRTY);
		cv.put(SyncBase.MARK_DELETED, 0);
		resolver.insert(DataModel.Favorite.CONTENT_URI, cv);
	}

	public static void deleteFavorite(ContentResolver resolver, int type, long id, long clientId) {
		Cursor c = resolver.query(DataModel.Favorite.CONTENT_URI, new String[] { "_id" },
				favoriteSelection(clientId), favoriteArgs(type, id, clientId), null);
		List<Long> ids = new ArrayList<Long>();
		if (c != null) {
			while (c.moveToNext()) {
				ids.add(c.getLong(0));
			}
			c.close();
		}
		for (long favoriteId : ids) {
			deleteFavorite(resolver, favoriteId);
		}
	}

	/** Deletes the favorite row with this id. */
	public static void deleteFavorite(ContentResolver resolver, long favoriteId) {
		deleteSynced(resolver, DataModel.Favorite.CONTENT_URI, favoriteId);
	}

	public static boolean isFavorite(ContentResolver resolver, int type, long id, long clientId) {
		Cursor c = resolver.query(DataModel.Favorite.CONTENT_URI, new String[] { "_id" },
				favoriteSelection(clientId) + " AND " + SyncBase.MARK_DELETED + "=0", favoriteArgs(type, id, clientId), null);
		if (c == null) {
			return false;
		}
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	private static String favoriteSelection(long clientId) {
		return "type=? AND table_key=? AND " + (clientId > 0 ? "client_id=?" : "(client_id IS NULL OR client_id<=0)");
	}

	private static String[] favoriteArgs(int type, long id, long clientId) {
		return clientId > 0 ? new String[] { String.valueOf(type), String.valueOf(id), String.valueOf(clientId) }
				: new String[] { String.valueOf(type), String.valueOf(id) };
	}

	// deletes

	/** Deletes one of the user's exercise screens, and the favorites of it. */
	public static void deleteScreen(Context context, long screenId) {
		ContentResolver resolver = context.getContentResolver();
		deleteFavorite(resolver, FAVORITE_MY_SCREEN, screenId, -1);
		deleteSynced(resolver, DataModel.My_Screens.CONTENT_URI, screenId);
	}

	/**
	 * Deletes one of the user's workouts (type as favorite.type, 3 for a my workout) with its
	 * screens, suggested reps and the favorites of it.
	 */
	public static void deleteWorkout(Context context, long workoutId, int type) {
		ContentResolver resolver = context.getContentResolver();
		deleteFavorite(resolver, type, workoutId, -1);
		resolver.delete(DataModel.My_Workout_Screens.CONTENT_URI, "my_Workout_id=?",
				new String[] { String.valueOf(workoutId) });
		resolver.delete(ContentUris.withAppendedId(DataModel.Workout_Suggested_Rep.CONTENT_URI, workoutId), null, null);
		deleteSynced(resolver, DataModel.My_Workouts.CONTENT_URI, workoutId);
	}

	/** Deletes a workout log with the sets logged in it. */
	public static void deleteWorkoutLog(Context context, long logId) {
		ContentResolver resolver = context.getContentResolver();
		Cursor c = resolver.query(DataModel.Reps_History.CONTENT_URI, new String[] { "_id" }, "workout_log_id=?",
				new String[] { String.valueOf(logId) }, null);
		List<Long> reps = new ArrayList<Long>();
		if (c != null) {
			while (c.moveToNext()) {
				reps.add(c.getLong(0));
			}
			c.close();
		}
		for (long repId : reps) {
			deleteSynced(resolver, DataModel.Reps_History.CONTENT_URI, repId);
		}
		resolver.delete(DataModel.Workout_Log_Screens.CONTENT_URI, "workout_log_id=?",
				new String[] { String.valueOf(logId) });
		deleteSynced(resolver, DataModel.Workout_Log.CONTENT_URI, logId);
	}

	/**
	 * Deletes the row: a row with a server id is marked deleted and dirty for the next push, a row
	 * without one is removed. Returns true when the row was removed.
	 */
	public static boolean deleteSynced(ContentResolver resolver, Uri tableUri, long id) {
		Uri rowUri = ContentUris.withAppendedId(tableUri, id);
		String serverId = null;
		Cursor c = resolver.query(rowUri, new String[] { SyncBase.SERVER_ID }, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				serverId = c.getString(0);
			}
			c.close();
		}
		if (serverId == null || serverId.length() == 0) {
			return resolver.delete(rowUri, null, null) > 0;
		}
		ContentValues cv = new ContentValues();
		cv.put(SyncBase.MARK_DELETED, 1);
		cv.put(SyncBase.SYNC_STATUS, SyncBase.STATUS_DIRTY);
		cv.put(SyncBase.DATE_MODIFIED, System.currentTimeMillis());
		resolver.update(rowUri, cv, null, null);
		return false;
	}

	// the screens of a workout

	/**
	 * The selection of the current reps (Reps_For_Screen) of the workout behind this uri: a my
	 * workout (my_workouts/#) or a system workout (products/#/programs/#/workouts/#).
	 */
	public static String getCurrentRepWhereClause(Uri workoutUri) {
		List<String> segments = workoutUri.getPathSegments();
		if (isMyWorkout(workoutUri)) {
			return String.format(Locale.US, "workout_id=%d AND workout_type=%d", ContentUris.parseId(workoutUri), WORKOUT_TYPE_MY);
		}
		long productId = segments.size() > 1 ? parse(segments.get(1)) : 0;
		long programId = segments.size() > 3 ? parse(segments.get(3)) : 0;
		return String.format(Locale.US, "product_id=%d AND program_id=%d AND workout_id=%d AND workout_type=%d", productId,
				programId, ContentUris.parseId(workoutUri), WORKOUT_TYPE_SYSTEM);
	}

	public static ArrayList<SelectedImage> getSelectedImages(Context context, Uri workoutUri) {
		return getSelectedImages(context, workoutUri, true, true);
	}

	/**
	 * The screens of the workout behind this uri in their order, as the builder edits them, with
	 * their suggested and current reps when asked.
	 */
	public static ArrayList<SelectedImage> getSelectedImages(Context context, Uri workoutUri,
			boolean withSuggestedReps, boolean withCurrentReps) {
		ContentResolver resolver = context.getContentResolver();
		ArrayList<SelectedImage> images = new ArrayList<SelectedImage>();
		long workoutId = ContentUris.parseId(workoutUri);
		boolean myWorkout = isMyWorkout(workoutUri);
		Cursor c = myWorkout
				? resolver.query(DataModel.My_Workout_Screens.CONTENT_URI, new String[] { "screen_id", "type", "gender" },
						"my_Workout_id=?", new String[] { String.valueOf(workoutId) }, "_id ASC")
				: resolver.query(DataModel.Workout_Screen.CONTENT_URI, new String[] { "screen_id", "custom_tip" },
						"workout_id=?", new String[] { String.valueOf(workoutId) }, "position ASC");
		if (c == null) {
			return images;
		}
		try {
			int position = 0;
			while (c.moveToNext()) {
				position++;
				long screenId = c.getLong(0);
				int type = myWorkout ? c.getInt(1) : 0;
				boolean isMale = !myWorkout || !"0".equals(c.getString(2));
				SelectedImage image = type == 1 ? readMyScreen(resolver, screenId) : readScreen(resolver, screenId, isMale);
				image.isMale = isMale;
				if (!myWorkout && c.getString(1) != null) {
					image.tip = c.getString(1);
				}
				if (withSuggestedReps && myWorkout) {
					image.suggestedReps = readSuggestedReps(resolver, workoutId, screenId, type, position);
				}
				if (withCurrentReps) {
					image.currentReps = readCurrentReps(resolver, workoutUri, screenId, type, position);
				}
				images.add(image);
			}
		} finally {
			c.close();
		}
		return images;
	}

	private static SelectedImage readMyScreen(ContentResolver resolver, long screenId) {
		Cursor c = resolver.query(ContentUris.withAppendedId(DataModel.My_Screens.CONTENT_URI, screenId),
				new String[] { "imageName", "title", "tip", "videoUrl", "isShared", SyncBase.MARK_DELETED }, null, null, null);
		SelectedImage image = new SelectedImage(screenId, null, 1, null, null, null, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				image = new SelectedImage(screenId, c.getString(0), 1, c.getString(1), c.getString(2), c.getString(3),
						null, null, null);
				image.isShared = c.getInt(4) == 1;
				image.isValid = c.getInt(5) == 0;
			} else {
				image.isValid = false;
			}
			c.close();
		}
		return image;
	}

	private static SelectedImage readScreen(ContentResolver resolver, long screenId, boolean isMale) {
		Cursor c = resolver.query(ContentUris.withAppendedId(DataModel.Screen.CONTENT_URI, screenId),
				new String[] { isMale ? "male_image_id" : "female_image_id", "title", "text", "enable_tracking", "isValid" },
				null, null, null);
		SelectedImage image = new SelectedImage(screenId, null, 0, null, null, null, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				image = new SelectedImage(screenId, imageName(resolver, c.getLong(0)), 0, c.getString(1), c.getString(2),
						null, null, null, null);
				image.isTrackable = c.isNull(3) || c.getInt(3) == 1;
				image.isValid = c.isNull(4) || c.getInt(4) == 1;
			} else {
				image.isValid = false;
			}
			c.close();
		}
		return image;
	}

	private static String imageName(ContentResolver resolver, long imageId) {
		Cursor c = resolver.query(ContentUris.withAppendedId(DataModel.Images.CONTENT_URI, imageId),
				new String[] { "fileName" }, null, null, null);
		String name = null;
		if (c != null) {
			if (c.moveToFirst()) {
				name = c.getString(0);
			}
			c.close();
		}
		return name;
	}

	private static ArrayList<SuggestedReps> readSuggestedReps(ContentResolver resolver, long workoutId, long screenId,
			int screenType, int position) {
		ArrayList<SuggestedReps> reps = new ArrayList<SuggestedReps>();
		// the links come with the reps they point at
		Cursor c = resolver.query(DataModel.Workout_Suggested_Rep.CONTENT_URI, null,
				"workout_id=? AND screen_id=? AND screen_type=? AND position=?",
				new String[] { String.valueOf(workoutId), String.valueOf(screenId), String.valueOf(screenType),
						String.valueOf(position) }, "_id ASC");
		if (c != null) {
			while (c.moveToNext()) {
				reps.add(readRep(c));
			}
			c.close();
		}
		return reps;
	}

	private static ArrayList<SuggestedReps> readCurrentReps(ContentResolver resolver, Uri workoutUri, long screenId,
			int screenType, int position) {
		ArrayList<SuggestedReps> reps = new ArrayList<SuggestedReps>();
		Cursor c = resolver.query(DataModel.Reps_For_Screen.CONTENT_URI, null,
				getCurrentRepWhereClause(workoutUri) + " AND screen_id=? AND screen_type=? AND position=?",
				new String[] { String.valueOf(screenId), String.valueOf(screenType), String.valueOf(position) },
				"setNum ASC");
		if (c != null) {
			while (c.moveToNext()) {
				reps.add(readRep(c));
			}
			c.close();
		}
		return reps;
	}

	/** One set from a rep or suggested rep row: type 1 cardio, any other strength. */
	private static SuggestedReps readRep(Cursor c) {
		int type = c.getInt(c.getColumnIndexOrThrow("type"));
		SuggestedReps rep;
		if (type == 1) {
			rep = new SuggestedReps(getFloat(c, "level"), getFloat(c, "incline"), getFloat(c, "speed"),
					(int) getFloat(c, "time"), getFloat(c, "distance"), getFloat(c, "calories"), getFloat(c, "min_hr"),
					getFloat(c, "max_hr"), getString(c, "comment"));
		} else {
			rep = new SuggestedReps((int) getFloat(c, "rep"), getFloat(c, "weight"), getString(c, "comment"));
		}
		return rep;
	}

	private static float getFloat(Cursor c, String column) {
		int index = c.getColumnIndex(column);
		return index < 0 || c.isNull(index) ? 0 : c.getFloat(index);
	}

	private static String getString(Cursor c, String column) {
		int index = c.getColumnIndex(column);
		return index < 0 ? null : c.getString(index);
	}

	private static boolean isMyWorkout(Uri uri) {
		return uri.toString().startsWith(DataModel.My_Workouts.CONTENT_URI.toString());
	}

	private static long parse(String segment) {
		try {
			return Long.parseLong(segment);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
