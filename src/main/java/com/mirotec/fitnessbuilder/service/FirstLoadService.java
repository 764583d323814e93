/*
 * Runs the first-launch setup on a worker thread. It makes sure the local database exists and
 * copies the bundled thumbnail assets into the static image directory, skipping files that are
 * already there. It then sets the API's static URL prefix, resets the install date, and broadcasts
 * ACTION_FINISHED. The broadcast is sent even when the copy or the network step fails.
 */
package com.mirotec.fitnessbuilder.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.res.AssetManager;

import com.mirotec.fitnessbuilder.api.APICaller;
import com.mirotec.fitnessbuilder.image_downloader.FBImageInfo;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;
import com.mirotec.fitnessbuilder.utils.FileUtils;
import com.mirotec.fitnessbuilder.utils.Utils;
import com.mirotec.platform.model.DatabaseHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class FirstLoadService extends IntentService {

	/**
	 * Action of the broadcast sent once onHandleIntent has finished, so listeners can tell that
	 * setup is done.
	 */
	public static final String ACTION_FINISHED = "com.mirotec.fitnessbuilder.FirstLoadService";

	public FirstLoadService() {
		super("FirstLoadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		DatabaseHelper dbHelper = new DatabaseHelper(getApplicationContext());
		// The database is created before anything else so that later steps and listeners find it
		// in place.
		dbHelper.createDBIfNotExists();

		AssetManager assetManager = getAssets();
		// mkdirs makes the directory if it is missing, so new File(targetDirectory, src) below has
		// a parent to write into.
		File targetDirectory = Utils.getRootStorageDirectory(getApplicationContext(), FBImageInfo.ImageType.STATIC);
		targetDirectory.mkdirs();
		try {
			String[] sourceFiles = assetManager.list("screen_images/thumbs");

			for (String src: sourceFiles) {
				File targetFile = new File(targetDirectory, src);
				String sourceFile = String.format("%s/%s", "screen_images/thumbs", src);

				// Existing files are never overwritten, which makes the copy safe to repeat after
				// a partial earlier run.
				if (targetFile.exists()) {
					continue;
				}

				BufferedOutputStream out = null;
				BufferedInputStream in = null;
				// copied turns true only after flush and close succeed, so the finally block can
				// tell a finished copy from a failed one.
				boolean copied = false;
				try {
					out = new BufferedOutputStream(new FileUtils.TranslateOutputStream(targetFile));
					in = new BufferedInputStream(assetManager.open(sourceFile, AssetManager.ACCESS_STREAMING));
					byte[] buf = new byte[1024];
					int len = 0;
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
					}
					out.flush();
					out.close();
					copied = true;
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException ignored) {
						}
					}
					// On failure the partial target is closed and deleted, so the exists() check
					// on the next run does not skip it.
					if (!copied) {
						if (out != null) {
							try {
								out.close();
							} catch (IOException ignored) {
							}
						}
						targetFile.delete();
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			APICaller.getInstance(getApplicationContext()).setStaticUrlPrefix(getApplicationContext());
			SettingsHelper.getInstance(getApplicationContext()).setInstallDate(-1);
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		Intent bIntent = new Intent(ACTION_FINISHED);
		sendBroadcast(bIntent);
	}
}
