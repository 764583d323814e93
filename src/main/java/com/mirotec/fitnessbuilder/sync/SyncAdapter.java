/*
 * Runs the app's account sync. It first uploads queued user images, then pulls paged server data
 * into the local content provider, then pushes locally changed rows back, and pulls again when
 * anything was pushed. onPerformSync drives the cycle and keeps progress in shared fields
 * (snapshot dates, last successful dates, the auth token, pending notification texts) that
 * startPull, buildSyncUrl and the update methods read and write. Outgoing rows are found by
 * sync_status 1, turned into protobuf messages by the make methods, and set back to 0 when the
 * push response is applied. Provider writes collect in one shared BatchOperation that is flushed
 * at fixed points, while some inserts run at once because their new row ids are needed right away.
 */
package com.mirotec.fitnessbuilder.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.protobuf.Message;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.activity.ShowWorkouts;
import com.mirotec.fitnessbuilder.activity.client.ClientList;
import com.mirotec.fitnessbuilder.activity.settings.Settings;
import com.mirotec.fitnessbuilder.api.APICaller;
import com.mirotec.fitnessbuilder.constants.Constants;
import com.mirotec.fitnessbuilder.image_downloader.FBImageDownloadQueue;
import com.mirotec.fitnessbuilder.image_downloader.FBImageInfo;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos;
import com.mirotec.fitnessbuilder.service.NextHomeScreenUpdate;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;
import com.mirotec.fitnessbuilder.utils.Utils;
import com.mirotec.platform.ViewLog;
import com.mirotec.platform.model.DataModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

/**
 * Keeps per-sync state in instance fields that onPerformSync reloads from SettingsHelper at the
 * start of each run, so the helper methods below rely on values set earlier in the same run.
 * Progress, errors and received shares or logs are shown as notifications, and start, completion
 * and error are broadcast as intents.
 */
public class SyncAdapter extends AbstractThreadedSyncAdapter {
	private static final String TAG = "SyncAdapter";
	/**
	 * Sync events
	 */
	public static final String ACTION_START = "com.mirotec.fitnessbuilder.SyncAdapter.START";
	/**
	 * Broadcast once after the pull, the push and any second pull end without an exception, and
	 * after the new sync dates have been saved.
	 */
	public static final String ACTION_COMPLETE = "com.mirotec.fitnessbuilder.SyncAdapter.COMPLETE";
	/**
	 * Broadcast when the image upload fails or when any exception ends the pull or push. Receivers
	 * get no detail; the reason goes only to the error notification and the log.
	 */
	public static final String ACTION_ERROR = "com.mirotec.fitnessbuilder.SyncAdapter.ERROR";

	/**
	 * Parameters
	 */
	private final Context mContext;
	private final AccountManager mAccountManager;
	private final NotificationManager mNotificationManager;
	private final ContentResolver mContentResolver;
	private final SettingsHelper mSettingsHelper;
	/**
	 * One queue of provider operations shared by every update method. startPull and
	 * updatePushedRecords call execute at fixed points, so work queued by one method may be
	 * flushed by a later step.
	 */
	private final BatchOperation mBatchOperation;
	private final FBImageDownloadQueue mImageDownloader;
	private final APICaller mAPICaller;

	// Notification variables
	private Notification mNotification;
	/**
	 * Rebuilt in initializeNotifications. Each failure path sets its own text and posts it under
	 * id 42, the same id as the progress notification, so it replaces the progress display.
	 */
	private Notification mErrorNotification;

	// sync box variables
	private double mLastSnapshotDate = -1;
	/**
	 * Snapshot date of the last completed sync, sent as the date parameter so the server returns
	 * only changes since then. A value of 0 or less makes startPull send skip_deleted=1 instead.
	 */
	private double mLastSuccessfulUpdate = -1;
	/**
	 * Content counterpart of mLastSnapshotDate; buildSyncUrl sends it as content_snapshot_date
	 * only when positive.
	 */
	private double mLastContentSnapshotDate = -1;
	/**
	 * Always sent as content_date, so a first sync sends 0 formatted as 0.000000.
	 */
	private double mLastContentSuccessfulUpdate = 0;
	/**
	 * Read from the stored user by buildSyncUrl for every page request, and passed to
	 * invalidateAuthToken when an AuthenticatorException ends the sync.
	 */
	private String mAuthToken;

	// error variables
	private final CharSequence mErrorTitle = "FitnessBuilder Sync Error";
	/**
	 * Set true only when an earlier sync succeeded, so the first full download does not raise
	 * received-share or received-log notifications for every old record.
	 */
	private boolean isCollectingNotifications = false;
	/**
	 * Notification texts built during the pull by updateMySharedWorkouts and updateWorkoutLogs.
	 * Null means nothing new was received, and each make...Notification method sets its text back
	 * to null after posting.
	 */
	private String mShareReceivedMessage = null;
	private String mLogReceivedMessage = null;
	/**
	 * Client behind the received-log text: -1 before any log, one client's device id after the
	 * first log, and Long.MAX_VALUE once new logs from two different clients arrive.
	 */
	private long mLogReceivedClientId = -1;

	// page size
	int pageSize = 50;

	/**
	 * Opens Settings with ACTION_SYNC. Both the progress notification and the error notification
	 * use it.
	 */
	PendingIntent mPendingIntent;

	/**
	 * Gathers system services and app singletons. Per-sync values are not read here; onPerformSync
	 * reloads them at the start of each run.
	 */
	public SyncAdapter(Context context, boolean autoInitialize) {
		super(context, autoInitialize);
		mContext = context;
		mAccountManager = AccountManager.get(context);
		mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mContentResolver = mContext.getContentResolver();
		mImageDownloader = FBImageDownloadQueue.getInstance(context);
		mBatchOperation = new BatchOperation(mContext, mContentResolver);
		mSettingsHelper = SettingsHelper.getInstance(context);
		mAPICaller = APICaller.getInstance(mContext);
		Intent mIntent = new Intent(mContext, Settings.class);
		mIntent.setAction(Intent.ACTION_SYNC);
		// FLAG_ACTIVITY_SINGLE_TOP reuses a Settings activity that is already on top instead of
		// stacking another one.
		mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mPendingIntent = PendingIntent
				.getActivity(mContext, 0, mIntent, PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * Runs in a fixed order: image upload, pull, the home screen update service, push, and a
	 * second pull only when something was pushed. Any exception after the upload step lands in one
	 * of the catches below. Those catches leave the stored sync index and snapshot dates in place
	 * and fall through to the ACTION_ERROR broadcast; only the success path returns early and
	 * skips it.
	 */
	@Override
	public void onPerformSync(Account account, Bundle extras, String authority,
			ContentProviderClient provider, SyncResult syncResult) {
		getContext().sendBroadcast(new Intent(ACTION_START));
		// Rebuilt on every run, so both notifications carry this run's timestamp.
		initializeNotifications();

		// A stored date above 0 means an earlier sync finished. That narrows the pull to changes
		// and turns on the received notifications.
		mLastSuccessfulUpdate = mSettingsHelper.getLastSuccessfulSync();
		if (mLastSuccessfulUpdate > 0)
			isCollectingNotifications = true;

		// Snapshots left by an interrupted run are reloaded, so startPull resumes at the stored
		// index against the same server snapshot. After a successful run they are stored as 0.
		mLastSnapshotDate = mSettingsHelper.getLastSnapshot();

		mLastContentSuccessfulUpdate = mSettingsHelper.getContentLastSuccessfulSync();
		mLastContentSnapshotDate = mSettingsHelper.getLastContentSnapshot();

		// Images go first. Any failure ends the whole sync, so no pull or push runs while the
		// upload has failed.
		try {
			uploadUserImages();
		} catch (Exception e) {
			mErrorNotification.setLatestEventInfo(mContext, mErrorTitle,
					"Error uploading user images", mPendingIntent);
			mNotificationManager.notify(42,
					mErrorNotification);
			syncResult.stats.numIoExceptions++;
			getContext().sendBroadcast(
					new Intent(SyncAdapter.ACTION_ERROR));
			return;
		}
		try {
			startPull(account, syncResult);
			// Started between pull and push, once the pulled data has been written to the
			// provider.
			mContext.startService(new Intent(mContext, NextHomeScreenUpdate.class));
			boolean pushedRecords = startPush(syncResult);
			// A second pull runs only after a push, since pushed records may change what the
			// server returns. The sync index is reset so that paging restarts at 0.
			if (pushedRecords) {
				mSettingsHelper.setSyncIndex(0);
				// a new snapshot, so the second pull sees what the push changed
				mLastSnapshotDate = 0;
				startPull(account, syncResult);
			}
			// On success the index returns to 0 and the snapshot dates become the last-successful
			// dates, while the stored snapshots are cleared to 0 so the next run starts a fresh
			// snapshot. Example: a first page with snapshot date 1000.5 makes the next sync send
			// date=1000.500000.
			mSettingsHelper.setSyncIndex(0);
			mLastSuccessfulUpdate = mLastSnapshotDate;
			mLastContentSuccessfulUpdate = mLastContentSnapshotDate;
			mSettingsHelper.setLastSuccessfulSync(mLastSnapshotDate);
			mSettingsHelper.setLastContentSuccessfulSync(mLastContentSnapshotDate);
			mSettingsHelper.setLastSnapshot(0);
			mSettingsHelper.setLastContentSnapshot(0);
			// Removes the notification under id 42, which the progress and error notifications
			// share, so a successful run also clears an earlier error.
			mNotificationManager
					.cancel(42);
			Log.i("SyncService", "sync complete");
			getContext().sendBroadcast(
					new Intent(SyncAdapter.ACTION_COMPLETE));
			// Received notifications are posted only after the completion broadcast, and only when
			// an earlier sync had succeeded; each text is null when nothing new arrived.
			if (isCollectingNotifications) {
				if (!TextUtils.isEmpty(mShareReceivedMessage)) {
					makeShareReceiveNotification();
				}
				if (!TextUtils.isEmpty(mLogReceivedMessage)) {
					makeLogReceiveNotification();
				}
			}
			return;
		} catch (final OperationCanceledException e) {
			Log.e(TAG, "OperationCanceledExcetpion", e);
			mNotificationManager
					.cancel(42);
		} catch (final IOException e) {
			Log.e(TAG, "IOException", e);
			mErrorNotification.setLatestEventInfo(mContext, mErrorTitle,
					"Error connecting to server", mPendingIntent);
			mNotificationManager.notify(42,
					mErrorNotification);
			syncResult.stats.numIoExceptions++;
		} catch (final ParseException e) {
			syncResult.stats.numParseExceptions++;
			mErrorNotification.setLatestEventInfo(mContext, mErrorTitle,
					"Error with sync data", mPendingIntent);
			Log.e(TAG, "ParseException " + e.getMessage());
			mNotificationManager.notify(42,
					mErrorNotification);
		} catch (final AuthenticatorException e) {
			mAccountManager.invalidateAuthToken("com.mirotec.fitnessbuilder",
					mAuthToken);
			syncResult.stats.numAuthExceptions++;
			Log.e(TAG, "AuthenticationException", e);
		} catch (final Exception e) {
			Log.e(TAG, "General exception", e);
			mErrorNotification.setLatestEventInfo(mContext, mErrorTitle,
					"Unknown error", mPendingIntent);
			mNotificationManager.notify(42,
					mErrorNotification);
		}
		// Reached only after one of the catches, because the success path returned above.
		getContext().sendBroadcast(new Intent(SyncAdapter.ACTION_ERROR));
	}

	/**
	 * Uploads each file in the waiting-to-upload folder and picks the image type from the file
	 * name: pic.jpg as profile, logo.png as logo, names starting with c_ as client images, and
	 * anything else as custom; the last two also send the name. A file is deleted only after a
	 * non-empty server response. An empty response throws IOException, which stops the loop and
	 * leaves that file and the remaining ones in the folder. Files that do not decode to a bitmap
	 * are skipped and stay in the folder.
	 */
	private void uploadUserImages() throws ClientProtocolException,
			IOException {
		File uploadFolder = Utils.getWaitingToUploadDirectory(getContext());
		if (uploadFolder.exists()) {
			FitnessBuilderProtos.User mUser = mSettingsHelper.getUser();
			File[] mFiles = uploadFolder.listFiles();
			int numFiles = mFiles.length;
			int counter = 1;
			for (File x : mFiles) {
				// The counter counts every file, decodable or not. With three files the text reads
				// Sending Image 1 of 3, then 2 of 3, then 3 of 3.
				mNotification.setLatestEventInfo(mContext, "FitnessBuilder Sync", String.format("Sending Image %s of %s", counter++, numFiles), mPendingIntent);
				mNotificationManager.notify(42, mNotification);
				Bitmap b = BitmapFactory
						.decodeFile(x.getAbsolutePath());
				if (b != null) {
					String filename = x.getName();
					if (!TextUtils.isEmpty(filename)) {
						String response = null;
						if ("pic.jpg".equals(filename)) {
							response = mAPICaller.uploadImage(b, mUser,
									FBImageInfo.ImageType.PROFILE);
						} else if ("logo.png".equals(filename)) {
							response = mAPICaller.uploadImage(b, mUser,
									FBImageInfo.ImageType.LOGO);
						} else if (filename.startsWith("c_")) {
							response = mAPICaller
									.uploadImage(b, mUser,
											FBImageInfo.ImageType.CLIENT,
											filename);
						} else {
							response = mAPICaller
									.uploadImage(b, mUser,
											FBImageInfo.ImageType.CUSTOM,
											filename);
						}
						// An empty or null response counts as a failed upload; onPerformSync turns
						// the IOException into the image upload error.
						if (TextUtils.isEmpty(response))
							throw new IOException();
						x.delete();
						b.recycle();
					}
				}
			}
		}
	}

	/**
	 * Posts one auto-cancelling notification under id 92 with the collected share text. It opens
	 * ShowWorkouts on the shared tab through the extraTab extra, then clears the text so it is not
	 * posted twice.
	 */
	private void makeShareReceiveNotification() {
		final Notification notification = new Notification(
				android.R.drawable.stat_notify_more,
				"FitnessBuilder Workout Received", System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		Intent intent = new Intent(mContext, ShowWorkouts.class);
		intent.putExtra("extraTab", R.id.rbShared);
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
				intent, 67108864);
		notification.setLatestEventInfo(getContext(), "Workout Received",
				mShareReceivedMessage, contentIntent);
		mNotificationManager.notify(92,
				notification);
		mShareReceivedMessage = null;
	}

	/**
	 * Posts the received-log notification under id 93. The target activity depends on
	 * mLogReceivedClientId, which updateWorkoutLogs sets to one client's id or to Long.MAX_VALUE.
	 */
	private void makeLogReceiveNotification() {
		final Notification notification = new Notification(
				android.R.drawable.stat_notify_more,
				"FitnessBuilder Log Receieved", System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		Intent intent;
		// logs from multiple clients, go to the client list
		if (mLogReceivedClientId == Long.MAX_VALUE) {
			intent = new Intent(mContext, ClientList.class);
		} else {
			// a single client, go to that client's log
			intent = new Intent(mContext, ViewLog.class);
			intent.putExtra("extraClientId",
					mLogReceivedClientId);
		}
		// FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent, so the
		// notification carries the current client id rather than an older one.
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT | 67108864);
		notification.setLatestEventInfo(getContext(),
				"FitnessBuilder Log Received", mLogReceivedMessage,
				contentIntent);
		mNotificationManager.notify(93,
				notification);
		mLogReceivedMessage = null;
	}

	/**
	 * Builds the ongoing progress notification with the text connecting... and the auto-cancelling
	 * error notification. The error text is filled in by whichever failure path posts it.
	 */
	private void initializeNotifications() {
		mNotification = new Notification(android.R.drawable.stat_sys_download,
				"FitnessBuilder Syncing...", System.currentTimeMillis());
		mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
		mNotification.setLatestEventInfo(mContext, "FitnessBuilder Sync",
				"connecting...", mPendingIntent);

		mErrorNotification = new Notification(R.drawable.stat_notify_sync_error,
				mErrorTitle, System.currentTimeMillis());
		mErrorNotification.flags |= Notification.FLAG_AUTO_CANCEL;

	}

	/**
	 * Creates a PushRequest object and calls APICaller's pushObject method to
	 * push syncable objects that are in the device to the sync box
	 * 
	 * @param syncResult
	 * @return true if any objects were pushed, false if there were no objects
	 *         to push
	 * @throws ParseException
	 */
	private boolean startPush(SyncResult syncResult) {
		// Walks the syncable types in a fixed order and adds each type's dirty rows to one
		// PushRequest, sending it whenever the count has reached pageSize; a final partial page is
		// sent after the loop. Example with pageSize 50, 30 dirty clients and 40 dirty screens:
		// clients add 30, screens are capped at 20 so the count reaches 50, and the check at the
		// start of the next type sends that page and resets the count to 0.
		boolean recordsWereUpdated = false;
		FitnessBuilderProtos.PushRequest.Builder mPushRequest = FitnessBuilderProtos.PushRequest.newBuilder();
		FitnessBuilderProtos.User mUser = mSettingsHelper.getUser();
		// The switch below matches these types by their protobuf numbers and adds each message to
		// the matching repeated field of the request.
		FitnessBuilderProtos.PersistedObjectType[] mSyncTypes = new FitnessBuilderProtos.PersistedObjectType[] {
				FitnessBuilderProtos.PersistedObjectType.PO_CLIENT,
				FitnessBuilderProtos.PersistedObjectType.PO_MY_SCREEN,
				FitnessBuilderProtos.PersistedObjectType.PO_MY_WORKOUT,
				FitnessBuilderProtos.PersistedObjectType.PO_WORKOUT_LOG,
				FitnessBuilderProtos.PersistedObjectType.PO_HISTORY_REP, FitnessBuilderProtos.PersistedObjectType.PO_FAVORITE, 
					FitnessBuilderProtos.PersistedObjectType.PO_SHARED_WORKOUT_SUMMARY };
		int size = mSyncTypes.length;
		ArrayList<Message> objects = null;
		int numberOfObjects = 0;
		mPushRequest.clear();
		
		for (int i = 0; i < size; i++) {
			// The account is checked for every type. If the account has been removed, the loop
			// stops, and the check after the loop then returns without sending the objects already
			// gathered.
			Account[] testAccounts = mAccountManager
					.getAccountsByType("com.mirotec.fitnessbuilder");
			if (testAccounts.length == 0)
				break;
			// once the page is full, send request
			if (numberOfObjects >= pageSize) {
				FitnessBuilderProtos.PushResponse mPushResponse = mAPICaller.pushObject(mUser,
						mPushRequest.build());
				updatePushedRecords(mPushResponse, syncResult);
				mPushRequest.clear();
				numberOfObjects = 0;
			}
			// Passing the current count caps this type at the room left in the page.
			objects = getSyncObjects(mSyncTypes[i], numberOfObjects);
			for (Message x : objects) {
				switch (mSyncTypes[i].getNumber()) {
					case 2: // PO_MY_SCREEN
						mPushRequest.addMyScreens((FitnessBuilderProtos.MyScreen) x);
						break;
					case 3: // PO_MY_WORKOUT
						mPushRequest.addMyWorkouts((FitnessBuilderProtos.MyWorkout) x);
						break;
					case 0: // PO_CLIENT
						mPushRequest.addClients((FitnessBuilderProtos.Client) x);
						break;
					case 5: // PO_HISTORY_REP
						mPushRequest.addHistoryReps((FitnessBuilderProtos.HistoryRep) x);
						break;
					case 6: // PO_FAVORITE
						mPushRequest.addFavorites((FitnessBuilderProtos.Favorite) x);
						break;
					case 4: // PO_WORKOUT_LOG
						mPushRequest.addWorkoutLogs((FitnessBuilderProtos.WorkoutLog) x);
						break;
					case 7: // PO_SHARED_WORKOUT_SUMMARY
						mPushRequest.addSharedWorkouts((FitnessBuilderProtos.SharedWorkoutSummary) x);
						break;
				}
				// The count is recomputed from all of the builder's lists after each addition, so
				// it always equals the number of objects actually in the request.
				numberOfObjects = (mPushRequest.getClientsCount()
						+ mPushRequest.getMyScreensCount()
						+ mPushRequest.getMyWorkoutsCount()
						+ mPushRequest.getHistoryRepsCount()
						+ mPushRequest.getFavoritesCount() 
						+ mPushRequest.getSharedWorkoutsCount()
						+ mPushRequest.getWorkoutLogsCount());
			}
		}
		// Sends whatever remains; recordsWereUpdated is set only here.
		if (numberOfObjects > 0) {
			Account[] testAccounts = mAccountManager
					.getAccountsByType("com.mirotec.fitnessbuilder");
			if (testAccounts.length == 0) {
				return recordsWereUpdated;
			}
			FitnessBuilderProtos.PushResponse mPushResponse = mAPICaller.pushObject(mUser,
					mPushRequest.build());
			updatePushedRecords(mPushResponse, syncResult);
			recordsWereUpdated = true;
		}

		return recordsWereUpdated;

	}

	/**
	 * Takes the PushResponse object and updates the list of list of objects
	 * with the serverId and updates the syncState
	 * 
	 * @param response
	 * @param syncResult
	 */
	private void updatePushedRecords(FitnessBuilderProtos.PushResponse response, SyncResult syncResult) {
		// A null response is ignored. An error code other than 0 becomes a ParseException carrying
		// the message and the server stack trace, which onPerformSync reports as bad sync data.
		if (response != null) {
			if (response.hasError() && response.getError().getCode().getNumber() != 0)
				throw new ParseException(new StringBuilder(response.getError()
						.getMessage()).append(" ")
						.append(response.getError().getStackTrace())
						.toString());
			// One ContentValues is reused for all rows. Every row gets sync_status 0 so it is no
			// longer picked up as dirty. Adds also get their server-assigned server_id and are
			// addressed by the device id the server echoes back.
			ContentValues cv = new ContentValues();
			cv.put("sync_status", 0);
			if (response.getAddsCount() > 0) {
				for (FitnessBuilderProtos.PersistedObject x : response.getAddsList()) {
					cv.put("server_id", x.getServerId());
					mBatchOperation.add(ContentProviderOperation.newUpdate(
							ContentUris.withAppendedId(
									getUriForPO(x.getObjectType()),
									x.getDeviceId())).withValues(cv).build());
					syncResult.stats.numInserts++;
				}
			}
			// server_id is removed before updates so an updated row keeps its stored server id.
			// Updates and deletes are addressed by looking up the local id from the server id.
			cv.remove("server_id");
			if (response.getUpdatesCount() > 0) {
				for (FitnessBuilderProtos.PersistedObject x : response.getUpdatesList()) {
					Uri uri = getUriForPO(x.getObjectType());
					long deviceId = SyncHelper.getDeviceIdFromServerId(
							mContentResolver, uri, x.getServerId());
					mBatchOperation.add(ContentProviderOperation.newUpdate(
							ContentUris.withAppendedId(uri, deviceId))
							.withValues(cv).build());
					syncResult.stats.numUpdates++;
				}
			}
			if (response.getDeletesCount() > 0) {
				for (FitnessBuilderProtos.PersistedObject x : response.getDeletesList()) {
					Uri uri = getUriForPO(x.getObjectType());
					long deviceId = SyncHelper.getDeviceIdFromServerId(
							mContentResolver, uri, x.getServerId());
					mBatchOperation.add(ContentProviderOperation.newDelete(
							ContentUris.withAppendedId(uri, deviceId))
							.build());
					syncResult.stats.numDeletes++;
				}
			}
			// All operations from this response are applied in one execute call.
			if (mBatchOperation.size() > 0) {
				mBatchOperation.execute();
			}
		}
	}

	/**
	 * Helper method to get what URI is associated with each syncbox object type
	 * 
	 * @param objectType
	 * @return Uri of the corresponding content provider to that object type
	 */
	private Uri getUriForPO(FitnessBuilderProtos.PersistedObjectType objectType) {
		// Returns null for any type not handled below.
		Uri uri = null;
		switch (objectType) {
			case PO_MY_SCREEN:
				uri = DataModel.My_Screens.CONTENT_URI;
				break;
			case PO_MY_WORKOUT:
				uri = DataModel.My_Workouts.CONTENT_URI;
				break;
			case PO_CLIENT:
				uri = DataModel.Clients.CONTENT_URI;
				break;
			case PO_HISTORY_REP:
				uri = DataModel.Reps_History.CONTENT_URI;
				break;
			case PO_FAVORITE:
				uri = DataModel.Favorite.CONTENT_URI;
				break;
			case PO_WORKOUT_LOG:
				uri = DataModel.Workout_Log.CONTENT_URI;
				break;
			case PO_SHARED_WORKOUT_SUMMARY:
				uri = DataModel.Shared_Workout_Summary.CONTENT_URI;
				break;
			default:
				break;
		}
		return uri;
	}

	/**
	 * Takes the Uri for a database table and queries it for all records with
	 * a sync status of 1, creating the matching protobuf object for each
	 * 
	 * @param type
	 *            - PersistedObjectType
	 * @param objectCount
	 *            - the number of objects already queued; records are only
	 *            added while this stays below the page size
	 * @return An ArrayList<Message> that contains a list of the objects to push
	 * 		   to the server
	 */
	private ArrayList<Message> getSyncObjects(FitnessBuilderProtos.PersistedObjectType type,
			int objectCount) {
		// Dirty rows are those with sync_status 1, the flag that updatePushedRecords resets to 0.
		// Reading stops once objectCount reaches pageSize, so with objectCount 30 and pageSize 50
		// at most 20 rows become messages and the rest stay dirty.
		ArrayList<Message> result = new ArrayList<Message>();
		Uri CONTENT_URI = getUriForPO(type);
		Cursor c;

		c = mContentResolver.query(CONTENT_URI, null, "sync_status=1", null, null);
		try {
		while (c.moveToNext() && objectCount < pageSize) {
			switch (type.getNumber()) {
				case 0: // PO_CLIENT
					result.add(makeClient(c));
					break;
				case 2: // PO_MY_SCREEN
					result.add(makeMyScreen(c));
					break;
				case 3: // PO_MY_WORKOUT
					result.add(makeMyWorkout(c));
					break;
				case 4: // PO_WORKOUT_LOG
					result.add(makeWorkoutLog(c));
					break;
				case 5: // PO_HISTORY_REP
					result.add(makeHistoryRep(c));
					break;
				case 6: // PO_FAVORITE
					result.add(makeFavorite(c));
					break;
				case 7: // PO_SHARED_WORKOUT_SUMMARY
					result.add(makeSharedSummary(c));
					break;
				default:
					break;
			}
			objectCount++;
		}
		} finally {
			c.close();
		}
		return result;
	}

	/**
	 * Creates a HistoryRep protobuf object
	 * 
	 * @param c - Cursor for records
	 * @return HistoryRep protobuf object
	 */
	private FitnessBuilderProtos.HistoryRep makeHistoryRep(Cursor c) {
		// Copies the rep columns into a HistoryRep and links it to its screen and its workout log.
		// mark_deleted 1 means deleted, type 1 maps to CARDIO and any other value to STRENGTH, and
		// screen_type 0 maps to SYSTEM_SCREEN and any other value to MY_SCREEN.
		FitnessBuilderProtos.HistoryRep.Builder mBuilder = FitnessBuilderProtos.HistoryRep.newBuilder();
		mBuilder.setDeviceId(c.getInt(c.getColumnIndex("_id")));
		String serverId = stringHelper(c,
				"server_id");
		if (serverId != null) {
			mBuilder.setServerId(serverId);
		}
		mBuilder.setMarkDeleted(c.getInt(c
				.getColumnIndex("mark_deleted")) == 1);
		mBuilder.setCalories(c.getFloat(c
				.getColumnIndex("calories")));
		String comment = c.getString(c
				.getColumnIndex("comment"));
		if (!TextUtils.isEmpty(comment)) {
			mBuilder.setComment(comment);
		}
		mBuilder.setDistance(c.getFloat(c
				.getColumnIndex("distance")));
		mBuilder.setIncline(c.getFloat(c
				.getColumnIndex("incline")));
		mBuilder.setLevel(c.getFloat(c
				.getColumnIndex("level")));
		mBuilder.setMaxHr(c.getInt(c
				.getColumnIndex("max_hr")));
		mBuilder.setMinHr(c.getInt(c
				.getColumnIndex("min_hr")));
		mBuilder.setPosition(c.getInt(c
				.getColumnIndex("position")));
		mBuilder.setRep(c.getInt(c
				.getColumnIndex("rep")));
		mBuilder.setSeconds(c.getInt(c
				.getColumnIndex("time")));
		mBuilder.setSetNum(c.getInt(c
				.getColumnIndex("setNum")));
		mBuilder.setSpeed(c.getFloat(c
				.getColumnIndex("speed")));
		mBuilder.setTime(c.getInt(c
				.getColumnIndex("time")));
		mBuilder.setType(c.getInt(c
				.getColumnIndex("type")) == 1 ? FitnessBuilderProtos.RepType.CARDIO : FitnessBuilderProtos.RepType.STRENGTH);
		mBuilder.setWeight(c.getFloat(c
				.getColumnIndex("weight")));
		mBuilder.setDateArchived(c.getDouble(c.getColumnIndex("dateArchived")));
		FitnessBuilderProtos.ObjectType screenType = c.getInt(c.getColumnIndex("screen_type")) == 0 ? 
				FitnessBuilderProtos.ObjectType.SYSTEM_SCREEN : FitnessBuilderProtos.ObjectType.MY_SCREEN;
		mBuilder.setScreenDeviceId(c.getInt(c.getColumnIndex("screen_id")));
		// Only my screens get a server id, looked up from My_Screens by device id; system screens
		// are sent by device id alone.
		if (screenType == FitnessBuilderProtos.ObjectType.MY_SCREEN) {
			String screenId = SyncHelper.getServerIdFromDeviceId(mContentResolver, DataModel.My_Screens.CONTENT_URI, mBuilder.getScreenDeviceId());
			if (!TextUtils.isEmpty(screenId)) {
				mBuilder.setScreenId(screenId);	
			}
		}
		mBuilder.setScreenType(screenType);
		mBuilder.setWorkoutLogDeviceId(c.getInt(c.getColumnIndex("workout_log_id")));
		// The parent log's server id is set only when the lookup returns a non-empty id; the
		// device id is always sent.
		String workoutLogId = SyncHelper.getServerIdFromDeviceId(mContentResolver, DataModel.Workout_Log.CONTENT_URI, mBuilder.getWorkoutLogDeviceId());
		if (!TextUtils.isEmpty(workoutLogId)) {
			mBuilder.setWorkoutLogId(workoutLogId);
		}
		
		return mBuilder.build();
	}

	/**
	 * Creates a WorkoutLog protobuf object
	 * 
	 * @param c - Cursor for records
	 * @return WorkoutLog protobuf object
	 */
	private FitnessBuilderProtos.WorkoutLog makeWorkoutLog(Cursor c) {
		// Builds a WorkoutLog from the row. Client and my-workout references are sent as device
		// ids and, when the lookup finds one, as server ids. workout_type 3 maps to MY_WORKOUT and
		// any other value to SYSTEM_WORKOUT.
		FitnessBuilderProtos.WorkoutLog.Builder mBuilder = FitnessBuilderProtos.WorkoutLog.newBuilder();
		mBuilder.setDeviceId(c.getInt(c
				.getColumnIndex("_id")));
		String serverId = stringHelper(c,
				"server_id");
		if (serverId != null) {
			mBuilder.setServerId(serverId);
		}
		mBuilder.setMarkDeleted(c.getInt(c
				.getColumnIndex("mark_deleted")) == 1);
		int clientId = c
				.getInt(c.getColumnIndex("client_id"));
		// A client_id of 0 or less leaves both client fields unset.
		if (clientId > 0) {
			mBuilder.setClientDeviceId(clientId);
			String serverClientId = SyncHelper.getServerIdFromDeviceId(
					mContentResolver, DataModel.Clients.CONTENT_URI, clientId);
			if (!TextUtils.isEmpty(serverClientId))
				mBuilder.setClientId(serverClientId);
		}
		double logDate = c.getDouble(c
				.getColumnIndex("logDate"));
		// A logDate of 0 or less leaves the field unset.
		if (logDate > 0) {
			mBuilder.setLogDate(logDate);
		}
		String mmfId = stringHelper(c,
				"mmf_id");
		if (!TextUtils.isEmpty(mmfId)) {
			mBuilder.setMmfId(mmfId);
		}
		String note = stringHelper(c,
				"note");
		if (!TextUtils.isEmpty(note)) {
			mBuilder.setNote(note);
		}
		mBuilder.setProductDeviceId(c.getInt(c
				.getColumnIndex("product_id")));
		mBuilder.setProgramDeviceId(c.getInt(c
				.getColumnIndex("program_id")));
		mBuilder.setRating(c.getFloat(c
				.getColumnIndex("rating")));
		FitnessBuilderProtos.ObjectType workoutType = c
				.getInt(c
						.getColumnIndex("workout_type")) == 3 ? FitnessBuilderProtos.ObjectType.MY_WORKOUT
				: FitnessBuilderProtos.ObjectType.SYSTEM_WORKOUT;
		int workoutDeviceId = c.getInt(c.getColumnIndex("workout_id"));
		if (workoutType == FitnessBuilderProtos.ObjectType.MY_WORKOUT) {
			String workoutServerId = SyncHelper.getServerIdFromDeviceId(mContentResolver, DataModel.My_Workouts.CONTENT_URI, workoutDeviceId);
			if (!TextUtils.isEmpty(workoutServerId))
				mBuilder.setWorkoutId(workoutServerId);
		}
		
		mBuilder.setWorkoutDeviceId(workoutDeviceId);
		mBuilder.setWorkoutTime(c.getInt(c
				.getColumnIndex("durationDate")));
		mBuilder.setWorkoutType(workoutType);
		// Deleted logs are sent without their screen list.
		if (!mBuilder.getMarkDeleted()) {
			mBuilder.addAllScreens(makeWorkoutLogScreenAssoications(mBuilder
					.getDeviceId()));
		}
		return mBuilder.build();

	}

	/**
	 * Builds the screen associations of a workout log
	 * 
	 * @param workoutLogId
	 * @return list of screen association messages
	 */
	private ArrayList<FitnessBuilderProtos.SyncWorkoutLogScreenAssociation> makeWorkoutLogScreenAssoications(
			int workoutLogId) {
		// Reads one log's screens by column position in projection order: screen_id, position,
		// screen_type, gender. Here screen_type 1 maps to MY_SCREEN and any other value to
		// SYSTEM_SCREEN, and gender 0 sets isMale false while any other value sets it true.
		ArrayList<FitnessBuilderProtos.SyncWorkoutLogScreenAssociation> screens = new ArrayList<FitnessBuilderProtos.SyncWorkoutLogScreenAssociation>();
		Cursor c = mContentResolver.query(
				DataModel.Workout_Log_Screens.CONTENT_URI,
				new String[] { "screen_id",
						"position",
						"screen_type",
						"gender", "server_id" }, "workout_log_id = " + workoutLogId, null,
				null);
		while (c.moveToNext()) {
			FitnessBuilderProtos.SyncWorkoutLogScreenAssociation.Builder screen = FitnessBuilderProtos.SyncWorkoutLogScreenAssociation
					.newBuilder();
			screen.setDeviceId(c.getInt(0));
			screen.setIndex(c.getInt(1));
			FitnessBuilderProtos.ObjectType type = c.getInt(2) == 1 ? FitnessBuilderProtos.ObjectType.MY_SCREEN
					: FitnessBuilderProtos.ObjectType.SYSTEM_SCREEN;
			screen.setIsMale(c.getInt(3) == 0 ? false : true);
			if (type == FitnessBuilderProtos.ObjectType.MY_SCREEN) {
				String serverId = SyncHelper.getServerIdFromDeviceId(mContentResolver, DataModel.My_Screens.CONTENT_URI, screen.getDeviceId());
				if (!TextUtils.isEmpty(serverId)) {
					screen.setServerId(serverId);
				}
			}
			screen.setType(type);
			screens.add(screen.build());
		}
		c.close();
		return screens;
	}

	/**
	 * Creates a MyWorkout protobuf object
	 * 
	 * @param c - Cursor for records
	 * @return MyWorkout protobuf object
	 */
	private FitnessBuilderProtos.MyWorkout makeMyWorkout(Cursor c) {
		// Builds a MyWorkout with its client link, sharing fields and ordered screen list; the
		// name is copied from the column as it is.
		FitnessBuilderProtos.MyWorkout.Builder mBuilder = FitnessBuilderProtos.MyWorkout.newBuilder();
		mBuilder.setDeviceId(c.getInt(c
				.getColumnIndex("_id")));
		String serverId = stringHelper(c,
				"server_id");
		if (serverId != null) {
			mBuilder.setServerId(serverId);
		}
		mBuilder.setMarkDeleted(c.getInt(c
				.getColumnIndex("mark_deleted")) == 1);
		int clientId = c.getInt(c
				.getColumnIndex("client_id"));
		if (clientId > 0) {
			mBuilder.setClientDeviceId(clientId);
			String clientServerId = SyncHelper.getServerIdFromDeviceId(mContentResolver, DataModel.Clients.CONTENT_URI,
					clientId);
			if (!TextUtils.isEmpty(clientServerId)) {
				mBuilder.setClientId(clientServerId);
			}
		}
		// isShared 1 means shared. sharedServerId and the challenge text are sent only when
		// non-empty.
		mBuilder.setIsShared(c.getInt(c
				.getColumnIndex("isShared")) == 1);
		String sharedServerId = stringHelper(c, "sharedServerId");
		if (!TextUtils.isEmpty(sharedServerId)) {
			mBuilder.setSharedServerId(sharedServerId);
		}
		mBuilder.setName(stringHelper(c,
				"name"));
		String challengeMessage = stringHelper(c,
				"challenge");
		if (!TextUtils.isEmpty(challengeMessage)) {
			mBuilder.setUserChallengeMessage(challengeMessage);
		}
		mBuilder.addAllScreens(makeMyWorkoutScreenAssociation(mBuilder
				.getDeviceId()));
		return mBuilder.build();
	}

	/**
	 * Builds the screen associations, with their suggested reps, of a my
	 * workout
	 * 
	 * @param myWorkoutId
	 * @return list of screen association messages
	 */
	private ArrayList<FitnessBuilderProtos.SyncMyWorkoutScreenAssociation> makeMyWorkoutScreenAssociation(
			int myWorkoutId) {
		// Each Sync_Screen_Info row for the workout becomes one association, read by column
		// position: gender 1 means male, type 1 means MY_SCREEN, then screen_id and
		// custom_server_id.
		ArrayList<FitnessBuilderProtos.SyncMyWorkoutScreenAssociation> assoc = new ArrayList<FitnessBuilderProtos.SyncMyWorkoutScreenAssociation>();
		Cursor c = mContentResolver.query(
				DataModel.Sync_Screen_Info.CONTENT_URI,
				new String[] { "gender",
						"type",
						"screen_id",
						"custom_server_id" },
				"my_Workout_id=" + myWorkoutId,
				null, null);
		while (c.moveToNext()) {
			FitnessBuilderProtos.SyncMyWorkoutScreenAssociation.Builder builder = FitnessBuilderProtos.SyncMyWorkoutScreenAssociation
					.newBuilder();
			// The index is the cursor position, counted from 0 in the order the provider returns
			// rows. makeSuggestedReps matches it against 1-based stored positions, so the screen
			// at index 0 gets the reps stored with position 1.
			int position = c.getPosition();
			builder.setIndex(position);
			// Setting Gender
			builder.setIsMale(c.getInt(0) == 1);
			// Setting Screen Type
			FitnessBuilderProtos.ObjectType type = c.getInt(1) == 1 ? FitnessBuilderProtos.ObjectType.MY_SCREEN
					: FitnessBuilderProtos.ObjectType.SYSTEM_SCREEN;
			builder.setType(type);
			// Setting Screen Id
			long screenId = c.getLong(2);
			builder.setDeviceId((int) screenId);
			// If MyScreen, then set its server id
			if (type == FitnessBuilderProtos.ObjectType.MY_SCREEN) {
				// For my screens the server id comes from the custom_server_id column rather than
				// a lookup.
				String sharedServerId = c.getString(3);
				if (!TextUtils.isEmpty(sharedServerId)) {
					builder.setServerId(sharedServerId);
				}
				
			}
			// add all suggested reps
			builder.addAllSuggestedReps(makeSuggestedReps(myWorkoutId,
					screenId,
					type == FitnessBuilderProtos.ObjectType.MY_SCREEN ? 1
							: 0, position));
			assoc.add(builder.build()); // add the screen association
		}
		c.close();
		return assoc;
	}

	/**
	 * Builds the suggested reps of a screen in a workout
	 * 
	 * @param workoutId
	 * @param screenId
	 * @param screenType
	 * @param position
	 * @return list of suggested rep messages
	 */
	private ArrayList<FitnessBuilderProtos.SuggestedRep> makeSuggestedReps(int workoutId,
			long screenId, int screenType, int position) {
		// Selects the suggested reps for one screen slot by workout, screen id, screen type and
		// the 1-based position, in ascending position order. Each rep gets the 0-based position
		// passed in and a set number counting from 0 in cursor order. Example: three rows for the
		// screen at index 1 are found with position=2 and become position 1 with sets 0, 1 and 2.
		ArrayList<FitnessBuilderProtos.SuggestedRep> reps = new ArrayList<FitnessBuilderProtos.SuggestedRep>();
		Cursor c = mContentResolver.query(
				DataModel.Workout_Suggested_Rep.CONTENT_URI, null,
				"workout_id=" + workoutId
						+ " and "
						+ "screen_id"
						+ "=" + screenId + " and "
						+ "screen_type" + "="
						+ screenType + " and "
						+ "position" + "="
						+ (position + 1), null,
				"position asc");
		int i = 0;
		while (c.moveToNext()) {
			FitnessBuilderProtos.SuggestedRep.Builder builder = FitnessBuilderProtos.SuggestedRep
					.newBuilder();
			builder.setCalories(c.getFloat(c
					.getColumnIndex("calories")));
			String comment = c.getString(c
					.getColumnIndex("comment"));
			if (!TextUtils.isEmpty(comment)) {
				builder.setComment(comment);
			}
			builder.setDistance(c.getFloat(c
					.getColumnIndex("distance")));
			builder.setIncline(c.getFloat(c
					.getColumnIndex("incline")));
			builder.setLevel(c.getFloat(c
					.getColumnIndex("level")));
			builder.setMaxHr(c.getInt(c
					.getColumnIndex("max_hr")));
			builder.setMinHr(c.getInt(c
					.getColumnIndex("min_hr")));
			builder.setPosition(position);
			builder.setRep(c.getInt(c
					.getColumnIndex("rep")));
			builder.setSeconds(c.getInt(c
					.getColumnIndex("time")));
			builder.setSetNum(i++);
			builder.setSpeed(c.getFloat(c
					.getColumnIndex("speed")));
			builder.setTime(c.getInt(c
					.getColumnIndex("time")));
			builder.setType(c.getInt(c
					.getColumnIndex("type")) == 1 ? FitnessBuilderProtos.RepType.CARDIO
					: FitnessBuilderProtos.RepType.STRENGTH);
			builder.setWeight(c.getFloat(c
					.getColumnIndex("weight")));
			reps.add(builder.build());
		}
		c.close();
		return reps;
	}

	/**
	 * Makes the MyScreen message
	 * @param c - Cursor with the results
	 * @return MyScreen protobuf object
	 */
	private FitnessBuilderProtos.MyScreen makeMyScreen(Cursor c) {
		// Copies the id, the delete flag and the optional text fields. A null column leaves its
		// field unset, while an empty string is still sent.
		FitnessBuilderProtos.MyScreen.Builder mBuilder = FitnessBuilderProtos.MyScreen.newBuilder();
		mBuilder.setDeviceId(c.getInt(c
				.getColumnIndex("_id")));
		String serverId = stringHelper(c,
				"server_id");
		if (serverId != null) {
			mBuilder.setServerId(serverId);
		}
		mBuilder.setMarkDeleted(c.getInt(c
				.getColumnIndex("mark_deleted")) == 1);
		String imageName = stringHelper(c,
				"imageName");
		if (imageName != null) {
			mBuilder.setImageName(imageName);
		}
		String tip = stringHelper(c,
				"tip");
		if (tip != null) {
			mBuilder.setTip(tip);
		}
		String title = stringHelper(c,
				"title");
		if (title != null) {
			mBuilder.setTitle(title);
		}
		String video = stringHelper(c,
				"videoUrl");
		if (video != null) {
			mBuilder.setVideoUrl(video);
		}
		return mBuilder.build();
	}

	/**
	 * Builds and returns a Favorite message
	 * @param c - Cursor with the results
	 * @return Favorite message
	 */
	private FitnessBuilderProtos.Favorite makeFavorite(Cursor c) {
		// The type column holds what was favorited: 0 system screen, 1 my screen, 2 system
		// workout, 3 my workout. Any other value leaves the favorite type unset.
		FitnessBuilderProtos.Favorite.Builder mFav = FitnessBuilderProtos.Favorite.newBuilder();
		mFav.setDeviceId(c.getInt(c
				.getColumnIndex("_id")));
		String serverId = stringHelper(c,
				"server_id");
		if (serverId != null) {
			mFav.setServerId(serverId);
		}
		mFav.setMarkDeleted(c.getInt(c.getColumnIndex("mark_deleted")) == 1);
		int type = c.getInt(c.getColumnIndex("type"));
		switch (type) {
			case 0:
				mFav.setFavoriteType(FitnessBuilderProtos.ObjectType.SYSTEM_SCREEN);
				break;
			case 1:
				mFav.setFavoriteType(FitnessBuilderProtos.ObjectType.MY_SCREEN);
				break;
			case 2:
				mFav.setFavoriteType(FitnessBuilderProtos.ObjectType.SYSTEM_WORKOUT);
				break;
			case 3:
				mFav.setFavoriteType(FitnessBuilderProtos.ObjectType.MY_WORKOUT);
				break;
			default:
				break;
		}
		long clientId = c.getLong(c.getColumnIndex("client_id"));
		// A client id above 0 is replaced by the client's server id, looked up from Clients.
		if (clientId > 0) {
			mFav.setClientId(SyncHelper.getServerIdFromDeviceId(mContentResolver, DataModel.Clients.CONTENT_URI, clientId));
		}
		mFav.setEntityDeviceId(c.getInt(c.getColumnIndex("table_key")));
		// Only my screens and my workouts (types 1 and 3) are looked up for a server id, using
		// table_key as the device id. Other entities are sent by device id alone.
		if (type == 1 || type == 3) {
			String entityServerId = SyncHelper.getServerIdFromDeviceId(mContentResolver, type == 1 ? DataModel.My_Screens.CONTENT_URI : DataModel.My_Workouts.CONTENT_URI, mFav.getEntityDeviceId());
			if (!TextUtils.isEmpty(entityServerId)) {
				mFav.setEntityServerId(entityServerId);
			}
		}
		return mFav.build();
	}
	
	/**
	 * Sends only the server id and the delete flag.
	 */
	private FitnessBuilderProtos.SharedWorkoutSummary makeSharedSummary(Cursor c) {
		FitnessBuilderProtos.SharedWorkoutSummary.Builder mLog = FitnessBuilderProtos.SharedWorkoutSummary.newBuilder();
		String serverId = stringHelper(c,
				"server_id");
		if (serverId != null) {
			mLog.setServerId(serverId);
		}
		mLog.setMarkDeleted(c.getInt(c
				.getColumnIndex("mark_deleted")) == 1);
		return mLog.build();
	}

	/**
	 * Builds and returns the Client message
	 * @param c - Cursor with the results
	 * @return Client message
	 */
	private FitnessBuilderProtos.Client makeClient(Cursor c) {
		// Copies the numeric fields directly, and each text field only when its column is not
		// null.
		FitnessBuilderProtos.Client.Builder mBuilder = FitnessBuilderProtos.Client.newBuilder();
		mBuilder.setDeviceId(c.getInt(c
				.getColumnIndex("_id")));
		String serverId = stringHelper(c, "server_id");
		if (serverId != null) {
			mBuilder.setServerId(serverId);
		}
		mBuilder.setMarkDeleted(c.getInt(c
				.getColumnIndex("mark_deleted")) == 1);
		mBuilder.setActivityLevel(c.getInt(c
				.getColumnIndex("activity_level")));
		mBuilder.setBirthDate(c.getDouble(c
				.getColumnIndex("birth_date")));
		mBuilder.setGender(c.getInt(c
				.getColumnIndex("gender")));
		mBuilder.setHeight(c.getFloat(c
				.getColumnIndex("height")));
		String email = stringHelper(c, "email_address");
		if (email != null) {
			mBuilder.setEmailAddress(email);
		}
		String first = stringHelper(c, "first_name");
		if (first != null) {
			mBuilder.setFirstName(first);
		}
		String last = stringHelper(c, "last_name");
		if (last != null) {
			mBuilder.setLastName(last);
		}
		String notes = stringHelper(c, "notes");
		if (notes != null) {
			mBuilder.setNotes(notes);
		}
		String phone = stringHelper(c, "phone_number");
		if (phone != null) {
			mBuilder.setPhoneNumber(phone);
		}
		String photo = stringHelper(c, "photo");
		if (photo != null) {
			mBuilder.setPhoto(photo);
		}
		String thumb = stringHelper(c, "thumbnail");
		if (thumb != null) {
			mBuilder.setThumbnail(thumb);
		}
		return mBuilder.build();
	}

	/**
	 * Gets the column index for the provided column name and returns the
	 * corresponding string value.
	 * 
	 * @param c
	 * @param key
	 * @return String value.
	 */
	private String stringHelper(Cursor c, String key) {
		// Returns the cursor's value for that column as is, including null, which the make methods
		// check before setting a field.
		return c.getString(c.getColumnIndex(key));
	}

	/**
	 * Begins the pull sequence
	 * 
	 * @param account
	 * @param syncResult
	 * @throws IOException
	 * @throws OperationCanceledException
	 * @throws AuthenticatorException
	 * @throws ParseException
	 */
	private void startPull(Account account, SyncResult syncResult) throws IOException,
			OperationCanceledException, AuthenticatorException {
		// Resumes at the stored sync index, which is saved after each page, so an interrupted pull
		// continues where it stopped. total starts at -1 so the loop runs once before the server
		// reports a real total.
		long index = mSettingsHelper.getSyncIndex();
		long total = -1;
		boolean firstLoop = true;

		// The base URI carries caching, the page size, and either the last successful date or, on
		// a first sync, skip_deleted=1. Dates are formatted with %f, so 1000.5 is sent as
		// 1000.500000. buildSyncUrl adds the per-page parameters.
		Uri.Builder builder = Uri.parse(APICaller.syncUrl).buildUpon().appendQueryParameter(
				"caching", "1").appendQueryParameter("page_size", String.valueOf(pageSize));
		if (mLastSuccessfulUpdate > 0)
			builder.appendQueryParameter("date", String
					.format("%f", mLastSuccessfulUpdate));
		else
			builder.appendQueryParameter("skip_deleted", "1");
		
		builder.appendQueryParameter("content_date", String.format("%f", mLastContentSuccessfulUpdate));
		Uri baseSync = builder.build();
		// Pages are fetched while index is at most total. With total 120 and pageSize 50 the
		// requests use index 0, 50 and 100, and the loop ends at 150; a total of 0 still makes
		// exactly one request.
		while (total < 0 || index <= total) {
			Account[] testAccounts = mAccountManager
					.getAccountsByType("com.mirotec.fitnessbuilder");
			// A removed account ends the pull without an exception, and onPerformSync continues as
			// if the pull had finished.
			if (testAccounts.length == 0)
				break;
			Account mAccount = testAccounts[0];
			HttpGet mGet = new HttpGet(buildSyncUrl(mAccount,
					baseSync, total, index));

			FitnessBuilderProtos.SyncResponse mResponse = mAPICaller.getSyncResponse(mGet);

			// A null response is reported to onPerformSync as a connection error.
			if (mResponse == null)
				throw new IOException("Response is null");

			if (mResponse.hasError() && mResponse.getError().getCode().getNumber() != 0)
				throw new ParseException(mResponse.getError().getMessage());

			// An empty stored user id cancels the sync through OperationCanceledException, which
			// onPerformSync handles without an error notification.
			if (TextUtils.isEmpty(mSettingsHelper.getUser().getUserId())) {
				throw new OperationCanceledException();
			}
			total = mResponse.getTotal();
			// Snapshot dates are taken from the first page only and stored at once, so later pages
			// and a resumed run page through the same snapshot. The progress notification is first
			// shown only when more than one page is expected, for example when total is 120 and
			// pageSize is 50.
			if (firstLoop) {
				mLastSnapshotDate = mResponse.getSnapshotDate();
				mSettingsHelper.setLastSnapshot(mLastSnapshotDate);
				mLastContentSnapshotDate = mResponse.getContentSnapshotDate();
				mSettingsHelper.setLastContentSnapshot(mLastContentSnapshotDate);
				firstLoop = false;
				if (total > pageSize) {
					mNotificationManager.notify(42,
							mNotification);
				}
			}
			// Server content tables are written first. Clients and my screens are then applied and
			// flushed before my workouts, workout logs, history reps and favorites, because those
			// later steps look up local ids by the server ids of clients, my screens, my workouts
			// and workout logs.
			if (mResponse.getImagesCount() > 0) {
				updateImage(DataModel.Images.CONTENT_URI, mResponse.getImagesList(),
						syncResult);
			}
			if (mResponse.getScreensCount() > 0) {
				updateScreen(DataModel.Screen.CONTENT_URI,
						mResponse.getScreensList(), syncResult);
			}
			if (mResponse.getWorkoutsCount() > 0) {
				updateWorkouts(DataModel.Workout.CONTENT_URI,
						mResponse.getWorkoutsList(), syncResult);
			}
			if (mResponse.getProgramsCount() > 0) {
				updatePrograms(DataModel.Program.CONTENT_URI,
						mResponse.getProgramsList(), syncResult);
			}
			if (mResponse.getProductsCount() > 0) {
				updateProducts(DataModel.Product.CONTENT_URI,
						mResponse.getProductsList(), syncResult);
			}
			if (mResponse.getClientsCount() > 0) {
				SyncHelper.simpleUpdate(mBatchOperation, mContentResolver, DataModel.Clients.CONTENT_URI, mResponse.getClientsList(), syncResult);
			}
			if (mResponse.getMyScreensCount() > 0) {
				SyncHelper.simpleUpdate(mBatchOperation, mContentResolver, DataModel.My_Screens.CONTENT_URI, mResponse.getMyScreensList(), syncResult);
			}
			if (mBatchOperation.size() > 0) {
				mBatchOperation.execute();
			}
			if (mResponse.getMyWorkoutsCount() > 0) {
				// updateMyWorkouts queues its changes into the shared batch, which is flushed
				// right after.
				SyncHelper.updateMyWorkouts(mBatchOperation, mContentResolver, mResponse.getMyWorkoutsList(), syncResult);
				mBatchOperation.execute();
			}
			if (mResponse.getSharedWorkoutsCount() > 0) {
				updateMySharedWorkouts(mResponse.getSharedWorkoutsList(), syncResult);
			}

			if (mResponse.getWorkoutLogsCount() > 0) {
				updateWorkoutLogs(mResponse.getWorkoutLogsList(), syncResult);
				mBatchOperation.execute();
			}

			if (mResponse.getHistoryRepsCount() > 0) {
				updateHistoryReps(mResponse.getHistoryRepsList(), syncResult);
				mBatchOperation.execute();
			}
			
			if (mResponse.getFavoritesCount() > 0) {
				updateFavorites(mResponse.getFavoritesList(), syncResult);
				mBatchOperation.execute();
			}

			if (mBatchOperation.size() > 0) {
				mBatchOperation.execute();
			}
			// index advances by a full page even when the page held fewer rows.
			index += pageSize;

			if (total > 0) {
				// Progress is capped at 100. With total 120, index 50 shows 41% (41.7 truncated)
				// and index 100 shows 83%; index 150 would give 125 and is shown as 100.
				float percentComplete = Math.min(((index / (float) total) * 100), 100);
				mNotification.setLatestEventInfo(mContext, "FitnessBuilder Sync", ((int) percentComplete) + "% complete", mPendingIntent);
				mNotificationManager.notify(
						42, mNotification);
			}

			// Update sync cursor position and save
			mSettingsHelper.setSyncIndex(index);
		}
	}

	/**
	 * Adds the appropriate metadata to the sync box request url.
	 * 
	 * @return the sync box request url
	 * @throws OperationCanceledException
	 * @throws IOException
	 * @throws AuthenticatorException
	 */
	private String buildSyncUrl(Account account, Uri baseUri,
			long total, long index)
			throws OperationCanceledException, AuthenticatorException, IOException {
		// Adds the per-request parameters to the base URI: the auth token, read again from the
		// stored user each time, then expected_total, index, snapshot_date and
		// content_snapshot_date, each only when positive. A first request that is not a resume
		// therefore carries only the token.
		Uri.Builder syncBuilder = baseUri.buildUpon();
		mAuthToken = mSettingsHelper.getUser().getAuthToken();
		syncBuilder.appendQueryParameter("auth_token", mAuthToken);

		if (total > 0)
			syncBuilder.appendQueryParameter("expected_total", String
					.valueOf(total));

		if (index > 0)
			syncBuilder
					.appendQueryParameter("index", String.valueOf(index));

		if (mLastSnapshotDate > 0)
			syncBuilder.appendQueryParameter("snapshot_date", String.format("%f",
					mLastSnapshotDate));
		
		if (mLastContentSnapshotDate > 0)
			syncBuilder.appendQueryParameter("content_snapshot_date", String
					.format("%f", mLastContentSnapshotDate));

		return syncBuilder.build().toString();
	}

	/**
	 * Inserts or updates an access_level based upon response
	 * 
	 * @param clientId
	 *            - the client ID of the object
	 * @param qualifier
	 *            - the access level
	 * @param type
	 *            - the type of object it is
	 */
	private void updateAccessLevel(long clientId, int qualifier, String type) {
		// Keeps one Access_Content row per content id and type. It inserts when no row exists and
		// updates only when the stored level differs: stored 2 with incoming 2 does nothing, while
		// incoming 3 rewrites the row. These writes go straight to the resolver instead of the
		// batch.
		ContentValues cv = new ContentValues();
		cv.put("access_level_id", qualifier);
		cv.put("content_id", clientId);
		cv.put("type", type);
		String query = String.format("%s=%s AND %s='%s'",
				"content_id", clientId,
				"type", type);
		Cursor c = mContentResolver.query(DataModel.Access_Content.CONTENT_URI,
				new String[] { "access_level_id" }, query,
				null, null);
		boolean recordExists = c.getCount() > 0;
		boolean doUpdate = true;
		if (c.moveToFirst()) {
			int oldQualifier = c.getInt(0);
			if (oldQualifier != qualifier) {
				doUpdate = true;
			} else {
				doUpdate = false;
			}
		}
		c.close();
		if (!recordExists) {
			mContentResolver.insert(DataModel.Access_Content.CONTENT_URI, cv);
		} else {
			if (doUpdate) {
				mContentResolver.update(DataModel.Access_Content.CONTENT_URI, cv, query,
						null);
			}
		}
	}

	/**
	 * Handles updates/inserts for the Image table
	 * 
	 * @param uri
	 * @param messages
	 * @param syncResult
	 */
	private void updateImage(Uri uri, List<FitnessBuilderProtos.Image> messages,
			SyncResult syncResult) {
		// Inserts image ids that are not yet present. For known ids with a file name, it removes
		// the downloader's stored copy for that name and queues an update. A known id with an
		// empty file name is left alone and not counted.
		long clientId = 0;
		String filename = null;
		for (FitnessBuilderProtos.Image message : messages) {
			clientId = message.getDeviceId();
			filename = message.getFileName();
			ContentValues cv = new ContentValues();
			cv.put("_id", clientId);
			cv.put("fileName", filename);
			long localId = contentRecordExists(uri, clientId);
			if (localId == -1) { // record does not exist
				syncResult.stats.numInserts++;
				mBatchOperation.add(ContentProviderOperation.newInsert(uri)
						.withValues(cv).build());
			} else { // update the existing record
				if (!TextUtils.isEmpty(filename)) {
					mImageDownloader
							.deleteImage(FBImageDownloadQueue.makeImageInfo(
									FBImageInfo.ImageType.STATIC, filename));
					mBatchOperation.add(ContentProviderOperation
							.newUpdate(ContentUris.withAppendedId(uri, localId))
							.withValues(cv).build());
					syncResult.stats.numUpdates++;
				}
			}
		}
	}

	/**
	 * Handles updates/inserts for Screens
	 * 
	 * @param uri
	 * @param messages
	 * @param syncResult
	 */
	private void updateScreen(Uri uri, List<FitnessBuilderProtos.Screen> messages,
			SyncResult syncResult) {
		// Screens keep the server's device id as the local _id, so existence is checked directly
		// by id. Both inserts and updates are queued in the batch.
		for (FitnessBuilderProtos.Screen message : messages) {
			long clientId = message.getDeviceId();
			if (message.hasDeviceAccessLevel()) {
				updateAccessLevel(clientId, message.getDeviceAccessLevel().getNumber(),
						Constants.ACCESS_TYPE.SCREEN.name().toLowerCase());
			}
			ContentValues cv = SyncHelper.getContentValues(mContentResolver,
					message);
			long localId = contentRecordExists(uri, clientId);
			if (localId == -1) { // record does not exist
				syncResult.stats.numInserts++;
				mBatchOperation.add(ContentProviderOperation.newInsert(uri)
						.withValues(cv).build());
			} else {
				syncResult.stats.numUpdates++;
				mBatchOperation.add(ContentProviderOperation.newUpdate(
						ContentUris.withAppendedId(uri, localId)).withValues(
						cv).build());
			}
		}
	}

	/**
	 * Handles updates/inserts for Workouts. Also needs to remove any existing
	 * screen associations and next workout.
	 * 
	 * @param uri
	 * @param messages
	 * @param syncResult
	 */
	private void updateWorkouts(Uri uri, List<FitnessBuilderProtos.Workout> messages,
			SyncResult syncResult) {
		// New workouts are inserted at once, not batched, because the new row id is needed for the
		// association rows. Existing screen and next-workout rows are deleted and rebuilt from the
		// message, so a message without screens leaves the workout with none.
		for (FitnessBuilderProtos.Workout message : messages) {
			long clientId = message.getDeviceId();
			if (message.hasDeviceAccessLevel()) {
				updateAccessLevel(clientId, message.getDeviceAccessLevel().getNumber(),
						Constants.ACCESS_TYPE.WORKOUT.name().toLowerCase());
			}
			ContentValues cv = SyncHelper.getContentValues(mContentResolver,
					message);
			long localId = contentRecordExists(uri, clientId);
			if (localId == -1) { // record does not exist
				syncResult.stats.numInserts++;
				// insert returns the new row's URI, and its last path segment becomes localId.
				Uri resultUri = mContentResolver.insert(uri, cv);
				localId = ContentUris.parseId(resultUri);
			} else {
				syncResult.stats.numUpdates++;
				mBatchOperation.add(ContentProviderOperation.newUpdate(
						ContentUris.withAppendedId(uri, localId)).withValues(
						cv).build());
			}
			// delete the existing screens for the workout
			mContentResolver.delete(DataModel.Workout_Screen.CONTENT_URI,
					"workout_id=" + localId, null);
			// add the screen associations
			if (message.getScreensCount() > 0) {
				updateWorkoutScreenAssociation(localId,
						message.getScreensList(), syncResult);
			}
			// delete the existing next workout for the workout
			mContentResolver.delete(DataModel.Next_Workout.CONTENT_URI,
					"workout_id=" + localId, null);
			// add the next workout association
			if (message.getSyncNextWorkoutsCount() > 0) {
				updateNextWorkout(localId, message.getSyncNextWorkoutsList(),
						syncResult);
			}
		}
	}

	/**
	 * Handles updates/inserts for the Programs. Also needs to remove any
	 * existing workout associations.
	 * 
	 * @param uri
	 * @param messages
	 * @param syncResult
	 */
	private void updatePrograms(Uri uri, List<FitnessBuilderProtos.Program> messages,
			SyncResult syncResult) {
		// Same insert-or-update flow as workouts. The program's workout links are deleted and
		// re-queued from the message, using the local id so new programs are linked correctly.
		for (FitnessBuilderProtos.Program message : messages) {
			long clientId = message.getDeviceId();
			if (message.hasDeviceAccessLevel()) {
				updateAccessLevel(clientId, message.getDeviceAccessLevel().getNumber(),
						Constants.ACCESS_TYPE.PROGRAM.name().toLowerCase());
			}
			ContentValues cv = SyncHelper.getContentValues(mContentResolver,
					message);
			long localId = contentRecordExists(uri, clientId);
			if (localId == -1) { // record does not exist
				syncResult.stats.numInserts++;
				Uri resultUri = mContentResolver.insert(uri, cv);
				localId = ContentUris.parseId(resultUri);
			} else {
				syncResult.stats.numUpdates++;
				mBatchOperation.add(ContentProviderOperation.newUpdate(
						ContentUris.withAppendedId(uri, localId)).withValues(
						cv).build());
			}
			// delete the existing workouts for the program
			mContentResolver.delete(DataModel.Program_Workout.CONTENT_URI,
					"program_id=" + localId, null);
			// add the workout associations
			if (message.getSyncWorkoutsCount() > 0) {
				updateProgramWorkoutAssociation(localId, message
						.getSyncWorkoutsList(), syncResult);
			}
		}
	}

	/**
	 * Handles updates/inserts for the Products. Also needs to remove any
	 * existing goals, keywords, and locations. Finally, all program
	 * associations.
	 * 
	 * @param uri
	 * @param messages
	 * @param syncResult
	 */
	private void updateProducts(Uri uri, List<FitnessBuilderProtos.Product> messages,
			SyncResult syncResult) {
		// Inserts or updates the product and rebuilds its program links. It then flushes the batch
		// before reading Access_Counts, so all queued rows are in the provider when the counts are
		// read. Level 1 goes to num_standard, 2 to num_grandfather and 3 to num_plus, and other
		// levels are ignored. Goal, location and keyword rows are deleted and re-queued, keyed by
		// the message's device id.
		for (FitnessBuilderProtos.Product message : messages) {
			long clientId = message.getDeviceId();
			if (message.hasDeviceAccessLevel()) {
				updateAccessLevel(clientId, message.getDeviceAccessLevel().getNumber(),
						Constants.ACCESS_TYPE.PRODUCT.name().toLowerCase());
			}
			ContentValues cv = SyncHelper.getContentValues(mContentResolver,
					message);
			long localId = contentRecordExists(uri, clientId);
			if (localId == -1) { // record does not exist
				syncResult.stats.numInserts++;
				Uri resultUri = mContentResolver.insert(uri, cv);
				localId = ContentUris.parseId(resultUri);
			} else {
				syncResult.stats.numUpdates++;
				mBatchOperation.add(ContentProviderOperation.newUpdate(
						ContentUris.withAppendedId(uri, localId)).withValues(
						cv).build());
			}
			// delete the existing programs for the product
			mContentResolver.delete(DataModel.Product_Program.CONTENT_URI,
					"product_id=" + localId, null);
			// add the program associations
			if (message.getSyncProgramsCount() > 0) {
				updateProductProgramAssociation(localId, message
						.getSyncProgramsList(), syncResult);
			}
			mBatchOperation.execute();
			
			// store the content counts per access level on the product
			Cursor c = mContentResolver.query(DataModel.Access_Counts.CONTENT_URI, new String[] { "access_level", "count" }, String.valueOf(localId), null, null);
			// cv is cleared and reused for the count columns, so the product update below writes
			// only the counts found.
			cv.clear();
			while (c.moveToNext()) {
				int accessLevel = c.getInt(0);
				int count = c.getInt(1);
				switch(accessLevel) {
					case 1:
						cv.put("num_standard", count);
						break;
					case 2:
						cv.put("num_grandfather", count);
						break;
					case 3:
						cv.put("num_plus", count);
						break;
				}
			}
			c.close();
			mContentResolver.update(ContentUris.withAppendedId(DataModel.Product.CONTENT_URI, localId), cv, null, null);
			// delete the goals for the product
			mContentResolver.delete(DataModel.Product_Goal.CONTENT_URI,
					"product_id=" + clientId, null);
			// delete the locations for the product
			mContentResolver.delete(DataModel.Product_Location.CONTENT_URI,
					"product_id=" + clientId, null);
			// delete the keywords for the product
			mContentResolver.delete(DataModel.Product_Keyword.CONTENT_URI,
					"product_id=" + clientId, null);

			// add the goals
			if (message.getSyncGoalsCount() > 0) {
				for (int x : message.getSyncGoalsList()) {
					ContentValues mGoalValues = new ContentValues();
					mGoalValues.put("product_id", clientId);
					mGoalValues.put("goal_id", x);
					mBatchOperation.add(ContentProviderOperation.newInsert(
							DataModel.Product_Goal.CONTENT_URI).withValues(mGoalValues)
							.build());
				}
			}
			// add the locations
			if (message.getSyncLocationsCount() > 0) {
				for (int x : message.getSyncLocationsList()) {
					ContentValues mLocalValues = new ContentValues();
					mLocalValues.put("product_id",
							clientId);
					mLocalValues.put("location_id", x);
					mBatchOperation.add(ContentProviderOperation
							.newInsert(DataModel.Product_Location.CONTENT_URI).withValues(
									mLocalValues).build());
				}
			}

			// add the keywords
			if (!TextUtils.isEmpty(message.getKeywords())) {
				ContentValues mKeywordValues = new ContentValues();
				mKeywordValues.put("product_id", clientId);
				mKeywordValues.put("keywords", message
						.getKeywords());
				mBatchOperation.add(ContentProviderOperation.newInsert(
						DataModel.Product_Keyword.CONTENT_URI).withValues(mKeywordValues)
						.build());
			}
		}
	}

	/**
	 * Updates the program associations for a product
	 * 
	 * @param productId
	 * @param data
	 * @param syncResult
	 */
	private void updateProductProgramAssociation(long productId,
			List<Integer> data, @SuppressWarnings("unused") SyncResult syncResult) {
		// Queues one Product_Program insert per program id; updateProducts has already deleted the
		// old links.
		for (int x : data) {
			ContentValues cv = new ContentValues();
			cv.put("product_id", productId);
			cv.put("program_id", (long) x);
			mBatchOperation.add(ContentProviderOperation
					.newInsert(DataModel.Product_Program.CONTENT_URI).withValues(cv)
					.build());
		}
	}

	/**
	 * Updates the workout associations for a program
	 * 
	 * @param programId
	 * @param data
	 * @param syncResult
	 */
	private void updateProgramWorkoutAssociation(long programId,
			List<Integer> data, @SuppressWarnings("unused") SyncResult syncResult) {
		// Queues one Program_Workout insert per workout id; updatePrograms has already deleted the
		// old links.
		for (int x : data) {
			ContentValues cv = new ContentValues();
			cv.put("program_id", programId);
			cv.put("workout_id", (long) x);
			mBatchOperation.add(ContentProviderOperation.newInsert(
					DataModel.Program_Workout.CONTENT_URI).withValues(cv).build());
		}
	}

	/**
	 * Inserts the next workouts for a workout.
	 * 
	 * @param workoutId
	 * @param data
	 * @param syncResult
	 */
	private void updateNextWorkout(long workoutId, List<FitnessBuilderProtos.NextWorkout> data,
			@SuppressWarnings("unused") SyncResult syncResult) {
		// Queues one Next_Workout insert per message, with workout_id set to the local workout id
		// after the message's own values are copied.
		for (FitnessBuilderProtos.NextWorkout x : data) {
			ContentValues cv = SyncHelper.getContentValues(mContentResolver, x);
			cv.put("workout_id", workoutId);
			mBatchOperation.add(ContentProviderOperation.newInsert(DataModel.Next_Workout.CONTENT_URI).withValues(cv).build());
		}
	}

	/**
	 * Updates the screens for a workout.
	 * 
	 * @param workoutId
	 * @param data
	 * @param syncResult
	 */
	private void updateWorkoutScreenAssociation(long workoutId,
			List<FitnessBuilderProtos.SyncWorkoutScreenAssociation> data, @SuppressWarnings("unused") SyncResult syncResult) {
		// Queues one Workout_Screen insert per association, with workout_id set to the local
		// workout id; updateWorkouts deleted the old rows first.
		for (FitnessBuilderProtos.SyncWorkoutScreenAssociation x : data) {
			ContentValues cv = SyncHelper.getContentValues(mContentResolver, x);
			cv.put("workout_id", workoutId);
			mBatchOperation.add(ContentProviderOperation.newInsert(
					DataModel.Workout_Screen.CONTENT_URI).withValues(cv).build());
		}
	}

	/**
	 * Updates the favorites table
	 * 
	 * @param data
	 * @param syncResult
	 */
	private void updateFavorites(List<FitnessBuilderProtos.Favorite> data,
			SyncResult syncResult) {
		// Deleted favorites are removed by server id through the batch. Others are matched by
		// server id: unknown ones are inserted at once together with their server_id, and known
		// ones get a batched update. client_id is stored only when the client's server id resolves
		// to a local id above 0.
		for (FitnessBuilderProtos.Favorite item : data) {
			String serverId = item.getServerId();
			if (item.getMarkDeleted()) {
				syncResult.stats.numDeletes++;
				mBatchOperation.delete(DataModel.Favorite.CONTENT_URI, serverId);
			} else {
				ContentValues values = SyncHelper.getContentValues(mContentResolver, item);
				if (item.hasClientId()) {
					long clientId = SyncHelper.getDeviceIdFromServerId(
							mContentResolver, DataModel.Clients.CONTENT_URI,
							item.getClientId());
					if (clientId > 0) {
						values.put("client_id", clientId);
					}
				}
				long result = SyncHelper.getDeviceIdFromServerId(mContentResolver, DataModel.Favorite.CONTENT_URI, serverId);

				if (result == -1) {
					syncResult.stats.numInserts++;
					values.put("server_id", serverId);
					Uri uri = mContentResolver.insert(DataModel.Favorite.CONTENT_URI, values);
					result = ContentUris.parseId(uri);
				} else {
					syncResult.stats.numUpdates++;
					mBatchOperation.add(ContentProviderOperation
							.newUpdate(
									ContentUris.withAppendedId(
											DataModel.Favorite.CONTENT_URI,
											result)).withValues(values).build());
				}
			}
		}
	}
	
	/**
	 * Updates the workout logs for the device
	 * 
	 * @param data
	 * @param syncResult
	 */
	private void updateWorkoutLogs(List<FitnessBuilderProtos.WorkoutLog> data,
			SyncResult syncResult) {
		// Follows the same delete, insert or update flow as favorites, but also maps workout
		// references and rebuilds the log's screens. A new log is inserted at once because its id
		// is needed for the screen rows.
		for (FitnessBuilderProtos.WorkoutLog item : data) {
			String serverId = item.getServerId();
			if (item.getMarkDeleted()) {
				syncResult.stats.numDeletes++;
				mBatchOperation.delete(DataModel.Workout_Log.CONTENT_URI, serverId);
			} else {
				ContentValues values = SyncHelper.getContentValues(mContentResolver, item);
				long clientId = -1;
				long result = SyncHelper.getDeviceIdFromServerId(mContentResolver, DataModel.Workout_Log.CONTENT_URI, serverId);
				if (item.hasClientId()) {
					clientId = SyncHelper.getDeviceIdFromServerId(mContentResolver, DataModel.Clients.CONTENT_URI, item.getClientId());
					if (clientId > 0) {
						values.put("client_id", clientId);
					}
				}
				// system workouts keep their device ids, my workouts are looked up by server id
				FitnessBuilderProtos.ObjectType type = item.getWorkoutType();
				// System workouts keep their product, program and workout device ids from the
				// message; my workouts have their workout_id looked up from My_Workouts.
				if (type ==  FitnessBuilderProtos.ObjectType.SYSTEM_WORKOUT) {
					values.put("product_id", item.getProductDeviceId());
					values.put("program_id", item.getProgramDeviceId());
					values.put("workout_id", item.getWorkoutDeviceId());
				} else {
					values.put("workout_id", SyncHelper.getDeviceIdFromServerId(mContentResolver, DataModel.My_Workouts.CONTENT_URI, item.getWorkoutId()));
				}
				values.put("workout_type", type.getNumber());
				
				if (result == -1) {
					syncResult.stats.numInserts++;
					values.put("server_id", serverId);
					Uri uri = mContentResolver.insert(DataModel.Workout_Log.CONTENT_URI, values);
					result = ContentUris.parseId(uri);
					// Only newly inserted logs with a client count toward the received-log
					// notification. The first such log sets the text from the client's stored
					// names, so first name A and last name B give from A B, and records that
					// client. A later new log from a different client switches to the
					// multiple-logs text and Long.MAX_VALUE; one from the same client changes
					// nothing.
					if (isCollectingNotifications && item.hasClientId()) {
						if (mLogReceivedMessage == null) {
							String firstName = null;
							String lastName = null;
							Cursor c = mContentResolver.query(ContentUris.withAppendedId(DataModel.Clients.CONTENT_URI, clientId), new String[] { "first_name", "last_name" }, null, null, null);
							if (c.moveToFirst()) {
								firstName = c.getString(0);
								lastName = c.getString(1);
							}
							c.close();
							// A missing first name becomes empty, and the last name is appended
							// only when non-empty.
							StringBuilder sb = new StringBuilder(firstName == null ? "" : firstName);
							if (!TextUtils.isEmpty(lastName)) {
								sb.append(String.format(" %s", lastName));
							}
							mLogReceivedMessage = String.format("from %s", sb.toString());
							mLogReceivedClientId = clientId;
						} else {
							if (mLogReceivedClientId != clientId) {
								mLogReceivedClientId = Long.MAX_VALUE;
								mLogReceivedMessage = "Multiple logs received.";
							}
						}
					}
					
				} else {
					syncResult.stats.numUpdates++;
					mBatchOperation.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(DataModel.Workout_Log.CONTENT_URI, result)).withValues(values).build());
				}
				// Screens are cleared for new and existing logs alike, using the local id held in
				// result, before the message's screens are inserted.
				mContentResolver.delete(DataModel.Workout_Log_Screens.CONTENT_URI, String.format("%s=%s", "workout_log_id", result), null);
				if (item.getScreensCount() > 0) {
					updateWorkoutLogScreenAssociation(result,
							item.getScreensList(), syncResult);
				}
			}
		}
	}

	/**
	 * Updates the repetitions history for the device
	 * 
	 * @param data
	 * @param syncResult
	 */
	private void updateHistoryReps(List<FitnessBuilderProtos.HistoryRep> data,
			SyncResult syncResult) {
		// Every rep, new or existing, is queued in the batch; no rep id is needed afterwards, so
		// none is inserted directly.
		for (FitnessBuilderProtos.HistoryRep item : data) {
			String serverId = item.getServerId();
			if (item.getMarkDeleted()) {
				syncResult.stats.numDeletes++;
				mBatchOperation.delete(DataModel.Reps_History.CONTENT_URI, serverId);
			} else {
				ContentValues values = SyncHelper.getContentValues(mContentResolver, item);
				// Matched by server id through the qualified rep_history.server_id column. System
				// screens keep their device id, and my screens are looked up from My_Screens.
				long result = SyncHelper.getDeviceIdFromServerId(mContentResolver, DataModel.Reps_History.CONTENT_URI, serverId, "rep_history.server_id");
				FitnessBuilderProtos.ObjectType type = item.getScreenType();
				if (type == FitnessBuilderProtos.ObjectType.SYSTEM_SCREEN) {
					values.put("screen_id", item.getScreenDeviceId());
				} else {
					values.put("screen_id", SyncHelper.getDeviceIdFromServerId(mContentResolver, DataModel.My_Screens.CONTENT_URI, item.getScreenId()));
				}
				values.put("screen_type", type.getNumber());
				long workoutLogId = SyncHelper.getDeviceIdFromServerId(mContentResolver, DataModel.Workout_Log.CONTENT_URI, item.getWorkoutLogId());
				// A workoutLogId above 0 means the parent log exists locally. Its workout id is
				// then copied, and its product and program ids too when the log's workout_type is
				// 2; otherwise none of these come from the log.
				if (workoutLogId > 0) {
					values.put("workout_log_id", workoutLogId);
					Cursor c = mContentResolver
							.query(
									ContentUris
											.withAppendedId(
													DataModel.Workout_Log.CONTENT_URI,
													workoutLogId),
									new String[] {
											"workout_id",
											"workout_type",
											"product_id",
											"program_id" },
									null, null, null);
					if (c.moveToFirst()) {
						values.put("workout_id", c.getLong(0));
						if (c.getInt(1) == 2) {
							values.put("product_id", c.getLong(2));
							values.put("program_id", c.getLong(3));
						}
					}
					c.close();
				}
				
				values.put("workout_type", item.getWorkoutType().getNumber());
				
				if (result == -1) {
					syncResult.stats.numInserts++;
					values.put("server_id", serverId);
					mBatchOperation.add(ContentProviderOperation.newInsert(DataModel.Reps_History.CONTENT_URI).withValues(values).build());
				} else {
					syncResult.stats.numUpdates++;
					mBatchOperation.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(DataModel.Reps_History.CONTENT_URI, result)).withValues(values).build());
				}
			}
		}
	}

	/**
	 * Updates the shared workout summary table.
	 */
	private void updateMySharedWorkouts(List<FitnessBuilderProtos.SharedWorkoutSummary> myWorkouts,
			SyncResult syncResult) {
		// Deleted summaries are removed by server id. Others are inserted at once when their
		// server id is unknown, or else given a batched update.
		for (FitnessBuilderProtos.SharedWorkoutSummary myWorkout : myWorkouts) {
			String serverId = myWorkout.getServerId();
			if (myWorkout.getMarkDeleted()) {
				syncResult.stats.numDeletes++;
				mBatchOperation.delete(DataModel.Shared_Workout_Summary.CONTENT_URI,
						serverId);
			} else {
				ContentValues values = SyncHelper.getContentValues(
						mContentResolver, myWorkout);
				long result = SyncHelper.getDeviceIdFromServerId(
						mContentResolver, DataModel.Shared_Workout_Summary.CONTENT_URI,
						serverId);

				if (result == -1) {
					syncResult.stats.numInserts++;
					values.put("server_id", serverId);
					Uri resultUri = mContentResolver.insert(DataModel.Shared_Workout_Summary.CONTENT_URI, values);
					result = ContentUris.parseId(resultUri);
					// The first new share in a run sets From followed by the sender name. Any
					// further new share replaces that with the generic shared-workouts text.
					if (isCollectingNotifications) {
						if (mShareReceivedMessage == null) {
							mShareReceivedMessage = String.format("From %s", myWorkout.getSenderName());
						} else {
							mShareReceivedMessage = "You have shared workouts";
						}
					}
				} else {
					syncResult.stats.numUpdates++;
					mBatchOperation.add(ContentProviderOperation
							.newUpdate(
									ContentUris.withAppendedId(
											DataModel.Shared_Workout_Summary.CONTENT_URI,
											result)).withValues(values).build());
				}
			}
		}

	}

	/**
	 * Inserts into the Workout Log screen association table. Previous screens
	 * have already been deleted.
	 * 
	 * @param workoutLogId
	 * @param data
	 * @param syncResult
	 */
	private void updateWorkoutLogScreenAssociation(long workoutLogId,
			List<FitnessBuilderProtos.SyncWorkoutLogScreenAssociation> data, SyncResult syncResult) {
		// Inserts each screen row at once, not batched. My screens are mapped from server id to
		// local id, and system screens keep the device id from the message.
		for (FitnessBuilderProtos.SyncWorkoutLogScreenAssociation x : data) {
			long deviceScreenId;
			if (x.getType() == FitnessBuilderProtos.ObjectType.MY_SCREEN) {
				deviceScreenId = SyncHelper.getDeviceIdFromServerId(mContentResolver, DataModel.My_Screens.CONTENT_URI, x.getServerId());
			} else {
				deviceScreenId = x.getDeviceId();
			}
			ContentValues cv = SyncHelper.getContentValues(mContentResolver, x);
			cv.put("screen_type", x.getType()
					.getNumber());
			cv.put("workout_log_id",
					workoutLogId);
			cv.put("screen_id", deviceScreenId);
			syncResult.stats.numInserts++;
			mContentResolver.insert(DataModel.Workout_Log_Screens.CONTENT_URI, cv);
		}
	}

	/**
	 * Helper method that takes a content URI and queries it for the existence
	 * of a record
	 * 
	 * @param uri
	 * @param clientId
	 * @return -1 if record does not exist, otherwise returns the clientId
	 */
	private long contentRecordExists(Uri uri, long clientId) {
		// Queries the row whose _id equals the given id and returns that same id when it exists,
		// because server content keeps the server's device id as the local _id; otherwise it
		// returns -1.
		Cursor c = mContentResolver.query(
				ContentUris.withAppendedId(uri, clientId),
				new String[] { "_id" }, null, null, null);
		boolean hasResults = c.moveToFirst();
		c.close();
		return !hasResults ? -1 : clientId;
	}

	@Override
	public void onSyncCanceled() {
		// Removes the notification under id 42, whether it shows progress or an error, then hands
		// the cancel to the base class.
		mNotificationManager.cancel(42);
		super.onSyncCanceled();
	}

}
