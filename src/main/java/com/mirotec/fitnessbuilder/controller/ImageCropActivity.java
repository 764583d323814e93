/*
 * Lets the user crop and rotate an image given by URI, then returns the crop to the calling
 * activity. The static factories put the source URI, and optionally an aspect ratio, into the
 * intent. initialize reads those extras and starts loading the image asynchronously. The crop menu
 * item starts an async save to an output URI, and the completion callback packs the saved URI,
 * error, crop geometry and sample size into the result intent before finishing. The crop view's
 * listeners are attached only between onStart and onStop, so callbacks reach the activity only
 * while it is started.
 */
package com.mirotec.fitnessbuilder.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageOptions;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;

public class ImageCropActivity extends ToolbarActivity implements CropImageView.OnCropImageCompleteListener,
        CropImageView.OnSetImageUriCompleteListener {

    /**
     * Assigned by the generated ViewBinder during ButterKnife.bind in initialize, so this is null
     * before that call.
     */
    @Bind(R.id.cropImageView) CropImageView mCropImageView;
    @Bind(R.id.progressBar) ProgressBar mProgressView;

    private Uri sourceUri;
    /**
     * Default library options; only their output URI, format, quality and requested size are read,
     * when saving.
     */
    private CropImageOptions cropOptions;
    private int aspectRatioY;
    private int aspectRatioX;
    private MenuItem cropMenuItem;

    /**
     * Without ratio extras, initialize reads both ratios as 0 and leaves the crop window's aspect
     * ratio unset.
     */
    public static Intent createIntent(Context packageContext, Uri source) {
        Intent intent = new Intent(packageContext, ImageCropActivity.class);
        intent.putExtra("extra_uri", source);
        return intent;
    }

    public static Intent createIntent(Context packageContext, Uri source, int ratioX, int ratioY) {
        Intent intent = new Intent(packageContext, ImageCropActivity.class);
        intent.putExtra("extra_uri", source);
        intent.putExtra("extra_aspect_ratio_x", ratioX);
        intent.putExtra("extra_aspect_ratio_y", ratioY);
        return intent;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_image_crop;
    }

    /**
     * Returning false means this screen does not register on the event bus.
     */
    @Override protected boolean shouldRegisterEventBus() {
        return false;
    }

    @Override protected void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);

        ButterKnife.bind(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.image_crop_title));

        cropOptions = new CropImageOptions();

        // A missing extra reads as 0, and the check below then skips fixing the ratio.
        aspectRatioX = getIntent().getIntExtra("extra_aspect_ratio_x", 0);
        aspectRatioY = getIntent().getIntExtra("extra_aspect_ratio_y", 0);

        // Both parts must be positive: 4 and 3 lock a 4:3 window, but 4 and 0 leave it free.
        if (aspectRatioX > 0 && aspectRatioY > 0) {
            mCropImageView.setAspectRatio(aspectRatioX, aspectRatioY);
        }

        sourceUri = getIntent().getParcelableExtra("extra_uri");
        // Loading runs in the background; onSetImageUriComplete reports success or failure.
        mCropImageView.setImageUriAsync(sourceUri);
    }

    @Override protected void onStart() {
        super.onStart();
        // Registering here and clearing in onStop keeps the view from calling into a stopped
        // activity.
        mCropImageView.setOnCropImageCompleteListener(this);
        mCropImageView.setOnSetImageUriCompleteListener(this);
    }

    @Override protected void onStop() {
        super.onStop();
        mCropImageView.setOnCropImageCompleteListener(null);
        mCropImageView.setOnSetImageUriCompleteListener(null);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_crop, menu);
        // Kept so cropImage can disable the item while a save is running.
        cropMenuItem = menu.findItem(R.id.item_crop);
        colorTheme.setTintedMenuIcon(menu.findItem(R.id.item_rotate), R.drawable.ic_rotate_right_24dp, R.color.black);
        colorTheme.colorMenuItemActivity(cropMenuItem, this);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.item_crop:
                cropImage();
                return true;
            case R.id.item_rotate:
                rotateImage();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        cancelCrop();
        transitionBack();
    }

    private void rotateImage() {
        mCropImageView.rotateImage(90);
    }

    /**
     * Disabling the item and showing progress stops a second save while one is running;
     * onCropImageComplete hides the progress and finishes the activity.
     */
    private void cropImage() {
        cropMenuItem.setEnabled(false);
        mProgressView.setVisibility(View.VISIBLE);
        Uri outputUri = getOutputUri();
        // The size fields come from the default options, so the library's default resizing
        // applies.
        mCropImageView.saveCroppedImageAsync(
            outputUri, cropOptions.outputCompressFormat, cropOptions.outputCompressQuality,
            cropOptions.outputRequestWidth, cropOptions.outputRequestHeight, cropOptions.outputRequestSizeOptions);
    }

    /**
     * Get Android uri to save the cropped image into.<br>
     * Use the given in options or create a temp file.
     */
    protected Uri getOutputUri() {
        Uri outputUri = cropOptions.outputUri;
        // Uri.EMPTY means no output target was configured, so a fresh file is created in the app
        // cache directory.
        if (outputUri.equals(Uri.EMPTY)) {
            try {
                // The extension follows the compress format: JPEG gives ".jpg", PNG gives ".png",
                // and any other format gives ".webp", for example a temp file named "cropped" plus
                // a generated part plus ".jpg".
                String ext = cropOptions.outputCompressFormat == Bitmap.CompressFormat.JPEG ? ".jpg"
                    : cropOptions.outputCompressFormat == Bitmap.CompressFormat.PNG ? ".png" : ".webp";
                outputUri = Uri.fromFile(File.createTempFile("cropped", ext, getCacheDir()));
            } catch (IOException e) {
                // An IOException from creating the file is rethrown unchecked, so cropImage does
                // not catch it.
                throw new RuntimeException("Failed to create temp file for output image", e);
            }
        }
        return outputUri;
    }

    /**
     * Hides the progress bar whether or not loading failed; only a failure shows the toast.
     */
    @Override public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
        mProgressView.setVisibility(View.INVISIBLE);
        if (error != null) {
            Toast.makeText(this, getString(R.string.image_crop_error_toast), Toast.LENGTH_LONG).show();
                cropMenuItem.setEnabled(true);
        }
    }

    /**
     * Finishes with the result whether the crop succeeded or failed; finishWithResult picks the
     * result code from the error.
     */
    @Override public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        mProgressView.setVisibility(View.INVISIBLE);
        finishWithResult(result.getUri(), result.getError(), result.getSampleSize());
    }

    protected void finishWithResult(Uri uri, Exception error, int sampleSize) {
        // With no error the code is RESULT_OK, otherwise 204. setResult runs before finish so the
        // caller receives it.
        setResult(error == null ? Activity.RESULT_OK : 204, getResultIntent(uri, error, sampleSize));
        finish();
        transitionBack();
    }

    /**
     * Cancel the crop activity without a result.
     */
    protected void cancelCrop() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * The original URI is passed as null. Crop points, rectangle and rotation are read from the
     * view at this moment, so they reflect the user's final adjustments.
     */
    protected Intent getResultIntent(Uri uri, Exception error, int sampleSize) {
        CropImage.ActivityResult result = new CropImage.ActivityResult(null, uri, error,
            mCropImageView.getCropPoints(), mCropImageView.getCropRect(), mCropImageView.getRotatedDegrees(), sampleSize);
        Intent intent = new Intent();
        // The caller reads the result back under this key.
        intent.putExtra("CROP_IMAGE_EXTRA_RESULT", result);
        return intent;
    }
}
