package com.valmerix.image_downloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one image over HTTP: as a bitmap, or into a file.
 */
public class ImageDownloaderServiceHelper {

	private static final String TAG = "ImageDownloaderServiceHelper";
	private static final int TIMEOUT_MS = 30 * 1000;

	/** The image at this address, or null when it cannot be fetched or decoded. */
	public Bitmap downloadBitmap(Uri uri) {
		HttpURLConnection connection = null;
		try {
			connection = open(uri);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.w(TAG, "Error " + connection.getResponseCode() + " while retrieving bitmap from " + uri);
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.w(TAG, "Error while retrieving bitmap from " + uri, e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Writes the image at this address to the file through the given stream maker. Returns false,
	 * and leaves no file, when the server does not answer with the image.
	 */
	public boolean downloadToFile(Uri uri, File file, OutputStreamFactory streams) {
		HttpURLConnection connection = null;
		try {
			connection = open(uri);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.w(TAG, "Error " + connection.getResponseCode() + " while retrieving " + uri);
				return false;
			}
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			InputStream in = connection.getInputStream();
			OutputStream out = streams.open(file);
			try {
				byte[] buf = new byte[4096];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
			return true;
		} catch (IOException e) {
			Log.w(TAG, "Error while retrieving " + uri, e);
			file.delete();
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static HttpURLConnection open(Uri uri) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
		connection.setConnectTimeout(TIMEOUT_MS);
		connection.setReadTimeout(TIMEOUT_MS);
		return connection;
	}

	/** Opens the stream a downloaded file is written through. */
	public interface OutputStreamFactory {
		OutputStream open(File file) throws IOException;
	}

	/** Plain file output. */
	public static final OutputStreamFactory PLAIN_FILE = new OutputStreamFactory() {
		@Override
		public OutputStream open(File file) throws IOException {
			return new FileOutputStream(file);
		}
	};
}
