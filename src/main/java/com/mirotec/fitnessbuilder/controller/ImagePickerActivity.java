/*
 * Base activity for choosing an image and cropping it. A pick (cropper picker or gallery chooser)
 * returns under request code 200. The image is then checked, storage permission is requested under
 * code 201 if needed, and the crop activity is started under code 203. Results that arrive when
 * they cannot be handled (a crop that onImageCropped refuses, or a pick error) are held in fields,
 * saved across recreation, and replayed in onPostResume.
 */
package com.mirotec.fitnessbuilder.controller;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.util.SyncHelper;
import com.theartofdev.edmodo.cropper.CropImage;

import java.util.ArrayList;
import java.util.List;

public abstract class ImagePickerActivity extends ToolbarActivity {

	/**
	 * Image waiting for the storage permission answer; it is read only in
	 * onRequestPermissionsResult.
	 */
	private Uri pendingImageUri;
	/**
	 * Crop result that onImageCropped refused; onPostResume offers it again and then clears it.
	 */
	private Uri pendingCroppedImageUri;
	/**
	 * A value of 0 (the default) on either axis means a free-form crop, as cropImage shows.
	 */
	private int aspectRatioX;
	private int aspectRatioY;
	/**
	 * Set when the picked file is not an image or when the crop returns result code 204; shown
	 * once as a dialog in onPostResume.
	 */
	private boolean pendingImageError;

	/**
	 * If set to false, images are picked from the available gallery applications instead of the image cropper's picker
	 */
	public boolean useCropper() {
		return true;
	}

	public void pickImage() {
		// The aspect-ratio fields are not reset here, so after pickImageWithAspectRatio(1, 1) a
		// later pickImage still crops 1:1.
		startImagePick();
	}

	public void pickImageWithAspectRatio(int aspectRatioX, int aspectRatioY) {
		this.aspectRatioX = aspectRatioX;
		this.aspectRatioY = aspectRatioY;
		startImagePick();
	}

	private void startImagePick() {
		if(useCropper()) {
			CropImage.startPickImageActivity(this);
		} else {
			launchImageChooser();
		}
	}

	private void launchImageChooser() {
		// Request code 200 matches the case in onActivityResult that checks the picked image.
		Intent intent = createImageChooserIntent(this, getString(R.string.pick_image_intent_chooser_title), false);
		startActivityForResult(intent, 200);
	}

	/**
	 * The last collected intent becomes the chooser's target and the rest are added as initial
	 * intents. Example: gallery intents A, B, C give target C plus A and B as extras. With no
	 * intents, an empty Intent is the target and the extra array is empty.
	 */
	public static Intent createImageChooserIntent(@NonNull Context context, CharSequence title, boolean includeDocuments) {
		List<Intent> allIntents = new ArrayList<>();
		PackageManager packageManager = context.getPackageManager();

		// collect all gallery intents
		List<Intent> galleryIntents = CropImage.getGalleryIntents(packageManager, Intent.ACTION_GET_CONTENT, includeDocuments);
		// Falls back to ACTION_PICK only when no app answers ACTION_GET_CONTENT.
		if(galleryIntents.size() == 0) {
			// if no intents found for get-content try pick intent action
			galleryIntents = CropImage.getGalleryIntents(packageManager, Intent.ACTION_PICK, includeDocuments);
		}
		allIntents.addAll(galleryIntents);

		Intent target;
		if(allIntents.isEmpty()) {
			target = new Intent();
		} else {
			target = allIntents.get(allIntents.size() - 1);
			allIntents.remove(allIntents.size() - 1);
		}

		// Create a chooser from the main  intent
		Intent chooserIntent = Intent.createChooser(target, title);

		// Add all other intents
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, allIntents.toArray(new Parcelable[allIntents.size()]));
		return chooserIntent;
	}

	@Override protected void initialize(@Nullable Bundle savedInstanceState) {
		super.initialize(savedInstanceState);
		// Works because ToolbarActivity's initialize, run by super above, has already set the
		// toolbar as the action bar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Every restored field falls back to null, false or 0 when there is no saved state.
		String state = savedInstanceState != null ? savedInstanceState.getString("extra_pending_image_uri") : null;
		String state2 = savedInstanceState != null ? savedInstanceState.getString("extra_pending_cropped_image_uri") : null;
		pendingImageUri = state != null ? Uri.parse(state) : null;
		pendingCroppedImageUri = state2 != null ? Uri.parse(state2) : null;
		pendingImageError = savedInstanceState != null ? savedInstanceState.getBoolean("extra_pending_image_uri_error") : false;
		aspectRatioX = savedInstanceState != null ? savedInstanceState.getInt("extra_aspect_ratio_x") : 0;
		aspectRatioY = savedInstanceState != null ? savedInstanceState.getInt("extra_aspect_ratio_y") : 0;
	}

	@Override protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("extra_pending_image_uri_error", pendingImageError);
		// A null Uri is stored as a null string, which initialize turns back into null.
		outState.putString("extra_pending_image_uri", pendingImageUri != null ? pendingImageUri.toString() : null);
		outState.putString("extra_pending_cropped_image_uri", pendingCroppedImageUri != null ? pendingCroppedImageUri.toString() : null);
		outState.putInt("extra_aspect_ratio_x", aspectRatioX);
		outState.putInt("extra_aspect_ratio_y", aspectRatioY);
		super.onSaveInstanceState(outState);
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		if(android.R.id.home == item.getItemId()) {
			onBackPressed();
			// The up button is consumed here by going back, and super's handling and the analytics
			// tracking are skipped.
			return false;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override protected void onPostResume() {
		super.onPostResume();
		// Any deferred error is shown first, then the deferred crop is offered again. A second
		// refusal from onImageCropped drops it, because the field is cleared regardless.
		if(pendingImageError) {
			showImageSelectError();
			pendingImageError = false;
		}

		if(pendingCroppedImageUri != null) {
			onImageCropped(pendingCroppedImageUri);
			pendingCroppedImageUri = null;
		}
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) {
			case 200:
				if(resultCode == Activity.RESULT_OK) {
					Uri imageUri = CropImage.getPickImageResultUri(this, data);
					if(SyncHelper.isImageUri(this, imageUri)) {
						// Image URIs continue to the permission check and crop; other URIs only
						// flag an error for onPostResume. A cancelled pick does neither.
						needsPermission(imageUri);
						break;
					} else {
						pendingImageError = true;
					}
				}
				break;
			case 203:
				if(resultCode == Activity.RESULT_OK) {
					// Round-trips the crop result through a string, giving a newly parsed Uri.
					Uri uri = Uri.parse(CropImage.getActivityResult(data).getUri().toString());
					// A false return means the subclass cannot take the image now, so it is kept
					// for onPostResume.
					if(!onImageCropped(uri)) {
						pendingCroppedImageUri = uri;
					}
				} else if(resultCode == 204) {
					pendingImageError = true;
				}
				break;
		}
		// Runs for every request code, including the ones handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void needsPermission(Uri imageUri) {
		if(CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
			pendingImageUri = imageUri;
			// The URI is kept so that the answer under code 201 can resume with it. If permission
			// is denied, nothing happens and no error is shown.
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 201);
		} else {
			cropImage(imageUri);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch(requestCode) {
			case 201:
				// Proceeds only if an image is pending and the first result is a grant; an empty
				// result array (an interrupted request) also does nothing.
				if(pendingImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					cropImage(pendingImageUri);
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Override this method to handle the cropped image when the user is done selecting/cropping the image
	 * from the gallery
	 *
	 * @param uri URI for the cropped (or raw) image
	 * @return True if the image could be handled, false if we should hold on to the result and try again
	 * later (on postResume, for instance)
	 */
	abstract public boolean onImageCropped(Uri uri);

	private void showImageSelectError() {
		MessageDialogFragment.newInstance(0, getString(R.string.image_select_error_title),
				getString(R.string.image_select_error_message),
				R.string.ok).show(getSupportFragmentManager());
	}

	private void cropImage(Uri imageUri) {
		// Both axes must be positive for a fixed ratio; a 0 on either axis falls through to a free
		// crop.
		if(aspectRatioX > 0 && aspectRatioY > 0) {
			cropImageWithAspectRatio(imageUri, aspectRatioX, aspectRatioY);
		} else {
			startActivityForResult(ImageCropActivity.createIntent(this, imageUri), 203);
			// Comes after startActivityForResult so the slide animation applies to the crop screen
			// being opened.
			transitionNext();
		}
	}

	private void cropImageWithAspectRatio(Uri imageUri, int aspectX, int aspectY) {
		startActivityForResult(ImageCropActivity.createIntent(this, imageUri, aspectX, aspectY), 203);
		transitionNext();
	}
}
