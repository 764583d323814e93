package com.mirotec.platform.model;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The provider of the older code, under DataModel.AUTHORITY, over the older database that
 * DatabaseHelper keeps. Each DataModel class with a table is served as that table ("path" for its
 * rows, "path/#" for one row by _id); the views the older sync reads are served as joins:
 * access_counts, sync_screen_info, reps_for_screen (reps_for_screen/# a current rep, to delete),
 * display_reps_history and display_workout_logs; workout_suggested_reps reads the links of my
 * workouts' screens with the suggested reps they point at. workout_suggested_reps/# names a my
 * workout: deleting it removes the workout's suggested reps. A query of workout_log_screens/#
 * reads the screens of log # (OlderScreenJoins). A path's type is the one its
 * DataModel class declares, else one named after the path.
 */
public class DataProvider extends ContentProvider {

	private static final int TABLE = 1;
	private static final int TABLE_ITEM = 2;
	private static final int SUGGESTED_REPS_OF_WORKOUT = 10;
	private static final int ACCESS_COUNTS = 11;
	private static final int SYNC_SCREEN_INFO = 12;
	private static final int REPS_FOR_SCREEN = 13;
	private static final int DISPLAY_REPS_HISTORY = 14;
	private static final int DISPLAY_WORKOUT_LOGS = 15;
	private static final int DISPLAY_WORKOUT_LOG_ITEM = 16;
	private static final int WORKOUT_SUGGESTED_REPS = 17;
	private static final int REPS_FOR_SCREEN_ITEM = 18;

	/** uri path -> table */
	private static final Map<String, String> TABLES = new HashMap<String, String>();
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		table("category", "category");
		table("equipment", "equipment");
		table("goals", "goal");
		table("locations", "location");
		table("programs", "program");
		table("workouts", "workout");
		table("program_workout", "program_workouts");
		table("screens", "screen");
		table("screen_reps", "screen_reps");
		table("products", "product");
		table("product_programs", "product_programs");
		table("product_goals", "product_goals");
		table("product_locations", "product_locations");
		table("product_keywords", "product_keywords");
		table("videos", "video");
		table("images", "image");
		table("favorites", "favorite");
		table("access_contents", "access_content");
		table("clients", "client");
		table("reps", "rep");
		table("reps_history", "rep_history");
		table("workout_screen", "workout_screens");
		table("workout_logs", "workout_log");
		table("workout_log_screens", "workout_log_screens");
		table("my_screens", "my_screen");
		table("my_workouts", "my_workout");
		table("my_workout_screens", "my_workout_screens");
		table("next_workout", "workout_next_workouts");
		table("shared_comments", "shared_comments");
		table("shared_workout_summary", "shared_workout_summary");
		table("suggested_reps", "suggested_rep");
		// the links of my workouts' screens to their suggested reps; read with the reps themselves
		MATCHER.addURI(DataModel.AUTHORITY, "workout_suggested_reps", WORKOUT_SUGGESTED_REPS);
		TABLES.put("workout_suggested_reps", "my_workout_suggested_reps");
		MATCHER.addURI(DataModel.AUTHORITY, "workout_suggested_reps/#", SUGGESTED_REPS_OF_WORKOUT);
		MATCHER.addURI(DataModel.AUTHORITY, "access_counts", ACCESS_COUNTS);
		MATCHER.addURI(DataModel.AUTHORITY, "sync_screen_info", SYNC_SCREEN_INFO);
		MATCHER.addURI(DataModel.AUTHORITY, "reps_for_screen", REPS_FOR_SCREEN);
		MATCHER.addURI(DataModel.AUTHORITY, "reps_for_screen/#", REPS_FOR_SCREEN_ITEM);
		MATCHER.addURI(DataModel.AUTHORITY, "display_reps_history", DISPLAY_REPS_HISTORY);
		MATCHER.addURI(DataModel.AUTHORITY, "display_workout_logs", DISPLAY_WORKOUT_LOGS);
		MATCHER.addURI(DataModel.AUTHORITY, "display_workout_logs/#", DISPLAY_WORKOUT_LOG_ITEM);
	}

	/** uri path -> the types its DataModel class declares (dir, item), which receivers filter on */
	private static final Map<String, String[]> TYPES = new HashMap<String, String[]>();

	static {
		for (Class<?> model : DataModel.class.getClasses()) {
			try {
				Uri uri = (Uri) model.getField("CONTENT_URI").get(null);
				TYPES.put(uri.getPathSegments().get(0), new String[] { (String) model.getField("CONTENT_TYPE").get(null),
						(String) model.getField("CONTENT_ITEM_TYPE").get(null) });
			} catch (ReflectiveOperationException e) {
				// no uri or not both types declared: the path names the type
			}
		}
	}

	private static void table(String path, String table) {
		TABLES.put(path, table);
		MATCHER.addURI(DataModel.AUTHORITY, path, TABLE);
		MATCHER.addURI(DataModel.AUTHORITY, path + "/#", TABLE_ITEM);
	}

	/** access level -> how many of the product's workouts have it; the selection is the product id */
	private static final String ACCESS_COUNTS_SQL = "SELECT ac.access_level_id AS access_level, COUNT(DISTINCT pw.workout_id) AS count"
			+ " FROM product_programs pp JOIN program_workouts pw ON pw.program_id = pp.program_id"
			+ " JOIN access_content ac ON ac.content_id = pw.workout_id AND ac.type = 'workout'"
			+ " WHERE pp.product_id = ? GROUP BY ac.access_level_id";

	private static final String SYNC_SCREEN_INFO_TABLES = "my_workout_screens LEFT JOIN my_screen"
			+ " ON my_workout_screens.type = 1 AND my_screen._id = my_workout_screens.screen_id";
	private static final Map<String, String> SYNC_SCREEN_INFO_COLUMNS = new HashMap<String, String>();
	private static final String SUGGESTED_REPS_TABLES = "my_workout_suggested_reps"
			+ " LEFT JOIN suggested_rep ON suggested_rep._id = my_workout_suggested_reps.suggested_rep_id";
	/** the current reps with their screen links, under one name (rep), so _id is the rep's */
	private static final String REPS_FOR_SCREEN_TABLES = "(SELECT rep.*, screen_reps.screen_id AS screen_id,"
			+ " screen_reps.screen_type AS screen_type, screen_reps.position AS position, screen_reps.workout_id AS workout_id,"
			+ " screen_reps.workout_type AS workout_type, screen_reps.product_id AS product_id,"
			+ " screen_reps.program_id AS program_id FROM screen_reps JOIN rep ON rep._id = screen_reps.rep_id) rep";
	private static final String REPS_HISTORY_TABLES = "rep_history LEFT JOIN workout_log ON workout_log._id = rep_history.workout_log_id";
	private static final String WORKOUT_LOG_TABLES = "workout_log"
			+ " LEFT JOIN product ON workout_log.workout_type = 2 AND product._id = workout_log.product_id"
			+ " LEFT JOIN program ON workout_log.workout_type = 2 AND program._id = workout_log.program_id"
			+ " LEFT JOIN workout ON workout_log.workout_type = 2 AND workout._id = workout_log.workout_id"
			+ " LEFT JOIN my_workout ON workout_log.workout_type = 3 AND my_workout._id = workout_log.workout_id";
	private static final Map<String, String> WORKOUT_LOG_COLUMNS = new HashMap<String, String>();

	static {
		SYNC_SCREEN_INFO_COLUMNS.put("_id", "my_workout_screens._id AS _id");
		SYNC_SCREEN_INFO_COLUMNS.put("my_Workout_id", "my_workout_screens.my_Workout_id AS my_Workout_id");
		SYNC_SCREEN_INFO_COLUMNS.put("gender", "my_workout_screens.gender AS gender");
		SYNC_SCREEN_INFO_COLUMNS.put("type", "my_workout_screens.type AS type");
		SYNC_SCREEN_INFO_COLUMNS.put("screen_id", "my_workout_screens.screen_id AS screen_id");
		SYNC_SCREEN_INFO_COLUMNS.put("custom_server_id", "my_screen.server_id AS custom_server_id");

		String[] logColumns = { "_id", "server_id", "sync_status", "mark_deleted", "workout_id", "product_id",
				"program_id", "note", "rating", "logDate", "durationDate", "workout_type", "client_id",
				"mmf_submitted", "mmf_id", "dateCreated", "dateModified" };
		for (String column : logColumns) {
			WORKOUT_LOG_COLUMNS.put(column, "workout_log." + column + " AS " + column);
		}
		WORKOUT_LOG_COLUMNS.put("product_name", "product.name AS product_name");
		WORKOUT_LOG_COLUMNS.put("program_name", "program.name AS program_name");
		WORKOUT_LOG_COLUMNS.put("workout_name", "COALESCE(workout.name, my_workout.name) AS workout_name");
		WORKOUT_LOG_COLUMNS.put("main_title", "COALESCE(product.name, my_workout.name) AS main_title");
		WORKOUT_LOG_COLUMNS.put("sub_title", "IFNULL(workout.name, '') AS sub_title");
		// how often the log's workout was logged for the same client (the log list's "Legs (3)")
		WORKOUT_LOG_COLUMNS.put("workout_counts", "(SELECT COUNT(*) FROM workout_log w WHERE w.workout_type = workout_log.workout_type"
				+ " AND w.workout_id = workout_log.workout_id AND IFNULL(w.client_id, 0) = IFNULL(workout_log.client_id, 0)"
				+ " AND IFNULL(w.mark_deleted, 0) = 0) AS workout_counts");
		WORKOUT_LOG_COLUMNS.put("first_screen_image", "my_workout.first_screen_image AS first_screen_image");
		WORKOUT_LOG_COLUMNS.put("first_screen_type", "my_workout.first_screen_type AS first_screen_type");
		WORKOUT_LOG_COLUMNS.put("isShared", "my_workout.isShared AS isShared");
	}

	private DatabaseHelper mHelper;
	private boolean mDatabaseChecked;

	@Override
	public boolean onCreate() {
		mHelper = new DatabaseHelper(getContext());
		return true;
	}

	/** The database, laid from the bundled copy on first use. */
	private synchronized SQLiteDatabase db() {
		if (!mDatabaseChecked) {
			mHelper.createDBIfNotExists();
			mDatabaseChecked = true;
		}
		return mHelper.getWritableDatabase();
	}

	@Override
	public String getType(Uri uri) {
		String[] declared = uri.getPathSegments().isEmpty() ? null : TYPES.get(uri.getPathSegments().get(0));
		switch (MATCHER.match(uri)) {
			case TABLE_ITEM:
			case DISPLAY_WORKOUT_LOG_ITEM:
			case REPS_FOR_SCREEN_ITEM:
				return declared != null ? declared[1] : "vnd.android.cursor.item/vnd.mirotec." + uri.getPathSegments().get(0);
			case UriMatcher.NO_MATCH:
				return null;
			default:
				return declared != null ? declared[0] : "vnd.android.cursor.dir/vnd.mirotec." + uri.getPathSegments().get(0);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// a selection ending in IGNORE_ACCESS_LEVEL (ShowDailyExercise) is shown whatever the user's
		// access level; no join here restricts by access level, so the marker is only taken off
		if (selection != null) {
			selection = selection.replace("IGNORE_ACCESS_LEVEL", "");
		}
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		int match = MATCHER.match(uri);
		if (match == TABLE_ITEM && "workout_log_screens".equals(uri.getPathSegments().get(0))) {
			// workout_log_screens/# is read as the log's screens, a join of OlderScreenJoins
			match = UriMatcher.NO_MATCH;
		}
		switch (match) {
			case TABLE:
				if (OlderScreenJoins.isProductList(uri)) {
					// the product list of the older screens: with its picture, filtered by location and goal
					Cursor products = OlderScreenJoins.products(db(), projection, selection, selectionArgs, sortOrder);
					products.setNotificationUri(getContext().getContentResolver(), uri);
					return products;
				}
				builder.setTables(tableOf(uri));
				break;
			case TABLE_ITEM:
				builder.setTables(tableOf(uri));
				builder.appendWhere(tableOf(uri) + "._id = " + ContentUris.parseId(uri));
				break;
			case WORKOUT_SUGGESTED_REPS:
				builder.setTables(SUGGESTED_REPS_TABLES);
				if (projection == null) {
					projection = new String[] { "suggested_rep.type AS type", "suggested_rep.rep AS rep", "suggested_rep.weight AS weight", "suggested_rep.time AS time",
							"suggested_rep.level AS level", "suggested_rep.incline AS incline", "suggested_rep.speed AS speed", "suggested_rep.distance AS distance",
							"suggested_rep.calories AS calories", "suggested_rep.min_hr AS min_hr", "suggested_rep.max_hr AS max_hr", "suggested_rep.comment AS comment",
							"my_workout_suggested_reps._id AS _id",
							"my_workout_suggested_reps.workout_id AS workout_id",
							"my_workout_suggested_reps.my_workout_screens_id AS my_workout_screens_id",
							"my_workout_suggested_reps.screen_id AS screen_id",
							"my_workout_suggested_reps.screen_type AS screen_type",
							"my_workout_suggested_reps.suggested_rep_id AS suggested_rep_id",
							"my_workout_suggested_reps.position AS position" };
				}
				break;
			case SUGGESTED_REPS_OF_WORKOUT:
				builder.setTables("my_workout_suggested_reps");
				builder.appendWhere("workout_id = " + ContentUris.parseId(uri));
				break;
			case ACCESS_COUNTS: {
				Cursor c = db().rawQuery(ACCESS_COUNTS_SQL, new String[] { selection });
				c.setNotificationUri(getContext().getContentResolver(), uri);
				return c;
			}
			case SYNC_SCREEN_INFO:
				builder.setTables(SYNC_SCREEN_INFO_TABLES);
				builder.setProjectionMap(SYNC_SCREEN_INFO_COLUMNS);
				if (sortOrder == null) {
					sortOrder = "my_workout_screens._id ASC";
				}
				break;
			case REPS_FOR_SCREEN:
				builder.setTables(REPS_FOR_SCREEN_TABLES);
				break;
			case DISPLAY_REPS_HISTORY:
				builder.setTables(REPS_HISTORY_TABLES);
				if (projection == null) {
					projection = new String[] { "rep_history.*", "workout_log.logDate AS logDate",
							"workout_log.client_id AS client_id" };
				}
				break;
			case DISPLAY_WORKOUT_LOG_ITEM:
				builder.appendWhere("workout_log._id = " + ContentUris.parseId(uri));
				// fall through
			case DISPLAY_WORKOUT_LOGS:
				if (match == DISPLAY_WORKOUT_LOGS) {
					// a log marked deleted waits for the next push, off the lists
					builder.appendWhere("IFNULL(workout_log.mark_deleted, 0) = 0");
				}
				builder.setTables(WORKOUT_LOG_TABLES);
				builder.setProjectionMap(WORKOUT_LOG_COLUMNS);
				break;
			default: {
				// the joins only the older screens query
				Cursor joined = OlderScreenJoins.query(db(), uri, projection, selection, selectionArgs, sortOrder);
				if (joined == null) {
					throw new IllegalArgumentException("Unknown uri " + uri);
				}
				joined.setNotificationUri(getContext().getContentResolver(), uri);
				return joined;
			}
		}
		Cursor c = builder.query(db(), projection, selection, selectionArgs, null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int match = MATCHER.match(uri);
		if (match != TABLE && match != WORKOUT_SUGGESTED_REPS) {
			throw new IllegalArgumentException("Cannot insert into " + uri);
		}
		long id = db().insertOrThrow(tableOf(uri), null, values);
		if (id < 0) {
			throw new SQLException("Failed to insert into " + uri);
		}
		notifyChange(uri);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		if (values.size() == 0) {
			// nothing to set (SyncAdapter.updateProducts for a product without access counts)
			return 0;
		}
		int count;
		switch (MATCHER.match(uri)) {
			case TABLE:
			case WORKOUT_SUGGESTED_REPS:
				count = db().update(tableOf(uri), values, selection, selectionArgs);
				break;
			case TABLE_ITEM:
				count = db().update(tableOf(uri), values, withId(uri, selection), selectionArgs);
				break;
			default:
				throw new IllegalArgumentException("Cannot update " + uri);
		}
		if (count > 0) {
			notifyChange(uri);
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count;
		switch (MATCHER.match(uri)) {
			case TABLE:
			case WORKOUT_SUGGESTED_REPS:
				count = db().delete(tableOf(uri), selection, selectionArgs);
				break;
			case TABLE_ITEM:
				count = db().delete(tableOf(uri), withId(uri, selection), selectionArgs);
				break;
			case REPS_FOR_SCREEN_ITEM: {
				// a current rep (AddWorkoutLogService drops the empty ones): the rep and its link
				String[] rep = { uri.getLastPathSegment() };
				db().delete("screen_reps", "rep_id = ?", rep);
				count = db().delete("rep", "_id = ?", rep);
				break;
			}
			case SUGGESTED_REPS_OF_WORKOUT: {
				String[] workout = { String.valueOf(ContentUris.parseId(uri)) };
				db().delete("suggested_rep",
						"_id IN (SELECT suggested_rep_id FROM my_workout_suggested_reps WHERE workout_id = ?)", workout);
				count = db().delete("my_workout_suggested_reps", "workout_id = ?", workout);
				break;
			}
			default:
				throw new IllegalArgumentException("Cannot delete " + uri);
		}
		if (count > 0) {
			notifyChange(uri);
		}
		return count;
	}

	/** Applies the operations in one transaction: all of them, or none when one fails. */
	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			ContentProviderResult[] results = super.applyBatch(operations);
			db.setTransactionSuccessful();
			return results;
		} finally {
			db.endTransaction();
		}
	}

	private static String tableOf(Uri uri) {
		String table = TABLES.get(uri.getPathSegments().get(0));
		if (table == null) {
			throw new IllegalArgumentException("Unknown uri " + uri);
		}
		return table;
	}

	private static String withId(Uri uri, String selection) {
		String byId = "_id = " + ContentUris.parseId(uri);
		return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
	}

	private void notifyChange(Uri uri) {
		getContext().getContentResolver().notifyChange(uri, null, false);
	}
}
