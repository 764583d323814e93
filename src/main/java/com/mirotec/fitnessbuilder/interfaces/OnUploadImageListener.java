/*
 * Callback that takes an image type, a file path and an ImageView for an upload; the view is held
 * weakly, so the listener does not keep it alive.
 */
package com.mirotec.fitnessbuilder.interfaces;

import android.widget.ImageView;

import com.mirotec.fitnessbuilder.image_downloader.FBImageInfo;

import java.lang.ref.WeakReference;

public interface OnUploadImageListener {
	public void uploadImage(FBImageInfo.ImageType type, String path, WeakReference<ImageView> imageView);
	
}
