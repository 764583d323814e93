/*
 * Background loader that downloads the image at one URL and returns it as a Bitmap. A new
 * downloader helper is created on each load, so no state carries over between loads.
 */
package com.mirotec.fitnessbuilder.loaders;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.valmerix.image_downloader.ImageDownloaderServiceHelper;

public class DownloadImage extends AsyncLoader<Bitmap> {
	

	
	private String mUrl;
	public DownloadImage(Context context, String url) {
		super(context);
		mUrl = url;
	}

	@Override
	public Bitmap loadInBackground() {
		ImageDownloaderServiceHelper imageDownloader = new ImageDownloaderServiceHelper();
		return imageDownloader.downloadBitmap(Uri.parse(mUrl));
	}

}
