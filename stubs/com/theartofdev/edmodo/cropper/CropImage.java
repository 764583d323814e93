// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo:android-image-cropper), which no
// registry serves: only the members the app calls. Picking goes to the device's gallery apps
// (no camera); the result of a crop travels as a parcelable ActivityResult.
package com.theartofdev.edmodo.cropper;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class CropImage {

    /** The request code the picker result comes back under. */
    private static final int PICK_IMAGE_REQUEST_CODE = 200;

    private CropImage() {
    }

    /** One intent per app that answers action for images; document pickers only if asked. */
    public static List<Intent> getGalleryIntents(PackageManager packageManager, String action, boolean includeDocuments) {
        Intent galleryIntent = Intent.ACTION_GET_CONTENT.equals(action)
                ? new Intent(action)
                : new Intent(action, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryIntent.setType("image/*");
        List<Intent> intents = new ArrayList<>();
        for (ResolveInfo info : packageManager.queryIntentActivities(galleryIntent, 0)) {
            if (!includeDocuments && info.activityInfo.packageName.equals("com.android.documentsui")) {
                continue;
            }
            Intent intent = new Intent(galleryIntent);
            intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            intent.setPackage(info.activityInfo.packageName);
            intents.add(intent);
        }
        return intents;
    }

    /** Opens a chooser of gallery apps; the pick comes back under request code 200. */
    public static void startPickImageActivity(Activity activity) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(pick, null), PICK_IMAGE_REQUEST_CODE);
    }

    /** The picked image's uri (gallery picks only: there is no camera capture here). */
    public static Uri getPickImageResultUri(Context context, Intent data) {
        return data != null ? data.getData() : null;
    }

    /** True when the uri can't be read yet and reading external storage is not granted. */
    public static boolean isReadExternalStoragePermissionsRequired(Context context, Uri uri) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && !canRead(context, uri);
    }

    private static boolean canRead(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static ActivityResult getActivityResult(Intent data) {
        return data != null ? (ActivityResult) data.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT") : null;
    }

    /** A crop result that can travel in an Intent (the bitmap does not travel). */
    public static final class ActivityResult extends CropImageView.CropResult implements Parcelable {

        private final float[] cropPoints;
        private final Rect cropRect;
        private final int rotation;

        public ActivityResult(Bitmap bitmap, Uri uri, Exception error, float[] cropPoints, Rect cropRect,
                int rotation, int sampleSize) {
            super(uri, error, sampleSize);
            this.cropPoints = cropPoints;
            this.cropRect = cropRect;
            this.rotation = rotation;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(getUri(), flags);
            dest.writeSerializable(getError());
            dest.writeFloatArray(cropPoints);
            dest.writeParcelable(cropRect, flags);
            dest.writeInt(rotation);
            dest.writeInt(getSampleSize());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
            @Override
            public ActivityResult createFromParcel(Parcel in) {
                Uri uri = in.readParcelable(Uri.class.getClassLoader());
                Exception error = (Exception) in.readSerializable();
                float[] points = in.createFloatArray();
                Rect rect = in.readParcelable(Rect.class.getClassLoader());
                int rotation = in.readInt();
                int sampleSize = in.readInt();
                return new ActivityResult(null, uri, error, points, rect, rotation, sampleSize);
            }

            @Override
            public ActivityResult[] newArray(int size) {
                return new ActivityResult[size];
            }
        };
    }
}
