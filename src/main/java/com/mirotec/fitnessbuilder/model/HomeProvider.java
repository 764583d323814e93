/*
 * Serves home screen items from a private SQLite database through a ContentProvider. UriMatcher
 * sorts each URI into either the whole table or one row by numeric id, and DatabaseHelper creates
 * the schema on first open. Query, insert, update and delete all reach the same table through the
 * helper, and selectionOf narrows single-row URIs by joining the id test with any caller
 * selection. Writes that change rows call notifyChange, so cursors registered in query can reload.
 */
package com.mirotec.fitnessbuilder.model;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The provider of the older home screen's items (HomeModel.HomeInfo): the weekly workout and
 * exercise, news and the next workout, in a database of their own.
 */
public class HomeProvider extends ContentProvider {

	/** The authority HomeInfo.CONTENT_URI names. */
	public static final String AUTHORITY = "com.mirotec.fitnessbuilder.model.HomeProvider";

	private static final String DATABASE_NAME = "home.db";
	private static final int DATABASE_VERSION = 1;

	/**
	 * These are the codes the matcher returns: ITEMS for the table path, ITEM for the table path
	 * plus a numeric id.
	 */
	private static final int ITEMS = 1;
	private static final int ITEM = 2;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		MATCHER.addURI(AUTHORITY, HomeModel.HomeInfo.TABLE_NAME, ITEMS);
		// The # wildcard matches only digits, so the table path followed by /abc matches neither
		// pattern.
		MATCHER.addURI(AUTHORITY, HomeModel.HomeInfo.TABLE_NAME + "/#", ITEM);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			// Opening is lazy: the file is created and onCreate runs on the first
			// getReadableDatabase or getWritableDatabase call.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + HomeModel.HomeInfo.TABLE_NAME + " ("
					+ HomeModel.HomeInfo._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ HomeModel.HomeInfo.TITLE + " TEXT, "
					+ HomeModel.HomeInfo.SUB_TITLE + " TEXT, "
					+ HomeModel.HomeInfo.TERTIARY_TITLE + " TEXT, "
					+ HomeModel.HomeInfo.DATE_EXPIRES + " INTEGER, "
					+ HomeModel.HomeInfo.DATE_ADDED + " INTEGER, "
					+ HomeModel.HomeInfo.TYPE + " INTEGER, "
					+ HomeModel.HomeInfo.SUB_TYPE + " INTEGER, "
					+ HomeModel.HomeInfo.RANK + " INTEGER, "
					+ HomeModel.HomeInfo.COMMENT + " TEXT, "
					+ HomeModel.HomeInfo.SCREEN_ID + " INTEGER, "
					+ HomeModel.HomeInfo.PRODUCT_ID + " INTEGER, "
					+ HomeModel.HomeInfo.PROGRAM_ID + " INTEGER, "
					+ HomeModel.HomeInfo.WORKOUT_ID + " INTEGER, "
					+ HomeModel.HomeInfo.IMAGE_URL + " TEXT, "
					+ HomeModel.HomeInfo.URL + " TEXT, "
					+ HomeModel.HomeInfo.LATEST + " INTEGER, "
					+ HomeModel.HomeInfo.SYNC_STATUS + " INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// the items are fetched again: start over
			db.execSQL("DROP TABLE IF EXISTS " + HomeModel.HomeInfo.TABLE_NAME);
			onCreate(db);
		}
	}

	private DatabaseHelper mHelper;

	@Override
	public boolean onCreate() {
		mHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		switch (MATCHER.match(uri)) {
			case ITEMS:
				return HomeModel.HomeInfo.CONTENT_TYPE;
			case ITEM:
				return HomeModel.HomeInfo.CONTENT_ITEM_TYPE;
			default:
				return null;
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(HomeModel.HomeInfo.TABLE_NAME);
		switch (MATCHER.match(uri)) {
			case ITEMS:
				break;
			case ITEM:
				// The matcher has already limited this path segment to digits, so the id is
				// concatenated as a number; SQLiteQueryBuilder ANDs it with the caller's
				// selection.
				builder.appendWhere(HomeModel.HomeInfo._ID + " = " + ContentUris.parseId(uri));
				break;
			default:
				throw new IllegalArgumentException("Unknown uri " + uri);
		}
		if (TextUtils.isEmpty(sortOrder)) {
			// A null or empty sortOrder falls back to rank, lowest first.
			sortOrder = HomeModel.HomeInfo.RANK + " ASC";
		}
		Cursor c = builder.query(mHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
		// Ties the cursor to the request URI, so a notifyChange on that URI reaches this cursor,
		// and for a table URI so does one on a row URI beneath it.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (MATCHER.match(uri) != ITEMS) {
			throw new IllegalArgumentException("Cannot insert into " + uri);
		}
		// Works on a copy, so adding DATE_ADDED never changes the caller's ContentValues; a null
		// values map still yields a row that holds only DATE_ADDED.
		ContentValues cv = values != null ? new ContentValues(values) : new ContentValues();
		if (!cv.containsKey(HomeModel.HomeInfo.DATE_ADDED)) {
			cv.put(HomeModel.HomeInfo.DATE_ADDED, System.currentTimeMillis());
		}
		long id = mHelper.getWritableDatabase().insert(HomeModel.HomeInfo.TABLE_NAME, null, cv);
		// SQLiteDatabase.insert returns -1 on failure instead of throwing, so the failure is
		// raised here.
		if (id < 0) {
			throw new SQLException("Failed to insert into " + uri);
		}
		Uri itemUri = ContentUris.withAppendedId(HomeModel.HomeInfo.CONTENT_URI, id);
		// Notifies the new row's URI, built from CONTENT_URI and the new id, rather than the URI
		// passed in; false asks for no network sync.
		getContext().getContentResolver().notifyChange(itemUri, null, false);
		return itemUri;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = mHelper.getWritableDatabase().update(HomeModel.HomeInfo.TABLE_NAME, values,
				selectionOf(uri, selection), selectionArgs);
		// An update or delete that touches no rows sends no notification.
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null, false);
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = mHelper.getWritableDatabase().delete(HomeModel.HomeInfo.TABLE_NAME,
				selectionOf(uri, selection), selectionArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null, false);
		}
		return count;
	}

	private static String selectionOf(Uri uri, String selection) {
		switch (MATCHER.match(uri)) {
			case ITEMS:
				return selection;
			case ITEM:
				String byId = HomeModel.HomeInfo._ID + " = " + ContentUris.parseId(uri);
				// The caller's clause is wrapped in parentheses so that an OR inside it cannot
				// widen the match: id 5 with selection a=1 OR b=2 gives _id = 5 AND (a=1 OR b=2).
				return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
			default:
				throw new IllegalArgumentException("Unknown uri " + uri);
		}
	}
}
