package com.mirotec.platform.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.mirotec.fitnessbuilder.R;

import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Opens a prebuilt database copied from the bundled raw resource. No schema is built in code
 * because onCreate is empty, so all tables come from that file.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static String DB_NAME = "allaccess.sqlite";

	private SQLiteDatabase myDataBase;

	private boolean myCopyPending = false;

	private final Context myContext;
	private static int DB_VERSION = 2;

	/**
	 * Constructor Takes and keeps a reference of the passed context in order to
	 * access to the application assets and resources.
	 * 
	 * @param context
	 */
	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.myContext = context;
	}

	public void deleteDB() {
		SQLiteDatabase db = getWritableDatabase();
		// Passing 0 as the old version makes onUpgrade overwrite the file with the bundled copy,
		// which discards every table, user data included.
		onUpgrade(db, 0, DB_VERSION);
	}

	public void createDBIfNotExists() {

		// getReadableDatabase inside the check creates an empty file if none exists. The empty
		// onCreate adds no "program" table, so the check still returns false and the copy goes
		// ahead.
		boolean dbExist = checkDataBase();

		if (!dbExist || myCopyPending) {
			// create new db from the bundled resource
			SQLiteDatabase db = getReadableDatabase();
			if (db != null) {
				// get the path to write to
				String path = db.getPath();
				// The handle is closed before the file under it is overwritten.
				db.close();
				myCopyPending = false;
				copyDatabase(path);
			}
		}
	}

	public void copyDatabase(String path) {
		// open file that is to be read
		try (InputStream myInput = myContext.getResources().openRawResource(R.raw.allaccess)) {
			int size = myInput.available();
			byte[] buffer = new byte[size];
			myInput.read(buffer);

			try (FileOutputStream fos = new FileOutputStream(path)) {
				fos.write(buffer);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Check if the database exists and is valid. Assumes a database is valid if
	 * it has a table named "program"
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	public boolean checkDataBase() {

		SQLiteDatabase checkDB = null;

		checkDB = getReadableDatabase();
		boolean exists = false;
		if (checkDB != null) {
			// do query with count(*) on the table
			String sql = "count(*)";
			Cursor cur = null;
			try {
				// count(*) always yields one row, even for an empty table. So a missing table is
				// what makes this false: the query throws SQLiteException and exists stays false.
				cur = checkDB.query("program", new String[] { sql }, null, null, null, null, null);
				int count = cur.getCount();
				// if there are rows in the cursor, then we have data
				exists = (count > 0) ? true : false;
			} catch (SQLiteException e) {
				e.printStackTrace();
			} finally {
				if (cur != null)
					cur.close();
			}
		}

		if (checkDB != null)
			checkDB.close();

		return exists;
	}

	@Override
	public synchronized void close() {

		if (myDataBase != null)
			myDataBase.close();

		super.close();

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// the upgrade copies the default db over the old db
		if (oldVersion != 0) {
			// called by the helper inside its open transaction: the copy runs in
			// createDBIfNotExists once the open has finished
			myCopyPending = true;
		} else if (db != null) {
			// Any version change replaces the whole file with the bundled copy, so existing user
			// rows are lost.
			String path = db.getPath();
			db.close();
			copyDatabase(path);
		}

	}

	public void clearUserData() {
		SQLiteDatabase deleteDB = getWritableDatabase();
		try {
			// Statements run in order with no transaction. If one throws, the tables before it are
			// already empty and the later ones keep their rows. The database is closed either way.
			deleteDB.execSQL(String.format("DELETE FROM %s", "client"));
			deleteDB.execSQL(String.format("DELETE FROM %s", "favorite"));
			deleteDB.execSQL(String.format("DELETE FROM %s", "my_screen"));
			deleteDB.execSQL(String.format("DELETE FROM %s", "my_workout"));
			deleteDB.execSQL(String.format("DELETE FROM %s", "my_workout_screens"));
			deleteDB.execSQL(String.format("DELETE FROM %s", "my_workout_suggested_reps"));
			deleteDB.execSQL(String.format("DELETE FROM %s", "shared_workout_summary"));

			deleteDB.execSQL(String.format("DELETE FROM %s", "rep"));
			deleteDB.execSQL(String.format("DELETE FROM %s", "rep_history"));
			deleteDB.execSQL(String.format("DELETE FROM %s", "screen_reps"));
			deleteDB.execSQL(String.format("DELETE FROM %s", "shared_comments"));
			deleteDB.execSQL(String.format("DELETE FROM %s", "suggested_rep"));
			deleteDB.execSQL(String.format("DELETE FROM %s", "workout_log"));
			deleteDB.execSQL(String.format("DELETE FROM %s", "workout_log_screens"));

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			deleteDB.close();
		}

	}

}
