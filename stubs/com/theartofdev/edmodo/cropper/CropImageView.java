// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo:android-image-cropper), which no
// registry serves: only the members the app calls. It shows the image (turned by rotateImage)
// and hands it back uncropped: the crop window is always the whole image.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageView extends ImageView {

    /** How the output is sized; the stand-in keeps the image's own size. */
    public enum RequestSizeOptions {
        /**
         * Only NONE exists here, while the library also has resizing choices such as RESIZE_INSIDE
         * and RESIZE_EXACT, which scale the output to the requested width and height.
         */
        NONE
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    /** The outcome of a crop: where it was saved, or the error, and the load sample size. */
    public static class CropResult {
        private final Uri uri;
        private final Exception error;
        private final int sampleSize;

        CropResult(Uri uri, Exception error, int sampleSize) {
            this.uri = uri;
            this.error = error;
            this.sampleSize = sampleSize;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }

        public int getSampleSize() {
            return sampleSize;
        }
    }

    /** Images are decoded at most this many pixels on a side. */
    private static final int MAX_SIDE = 2048;

    private OnCropImageCompleteListener cropImageCompleteListener;
    private OnSetImageUriCompleteListener setImageUriCompleteListener;
    private Bitmap bitmap;
    private int imageWidth;
    private int imageHeight;
    private int sampleSize = 1;
    private int rotatedDegrees;
    private int aspectRatioX;
    private int aspectRatioY;
    /** A newer crop request makes the results of earlier ones stale. */
    private int cropRequest;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        cropImageCompleteListener = listener;
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        setImageUriCompleteListener = listener;
    }

    /** Kept only: the stand-in has no crop window to shape. */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
    }

    public void setImageUriAsync(final Uri uri) {
        final Context context = getContext().getApplicationContext();
        new Thread(() -> {
            Bitmap decoded = null;
            Exception error = null;
            int sample = 1;
            int width = 0;
            int height = 0;
            try {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    BitmapFactory.decodeStream(in, null, bounds);
                }
                while (bounds.outWidth / sample > MAX_SIDE || bounds.outHeight / sample > MAX_SIDE) {
                    sample *= 2;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = sample;
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    decoded = BitmapFactory.decodeStream(in, null, options);
                }
                if (decoded == null) {
                    throw new IOException("Cannot decode an image from " + uri);
                }
                width = bounds.outWidth;
                height = bounds.outHeight;
            } catch (Exception e) {
                error = e;
            }
            final Bitmap result = decoded;
            final Exception failure = error;
            final int resultSample = sample;
            final int resultWidth = width;
            final int resultHeight = height;
            post(() -> {
                if (result != null) {
                    bitmap = result;
                    imageWidth = resultWidth;
                    imageHeight = resultHeight;
                    sampleSize = resultSample;
                    rotatedDegrees = 0;
                    setImageBitmap(result);
                }
                if (setImageUriCompleteListener != null) {
                    setImageUriCompleteListener.onSetImageUriComplete(this, uri, failure);
                }
            });
        }).start();
    }

    public void rotateImage(int degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        rotatedDegrees = ((rotatedDegrees + degrees) % 360 + 360) % 360;
        setImageBitmap(bitmap);
    }

    public int getRotatedDegrees() {
        return rotatedDegrees;
    }

    /** The whole image, in the loaded image's coordinates. */
    public Rect getCropRect() {
        return bitmap == null ? null : new Rect(0, 0, imageWidth, imageHeight);
    }

    /** The corners of the whole image: top-left, top-right, bottom-right, bottom-left. */
    public float[] getCropPoints() {
        return new float[] {0, 0, imageWidth, 0, imageWidth, imageHeight, 0, imageHeight};
    }

    /** Reports the shown image, uncropped, without saving it. */
    public void getCroppedImageAsync() {
        final int request = ++cropRequest;
        // The result carries no bitmap and a null uri, where the library's result for this call
        // holds the cropped bitmap; with no image loaded, it carries an IllegalStateException
        // instead.
        post(() -> deliver(request, new CropResult(null, bitmap == null ? new IllegalStateException("No image") : null, sampleSize)));
    }

    /** Saves the shown image, uncropped, to uri and reports where it went. */
    public void saveCroppedImageAsync(final Uri uri, final Bitmap.CompressFormat format, final int quality,
            int reqWidth, int reqHeight, RequestSizeOptions options) {
        // The format and quality are used, but reqWidth, reqHeight and options are ignored, so the
        // file keeps the shown image's size, while the library resizes the crop to them.
        final int request = ++cropRequest;
        final Bitmap image = bitmap;
        final Context context = getContext().getApplicationContext();
        new Thread(() -> {
            Exception error = null;
            try {
                if (image == null) {
                    throw new IllegalStateException("No image");
                }
                try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                    if (out == null || !image.compress(format, quality, out)) {
                        throw new IOException("Cannot write the image to " + uri);
                    }
                }
            } catch (Exception e) {
                error = e;
            }
            final Exception failure = error;
            post(() -> deliver(request, new CropResult(failure == null ? uri : null, failure, sampleSize)));
        }).start();
    }

    private void deliver(int request, CropResult result) {
        if (request == cropRequest && cropImageCompleteListener != null) {
            cropImageCompleteListener.onCropImageComplete(this, result);
        }
    }
}
