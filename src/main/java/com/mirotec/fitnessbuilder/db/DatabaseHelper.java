package com.mirotec.fitnessbuilder.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Represents the application database. <p>Write-ahead logging and foreign key constraints are
 * enabled for it.</p>
 */
public class DatabaseHelper extends SQLiteOpenHelper {

  public DatabaseHelper(Context context) {
    // Name and version 26 must match the file prepareDatabase seeds and the version it records.
    super(context, "com.mirotec.fitnessbuilder.foundation.library", null, 26);

  }

  @Override public void onOpen(SQLiteDatabase db) {
    super.onOpen(db);
    // Enable foreign key constraints
    if (!db.isReadOnly()) {
      db.execSQL("PRAGMA foreign_keys=ON;");
    }
  }

  @Override public void onCreate(SQLiteDatabase db) {
    // Only reached when no database file exists, meaning seeding did not run first.
    throw new RuntimeException("Why are we here? It's a seeded configuration. The seed database must be restored from assets.");

  }

  @Override public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // nothing to migrate: the database is restored from the seed assets
    }

  @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // nothing to migrate: the database is restored from the seed assets
   }

  @Override public void onConfigure(SQLiteDatabase db) {
    super.onConfigure(db);
    // Write-ahead logging lets readers work alongside a writer.
    db.enableWriteAheadLogging();
  }
}
