/*
 * Takes the picture left as pic.jpg in the external cache directory and decodes it through
 * FileUtils.TranslateInputStream. It writes the bitmap as PNG through TranslateOutputStream to
 * pic.jpg in the profile storage directory. If the internet is available, it then uploads the
 * bitmap as the user's profile image. A missing file or failed decode is logged and ends the work;
 * write and upload errors are printed and do not stop later steps.
 */
package com.mirotec.fitnessbuilder.service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.mirotec.fitnessbuilder.api.APICaller;
import com.mirotec.fitnessbuilder.image_downloader.FBImageInfo;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;
import com.mirotec.fitnessbuilder.utils.FileUtils;
import com.mirotec.fitnessbuilder.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.client.ClientProtocolException;

public class UploadProfilePicService extends IntentService {

	public UploadProfilePicService() {
		super("UploadProfilePicService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		SettingsHelper mSettingsHelper = SettingsHelper.getInstance(getApplicationContext());
		APICaller mAPICaller = APICaller.getInstance(getApplicationContext());
		
		File file = new File(getApplicationContext().getExternalCacheDir(), "pic.jpg");
		if(!file.exists()) {
			Log.i("UploadProfilePic", "No image found");
		} else {
			Bitmap uploadBitmap = null;
			// try-with-resources closes the stream; an IOException leaves the bitmap null, which
			// leads to the decode-error log.
			try (InputStream in = new FileUtils.TranslateInputStream(file)) {
				uploadBitmap = BitmapFactory.decodeStream(in);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(uploadBitmap == null) {
				Log.i("UploadProfilePic", "Error decoding file");
			} else {
				
				final File saveFile = new File(Utils.
						getRootStorageDirectory(getApplicationContext(), FBImageInfo.ImageType.PROFILE), "pic.jpg");
				try (OutputStream out = new FileUtils.TranslateOutputStream(saveFile)) {
					// The local copy is written before any upload, so it exists even when offline.
					uploadBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// No retry happens here: when offline, nothing is uploaded.
				if(mSettingsHelper.isInternetAvailable()) {
					try {
						mAPICaller.uploadImage(uploadBitmap, mSettingsHelper.getUser(), FBImageInfo.ImageType.PROFILE);
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// The bitmap is recycled after the upload attempt and must not be used after
					// this point.
					uploadBitmap.recycle();
				}											
			}
		}
	}
}
