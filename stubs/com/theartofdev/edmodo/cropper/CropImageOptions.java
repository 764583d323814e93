// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo:android-image-cropper), which no
// registry serves: only the members the app reads. The output options of a crop: a new temp file,
// JPEG at quality 90, at the image's own size.
package com.theartofdev.edmodo.cropper;

import android.graphics.Bitmap;
import android.net.Uri;

public class CropImageOptions {

    public Uri outputUri = Uri.EMPTY;
    public Bitmap.CompressFormat outputCompressFormat = Bitmap.CompressFormat.JPEG;
    public int outputCompressQuality = 90;
    public int outputRequestWidth;
    public int outputRequestHeight;
    public CropImageView.RequestSizeOptions outputRequestSizeOptions = CropImageView.RequestSizeOptions.NONE;
}
