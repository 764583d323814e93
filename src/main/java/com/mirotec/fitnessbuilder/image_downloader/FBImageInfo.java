package com.mirotec.fitnessbuilder.image_downloader;

import android.net.Uri;

/**
 * One image the older screens show: its kind (which decides where it is fetched from and where it
 * is kept on the device), its file name and the address it is fetched from.
 */
public class FBImageInfo {

	/** The kinds of images the older API serves; each is kept in a folder of its own. */
	public enum ImageType {
		/** exercise pictures and product art of the content, under the static url prefix */
		STATIC,
		/** the home screen's weekly pictures, from the same place */
		STATIC_HOME,
		/** the user's own exercise pictures */
		CUSTOM,
		/** pictures that came with shared workouts, and the senders' profile pictures */
		SHARED,
		/** client pictures */
		CLIENT,
		/** the user's profile picture */
		PROFILE,
		/** the trainer's logo */
		LOGO,
		/** news pictures */
		NEWS,
		/** news pictures on the home screen */
		NEWS_HOME,
		/** nothing to fetch */
		INVALID
	}

	private final ImageType mType;
	private final String mFilename;
	private final Uri mUri;

	public FBImageInfo(ImageType type, String filename, Uri uri) {
		mType = type;
		mFilename = filename;
		mUri = uri;
	}

	public ImageType getType() {
		return mType;
	}

	public String getFilename() {
		return mFilename;
	}

	/** Where the image is fetched from; null for an INVALID image. */
	public Uri getUri() {
		return mUri;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof FBImageInfo)) {
			return false;
		}
		FBImageInfo other = (FBImageInfo) o;
		return mType == other.mType && (mFilename == null ? other.mFilename == null : mFilename.equals(other.mFilename));
	}

	@Override
	public int hashCode() {
		return mType.hashCode() * 31 + (mFilename == null ? 0 : mFilename.hashCode());
	}

	@Override
	public String toString() {
		return mType + "/" + mFilename;
	}
}
