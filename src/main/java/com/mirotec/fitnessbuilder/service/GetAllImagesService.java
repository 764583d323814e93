/*
 * Downloads every image the database refers to as a long-running started service, showing progress
 * in an ongoing notification. Each start spawns a thread that queries image, client,
 * private-screen and shared-screen names. Each non-empty name yields a full image entry and a "t_"
 * thumbnail entry, and these are downloaded in batches of twenty. Tapping the notification sends
 * an ACTION_SHUTDOWN start back to this service, which clears the static continueRun flag and
 * stops the downloader. The worker sees the flag between cursor rows and aborts.
 */
package com.mirotec.fitnessbuilder.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.http.AndroidHttpClient;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.mirotec.fitnessbuilder.image_downloader.FBImageDownloadQueue;
import com.mirotec.fitnessbuilder.image_downloader.FBImageInfo;
import com.mirotec.fitnessbuilder.utils.FileUtils;
import com.mirotec.fitnessbuilder.utils.Utils;
import com.mirotec.platform.model.DataModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class GetAllImagesService extends Service {

	/**
	 * This is static. A shutdown sets it to false and each new start sets it back to true.
	 */
	private static boolean continueRun = true;

	private FBImageDownloadQueue mImageDownloader;
	private NotificationManager mNotificationManager;
	private Notification mNotification;
	private Notification mErrorNotification;
	private AndroidHttpClient mClient;
	/**
	 * Pending batch of image entries, shared between the cursor loop and downloadImages and
	 * cleared after each batch.
	 */
	private ArrayList<FBImageInfo> imageNames;
	private ContentResolver mContentResolver;
	/**
	 * index counts cursor rows seen across all four queries and total is twice the row count, and
	 * together they drive the progress percentage.
	 */
	private int index = 0;
	private int total = 0;
	File mRootDirectory;
	PendingIntent mPendingIntent;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The shutdown action comes from mPendingIntent on the notification; any other start,
		// including the null intent of a sticky restart, begins a new download run.
		if (intent != null && "android.intent.action.ACTION_SHUTDOWN".equals(intent.getAction())) {
			continueRun = false;
			shutdown();
		} else {
			continueRun = true;
			// Each non-shutdown start launches its own thread, so two starts close together run
			// two workers over the same fields.
			new Thread(new Runnable() {

				@Override
				public void run() {
					onHandleIntent(intent);
				}
			}).start();
		}

		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Safe to call before any run, because each member is null-checked; cancel(43) removes the
	 * progress notification posted under that id.
	 */
	private void shutdown() {

		if (mImageDownloader != null) {
			mImageDownloader.stopDownload();
		}
		if (mNotificationManager != null)
			mNotificationManager.cancel(43);

		stopSelf();
	}

	/**
	 * Sets up the client, downloader and notification, then walks the four queries in order. The
	 * finally block always closes the HTTP client and stops the service, whether the run finishes,
	 * is stopped or fails.
	 */
	protected void onHandleIntent(Intent startIntent) {

		mRootDirectory = Utils.getRootStorageDirectory(getApplicationContext(), FBImageInfo.ImageType.STATIC);
		mClient = AndroidHttpClient.newInstance("Android");
		imageNames = new ArrayList<FBImageInfo>();
		mContentResolver = getApplicationContext().getContentResolver();
		mImageDownloader = FBImageDownloadQueue.getBackgroundInstance(getApplicationContext());

		// Get NotificationManager reference
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Intent intent = new Intent(getApplicationContext(), GetAllImagesService.class);
		intent.setAction("android.intent.action.ACTION_SHUTDOWN");
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent, so the notification always
		// carries the current shutdown request.
		mPendingIntent = PendingIntent.getService(getApplicationContext(), 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		initializeNotifications();

		total = getTotalImages(); // times 2 for get images
		mNotificationManager.notify(43, mNotification);
		try {

			Cursor c = mContentResolver.query(DataModel.Images.CONTENT_URI, new String[] { "fileName" }, null, null,
					null);
			setImagesToDownload(c, FBImageInfo.ImageType.STATIC);
			c.close();

			// Client Pictures
			c = mContentResolver.query(DataModel.Clients.CONTENT_URI, new String[] { "photo" }, null, null, null);
			setImagesToDownload(c, FBImageInfo.ImageType.CLIENT);
			c.close();

			// Workout Pictures
			c = mContentResolver.query(DataModel.My_Screens.CONTENT_URI, new String[] { "imageName" },
					"isShared is null or isShared =0", null, null);
			setImagesToDownload(c, FBImageInfo.ImageType.CUSTOM);
			c.close();

			// Workout Shared Pictures
			c = mContentResolver.query(DataModel.My_Screens.CONTENT_URI, new String[] { "imageName" }, "isShared =1",
					null, null);
			setImagesToDownload(c, FBImageInfo.ImageType.SHARED);
			c.close();

			// Remaining thumbnails to download
			if (imageNames.size() > 0) {
				mImageDownloader.setImagesToDownload(imageNames);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mClient != null)
				mClient.close();
			shutdown();
		}
	}

	private void initializeNotifications() {
		mNotification = new Notification(android.R.drawable.stat_sys_download, "FitnessBuilder Downloading...",
				System.currentTimeMillis());
		mNotification.flags |= Notification.FLAG_ONGOING_EVENT;

		mNotification
				.setLatestEventInfo(getApplicationContext(), "FitnessBuilder Image Download", "connecting...", mPendingIntent);

		mErrorNotification = new Notification(android.R.drawable.stat_notify_error, "Error downloading",
				System.currentTimeMillis());

		// The error notification copies the ongoing flag and adds auto-cancel, so a tap dismisses
		// it.
		mErrorNotification.flags = mNotification.flags | Notification.FLAG_AUTO_CANCEL;

	}

	/**
	 * Each non-empty name adds two entries, so the list grows by two and reaches the batch size of
	 * twenty after ten named rows. The cursor is closed here before throwing, and the caller then
	 * closes it again.
	 */
	private void setImagesToDownload(Cursor c, FBImageInfo.ImageType imageType) throws IOException {
		while (c.moveToNext()) {
			if (!continueRun) {
				c.close();
				throw new IOException("Stop downloading exception");
			}

			index++;
			String name = c.getString(0);
			if (!TextUtils.isEmpty(name)) {
				imageNames.add(FBImageDownloadQueue.makeImageInfo(imageType, name));
				imageNames.add(FBImageDownloadQueue.makeImageInfo(imageType, "t_" + name));
			}

			if (index % 30 == 0) {
				// Example: 150 rows give total 300, so at index 30 the percent is 30*2/300*100 =
				// 20.
				float percent = ((float) index * 2 / (float) total) * 100.0f;
				mNotification.setLatestEventInfo(getApplicationContext(), "FitnessBuilder Image Download",
						(int) percent + "% complete (tap to stop)", mPendingIntent);
				mNotificationManager.notify(43, mNotification);
			}

			// Because entries arrive in pairs, this fires when the size is exactly 20, and the
			// batch is downloaded on this thread before the loop continues.
			if (imageNames.size() > 19) {
				downloadImages(imageNames);
				imageNames.clear();
			}
		}
	}

	private int getTotalImages() {

		Cursor c = mContentResolver.query(DataModel.Images.CONTENT_URI, new String[] { "fileName" }, null, null, null);
		int count = c.getCount();
		c.close();

		// Workout Pictures
		c = mContentResolver.query(DataModel.My_Screens.CONTENT_URI, new String[] { "imageName" }, null, null, null);
		count += c.getCount();
		c.close();

		// Client Pictures
		c = mContentResolver.query(DataModel.Clients.CONTENT_URI, new String[] { "photo" }, null, null, null);
		count += c.getCount();
		c.close();
		// Doubled here, which is why the progress formula also doubles index.
		return count * 2;
	}

	/**
	 * Downloads each entry in the list, one at a time, with the shared client. A file that already
	 * exists and is not empty is skipped.
	 */
	private void downloadImages(ArrayList<FBImageInfo> images) {
		for( FBImageInfo imageInfo : images ) {
			File file = new File(FBImageDownloadQueue.getRootDirectory(imageInfo, mRootDirectory), imageInfo.getFilename());
			if (file.exists() && file.length() > 0) {
				continue;
			}
			HttpGet getRequest = null;
			try {
				getRequest = new HttpGet(imageInfo.getUri().toString());

				HttpResponse response = mClient.execute(getRequest);
				final int statusCode = response.getStatusLine().getStatusCode();
				// A non-200 response aborts the request and moves on without creating the file.
				if (statusCode != HttpStatus.SC_OK) {
					Log.w("ImageDownloaderServiceHelper", "Error " + statusCode + " while retrieving bitmap from "
							+ imageInfo.getFilename());
					getRequest.abort();
					continue;
				}

				HttpEntity entity = response.getEntity();
				if (entity != null) {
					InputStream inputStream = null;
					OutputStream out = null;
					try {
						inputStream = entity.getContent();
						out = new FileOutputStream(file);
						byte[] buf = new byte[1024];
						int len = 0;
						while ((len = inputStream.read(buf)) > 0) {
							// translateBuffer runs on the whole buffer before the first len bytes
							// are written, so the stored file is not a raw copy of the response.
							FileUtils.translateBuffer(buf);
							out.write(buf, 0, len);

						}
					} finally {
						if (out != null)
							out.close();
						if (inputStream != null)
							inputStream.close();
					}
					entity.consumeContent();
				}
			} catch (Exception e) {
				if (getRequest != null) {
					getRequest.abort();
				}
				// A failed transfer deletes the partial file, so the exists-and-non-empty check
				// will not skip it next time.
				file.delete();
				e.printStackTrace();
				Log.w("GetAllImagesService", "Error while retrieving bitmap from " + imageInfo.getUri().toString());

			}
		}
	}
}
