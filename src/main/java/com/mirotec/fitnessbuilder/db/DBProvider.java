package com.mirotec.fitnessbuilder.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.collect.Lists;
import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.UserPreferences;
import com.mirotec.fitnessbuilder.db.dao.EntityTable;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.util.AppUtils;
import com.mirotec.fitnessbuilder.callback.Consumer;

import timber.log.Timber;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

/**
 * SQLiteDatabase content provider for all entities.
 */
public class DBProvider extends ContentProvider {

  /**
   * Maps each matcher code to its contract. Codes are registration indexes 0, 1, 2 and so on.
   */
  private static final SparseArray<EntityTable> contracts = new SparseArray();

  private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

  /** the master content URI which will have individual notification URIs made */
  private static final Uri contentUri =
      Uri.parse("content://com.mirotec.fitnessbuilder.db.DBProvider");

  static {
    // ensure *every* entity is registered with provider
    for (EntityTable c : Lists.newArrayList(new EntityTable[]{Tables.goalDao, Tables.bodyPartTable,
        Tables.filterBodyPartDao, Tables.categoryDao, Tables.equipmentDao, Tables.imageTable,
        Tables.screenTable, Tables.workoutTable, Tables.workoutScreenTable, Tables.intensityTable,
        Tables.programTable, Tables.broadcastProgramDao, Tables.productTable, Tables.productGoalTable,
        Tables.sectionDao, Tables.sectionProductDao, Tables.sectionWorkoutDao, Tables.sectionOrderingTable,
        Tables.sharedWorkoutDao, Tables.historyRepsTable, Tables.workoutLogTable, Tables.favoriteDao,
        Tables.workoutGoalDao, Tables.locationTable, Tables.productLocationTable, Tables.clientTable,
        Tables.scheduleTable, Tables.nextWorkoutTable, Tables.screenKeywordsTable, Tables.repTimerTable,
        Tables.bodyStatsDao, Tables.workoutListTable, Tables.workoutDetailTable, Tables.productSearchTable,
        Tables.productFilter, Tables.notOneCondition, Tables.flaggedDao, Tables.workoutView,
        Tables.sectionJoinTable, Tables.workoutScreenDetailTable, Tables.screenDao, Tables.screenQueryDao,
        Tables.exerciseScreenTable, Tables.workoutDao, Tables.workoutScreenTimerTable, Tables.workoutLogDao,
        Tables.historyRepsJoinTable, Tables.workoutLogScreenTable, Tables.workoutLogScreenView, Tables.workoutLogView,
        Tables.scheduleEventQuery, Tables.favoriteWorkoutTable, Tables.workoutScreenLogTable, Tables.programListQuery,
        Tables.programQuery, Tables.workoutQuery})) {
      // Registration order fixes each contract's match code. An entity must be registered here
      // before any URI for it can be resolved.
      registerContract(c);
    }
    // link each contract with the related contracts whose URIs it shares
    EntityTable selections[] = {
        Tables.productTable, Tables.productGoalTable, Tables.goalDao, Tables.locationTable,
        Tables.programTable, Tables.workoutTable, Tables.sectionProductDao, Tables.sectionDao
    };
    Tables.productSearchTable.shareUriWith(selections);
    Tables.productFilter.shareUriWith(selections);
    Tables.notOneCondition.shareUriWith(selections);
    Tables.flaggedDao.shareUriWith(selections);
    Tables.workoutView
        .shareUriWith(Tables.programTable, Tables.productTable, Tables.workoutTable,
            Tables.goalDao, Tables.locationTable, Tables.favoriteDao);
    Tables.sectionJoinTable.shareUriWith(Tables.sectionDao);
    Tables.workoutScreenDetailTable.shareUriWith(Tables.workoutScreenTable, Tables.screenTable);
    Tables.screenDao
        .shareUriWith(Tables.screenTable, Tables.equipmentDao,
            Tables.categoryDao, Tables.bodyPartTable, Tables.filterBodyPartDao, Tables.categoryDao,
            Tables.favoriteDao);
    Tables.exerciseScreenTable
        .shareUriWith(Tables.screenTable, Tables.equipmentDao);
    Tables.workoutDao
        .shareUriWith(Tables.workoutTable, Tables.workoutScreenTable, Tables.screenTable,
            Tables.favoriteDao, Tables.workoutLogTable);
    Tables.workoutLogDao
        .shareUriWith(Tables.workoutLogTable, Tables.workoutTable, Tables.clientTable);
    Tables.workoutLogScreenView
        .shareUriWith(Tables.workoutLogTable, Tables.workoutLogScreenTable, Tables.historyRepsTable);
    Tables.workoutLogView
        .shareUriWith(Tables.workoutLogTable, Tables.workoutTable, Tables.workoutLogScreenTable);
    Tables.scheduleEventQuery
        .shareUriWith(Tables.scheduleTable, Tables.workoutTable, Tables.workoutLogTable);
    Tables.workoutListTable
        .shareUriWith(Tables.workoutLogTable, Tables.workoutTable, Tables.programTable,
            Tables.productTable, Tables.nextWorkoutTable);
    Tables.workoutDetailTable.shareUriWith(Tables.workoutTable, Tables.programTable,
        Tables.productTable, Tables.nextWorkoutTable);
    Tables.favoriteWorkoutTable.shareUriWith(Tables.workoutTable, Tables.favoriteDao);
    EntityTable userSelections[] = {
        Tables.broadcastProgramDao, Tables.workoutTable, Tables.workoutLogTable
    };
    Tables.programListQuery.shareUriWith(userSelections);
    Tables.programQuery.shareUriWith(userSelections);
    Tables.workoutQuery.shareUriWith(userSelections);
  }

  /**
   * The code is the current count, so the first contract gets 0 and the fifth gets 4. The path
   * segment is the contract's simple class name, so two contracts with the same simple class name
   * would map to one URI. Locking on the class keeps the size read and the put together.
   */
  public static void registerContract(EntityTable contract) {
    synchronized (DBProvider.class) {
      int size = contracts.size();
      String name = contract.getClass().getSimpleName();
      uriMatcher.addURI("com.mirotec.fitnessbuilder.db.DBProvider", name, size);
      contracts.put(size, contract);
      contract.setUri(contentUri.buildUpon().appendPath(name).build());
    }
  }

  @Inject
  UserPreferences settings;
  @Inject
  EventBus eventBus;

  private volatile DatabaseHelper databaseHelper;
  private ContentResolver contentResolver;
  /**
   * An entry exists only while that thread is inside applyBatch. Until then, writes on that thread
   * collect their URIs here instead of notifying at once.
   */
  private ConcurrentHashMap<Long, HashSet<Uri>> pendingUrisByThread = new ConcurrentHashMap<>();

  @Override public boolean onCreate() {
    Context context = getContext();
    assert context != null;
    net.danlew.android.joda.JodaTimeAndroid.init(context);
    App.getAppComponent(context).inject(this);

    // Settings come from the injection above. The database file must exist before the helper below
    // opens it, since the helper's onCreate throws.
    prepareDatabase(context, settings);
    databaseHelper = new DatabaseHelper(context);
    contentResolver = context.getContentResolver();
    eventBus.register(this);
    return true;
  }

  public static class DbResetEvent {

  }

  /**
   * Runs on the posting thread and swaps in a new helper, so later calls open the database file
   * anew. The old helper is closed afterwards.
   */
  @Subscribe(threadMode = ThreadMode.POSTING)
  public void onEvent(DbResetEvent event) {
    DatabaseHelper oldHelper;
    synchronized (this) {
      oldHelper = databaseHelper;
      databaseHelper = new DatabaseHelper(getContext());
    }
    if(oldHelper != null) {
      oldHelper.close();
    }
  }

  /**
   * A recorded version below 26 deletes the database and clears the last update time. Seeding then
   * runs only if no file exists. Version, seed time and locale are stored only when seeding
   * returned a time, so a version of 25 becomes 26 after a successful reseed.
   */
  public static void prepareDatabase(Context context, UserPreferences settings) {
    if(settings.getDatabaseVersion() < 26) {
      Timber.i("Delete current database");
      context.deleteDatabase("com.mirotec.fitnessbuilder.foundation.library");
      settings.edit().setContentLastSyncDate((LocalDateTime)null).apply();
    }
    if(!context.getDatabasePath("com.mirotec.fitnessbuilder.foundation.library").exists()) {
      LocalDateTime seedTime = seedDatabase(context);
      if(seedTime != null) {
        settings.edit().setContentLastSyncDate(seedTime).setDatabaseVersion(26)
            .setDbLocaleRegionCode(AppUtils.getLocaleTag()).apply();
      }
    }
  }

  /**
   * Find the seed zip file in the seed folder for the device locale. If none exists for the
   * language alone, the one for language and region is tried, then the default seed file is used.
   *
   * @param manager        app assets
   * @return the path of the seed file
   */
  private static String findSeedFile(AssetManager manager) {
    // With language "de" and region "AT" the candidates are seed/seed_db-de.zip, then
    // seed/seed_db-de-AT.zip, and finally seed/seed_db.zip. Any exception on opening counts as
    // absent. The default file is not checked here.
    String language = AppUtils.getLanguageCode();
    String seedFileName = String.format("seed/seed_db%1$s.zip", "-" + language);
    Timber.i("Try to find seed DB for pure locale: %1$s", language);
    try {
      InputStream seedCheck = manager.open(seedFileName);
      if(seedCheck != null) {
        seedCheck.close();
      }
    } catch(Exception e) {
      String region = AppUtils.getCountryCode();
      seedFileName = String.format("seed/seed_db%1$s.zip", "-" + language + "-" + region);
      Timber.i("Try to find seed DB for locale: %1$s and region: %2$s", language, region);
      try {
        InputStream seedCheck = manager.open(seedFileName);
        if(seedCheck != null) {
          seedCheck.close();
        }
      } catch(Exception e2) {
        Timber.i("Use default seed DB");
        seedFileName = String.format("seed/seed_db%1$s.zip", "");
      }
    }
    Timber.i("Seed DB file: %1$s", seedFileName);
    return seedFileName;
  }

  /**
   * Returns null when the file already exists or the archive has no named entry. Any other
   * failure, including a missing seed asset, is rethrown as RuntimeException.
   */
  private static LocalDateTime seedDatabase(Context context) {
    File dbFile = context.getDatabasePath("com.mirotec.fitnessbuilder.foundation.library");
    if(dbFile.exists()) {
      return null;
    } else {
      AssetManager assets = context.getAssets();
      try {
        String seedFileName = findSeedFile(assets);
        try(ZipInputStream seed = new ZipInputStream(assets.open(seedFileName, 3))) {
          LocalDateTime lastSeedTime = null;
          org.joda.time.format.DateTimeFormatter formatter = org.joda.time.format.DateTimeFormat.forPattern("yyyyMMdd_HHmmss_SSS");
          ZipEntry entry;
          // the first named entry holds the database; its name carries the seed time
          while((entry = seed.getNextEntry()) != null) {
            String name = entry.getName();
            if(!TextUtils.isEmpty(name)) {
              // Only the first entry with a non-empty name is used. Its name must follow the
              // pattern above, and the stream stays on that entry for the copy below.
              lastSeedTime = formatter.parseLocalDateTime(name).plusMillis(DateTimeZone.getDefault().getOffset(0L));
              break;
            }
          }
          if(lastSeedTime != null) {
            // mkdirs returns false when the directory already exists, which is not an error.
            if(new File(dbFile.getParent()).mkdirs()) {
              Timber.i("Create root directory for database.");
            }
            byte[] buffer = new byte[16384];
            try(OutputStream writer = new BufferedOutputStream(new FileOutputStream(dbFile))) {
              int seedReads;
              // Copies only the current entry; read returns -1 at its end.
              while((seedReads = seed.read(buffer)) > 0) {
                writer.write(buffer, 0, seedReads);
              }
            }
            Timber.i("Successfully seeded to %1$s", "com.mirotec.fitnessbuilder.foundation.library");
          } else {
            Timber.e("There is no seed db %1$s in %2$s in archive. Skip database seeding", "com.mirotec.fitnessbuilder.foundation.library", seedFileName);
          }
          return lastSeedTime;
        }
      } catch(Exception e) {
        Timber.e(e, "Database %1$s seeding failure", "com.mirotec.fitnessbuilder.foundation.library");
        throw new RuntimeException(e);
      }
    }
  }

  /**
   * Determine contract based on URI
   *
   * @param uri provided URI
   * @return the configured contract for given URI
   */
  private EntityTable contractFor(Uri uri) {
    // An unmatched URI yields NO_MATCH (-1), which has no contract and so throws.
    int code = uriMatcher.match(uri);
    EntityTable contract = contracts.get(code);
    if(contract == null) {
      throw new UnsupportedOperationException("Unable to find contract for " + uri);
    }
    return contract;
  }

  /**
   * Query database for entities
   *
   * @param uri           the content uri for the entity
   * @param projection    the output columns to query
   * @param selection     the query filters
   * @param selectionArgs the query args
   * @param sortOrder     the sort for the query
   * @return the result cursor
   */
  @Nullable
  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
      String sortOrder) {
    EntityTable contract = contractFor(uri);
    Cursor result = databaseHelper.getReadableDatabase()
        .query(contract.getTableName(), projection, selection,
            selectionArgs, contract.getGroupBy(), contract.getDefaultOrder(), sortOrder);
    // Cursor observers are tied to the requested URI, which the write methods notify.
    result.setNotificationUri(contentResolver, uri);
    return result;
  }

  /**
   * Store an entity in the database. An existing entity with the same key is updated; otherwise
   * the entity is inserted. A failed insert is logged and skipped.
   *
   * @param uri    the content uri for the entity
   * @param values the values to apply to the entity
   * @return the original URI if no insert is made; or an appended URI with inserted record ID
   */
  @Nullable
  @Override
  public Uri insert(Uri uri, ContentValues values) {
    EntityTable<?> contract = contractFor(uri);
    long inserted = 0;
    // The key columns taken from the values pick the row to update. An insert is tried only when
    // no row matched.
    int updated = databaseHelper.getWritableDatabase()
        .update(contract.getTableName(), values, contract.keySelection(values),
            contract.keyArgs(values));
    if(updated == 0) {
      try {
        // A failed insert leaves inserted at 0, so the original URI is returned.
        inserted = databaseHelper.getWritableDatabase().insertOrThrow(contract.getTableName(), null, values);
      } catch(Exception e) {
        Timber.w("Skip DB inserting (maybe DB has newer data): %1$s",
            e.getMessage()
        );
      }
    }

    Uri notificationUri = inserted > 0 ? ContentUris.withAppendedId(uri, inserted) : uri;
    // Unlike update and delete, insert notifies even when no row changed. Inside a batch the URIs
    // are collected; otherwise they are sent at once.
    Consumer<Uri> notifier = newUriCollector();
    notifier.accept(uri);
    for(Uri observed : contract.getObservedUris()) {
      notifier.accept(observed);
    }
    return notificationUri;
  }

  /**
   * Delete records based on entity contract for given URI
   *
   * @param uri           the content uri for the entity
   * @param selection     the query filters
   * @param selectionArgs the query args
   * @return the number of rows affected
   */
  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    EntityTable<?> contract = contractFor(uri);
    int delete =
        databaseHelper.getWritableDatabase().delete(contract.getTableName(), selection,
            selectionArgs);
    // Observers are notified only when at least one row was removed.
    if(delete > 0) {
      Consumer<Uri> notifier = newUriCollector();
      notifier.accept(uri);
      for(Uri observed : contract.getObservedUris()) {
        notifier.accept(observed);
      }
    }
    return delete;
  }

  /**
   * Updates records based on entity contract for given URI
   *
   * @param uri           the content uri for the entity
   * @param values        the values to apply to the entity
   * @param selection     the query filters
   * @param selectionArgs the query args
   * @return the number of records updated; or zero if entity uses soft deletion
   */
  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    EntityTable<?> contract = contractFor(uri);
    // Soft-deletable entities get SQL built by the contract instead of a plain update. The row
    // count is not reported and no URIs are notified from here.
    if(contract.isSoftDeletable()) {
      databaseHelper.getWritableDatabase()
          .execSQL(contract.extraSelection(values, selection, selectionArgs));
      return 0;
    } else {
      int updated =
          databaseHelper.getWritableDatabase()
              .update(contract.getTableName(), values, selection, selectionArgs);
      if(updated > 0) {
        Consumer<Uri> notifier = newUriCollector();
        notifier.accept(uri);
        for(Uri observed : contract.getObservedUris()) {
          notifier.accept(observed);
        }
      }
      return updated;
    }
  }

  @NonNull @Override
  public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
      throws OperationApplicationException {
    SQLiteDatabase db = databaseHelper.getWritableDatabase();
    long threadId = Thread.currentThread().getId();
    // The set must be registered before the operations run. super.applyBatch calls insert, update
    // and delete on this same thread, and those add their URIs here.
    pendingUrisByThread.put(threadId, new HashSet<Uri>());
    // One transaction covers all operations, so a failing operation rolls back the whole batch.
    db.beginTransactionNonExclusive();
    try {
      ContentProviderResult[] ret = super.applyBatch(operations);
      db.setTransactionSuccessful();
      return ret;
    } finally {
      db.endTransaction();
      // Notifications go out only after the transaction ends, and once per distinct URI. They are
      // sent even when the batch failed and was rolled back.
      HashSet<Uri> uris = pendingUrisByThread.get(threadId);
      pendingUrisByThread.remove(threadId);
      if(uris != null) {
        for(Uri uri : uris) {
          notifyUri(uri);
        }
        uris.clear();
      }
    }
  }

  @Nullable @Override public String getType(Uri uri) {
    return null;
  }

  final void notifyUri(Uri uri) {
    // A null observer excludes no one, so every registered observer of the URI is told, including
    // the caller.
    contentResolver.notifyChange(uri, null);
  }

  @NonNull private Consumer<Uri> newUriCollector() {
    long threadId = Thread.currentThread().getId();
    HashSet<Uri> uris = pendingUrisByThread.get(threadId);
    // Collects into the batch set when this thread is inside applyBatch; otherwise notifies
    // immediately.
    return uris != null ? UriSetCollector.of(uris) : ProviderNotifier.of(this);
  }
}
