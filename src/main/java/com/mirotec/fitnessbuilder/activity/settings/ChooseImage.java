/*
 * Lets the user pick a profile picture from the gallery, crop it, and keep a copy before moving on
 * to ConfirmAccount. The pick result starts a square crop request; the cropped bitmap is shown,
 * the "use" button appears, and SaveImage writes the bitmap as a PNG into the cache. Using the
 * photo and skipping both start the same intent, which forwards any email, username and password
 * extras received from the earlier steps.
 */
package com.mirotec.fitnessbuilder.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.activity.FBFragActivity;
import com.mirotec.fitnessbuilder.api.APIAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

public class ChooseImage extends FBFragActivity
{
	Bitmap userImage;
	Button bSelectPhoto;
	ViewSwitcher vsSwitcher;
	ImageView ivImage;
	Button bUsePhoto;
	Intent returnIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_choose_image);

		bSelectPhoto = (Button) findViewById(R.id.bSelectPhoto);
		bUsePhoto = (Button) findViewById(R.id.bUsePhoto);
		vsSwitcher = (ViewSwitcher) findViewById(R.id.vsSwitcher);
		ivImage = (ImageView) findViewById(R.id.ivImage);

		// Only extras that are present are copied, so a missing earlier step simply leaves that
		// key unset.
		returnIntent = new Intent(getApplicationContext(),
				ConfirmAccount.class);
	
		if (getIntent().hasExtra(ChangeEmail.EXTRA_EMAIL_ADDRESS))
		{
			returnIntent.putExtra(ChangeEmail.EXTRA_EMAIL_ADDRESS, getIntent().getStringExtra(ChangeEmail.EXTRA_EMAIL_ADDRESS));
		}
		if (getIntent().hasExtra(ChooseUsername.EXTRA_USERNAME))
		{
			returnIntent.putExtra(ChooseUsername.EXTRA_USERNAME, getIntent().getStringExtra(ChooseUsername.EXTRA_USERNAME));
		}
		if (getIntent().hasExtra(ChoosePassword.EXTRA_PASSWORD))
		{
			returnIntent.putExtra(ChoosePassword.EXTRA_PASSWORD, getIntent().getStringExtra(ChoosePassword.EXTRA_PASSWORD));
		}
	}

	public void selectPhotoClicked(View v)
	{
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		// The button's view id doubles as the request code, which onActivityResult matches against
		// R.id.bSelectPhoto.
		startActivityForResult(photoPickerIntent, bSelectPhoto.getId());
	}

	public void usePhotoClicked(View v)
	{
		startActivity(returnIntent);
	}

	public void skipClicked(View v)
	{
		startActivity(returnIntent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cancelled or failed results are ignored for both the pick and the crop requests.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			case R.id.bSelectPhoto:
				// Requests a 1:1 crop scaled to 317 by 317 pixels, returned in the result extras
				// instead of a file; 1000 is the request code matched below.
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setData(data.getData());
				intent.putExtra("outputX", 317);
				intent.putExtra("outputY", 317);
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("scale", true);
				intent.putExtra("return-data", true);
				startActivityForResult(intent, 1000);
				break;

			case 1000:
				// Get the cropped bitmap
				Bundle extras = data.getExtras();

				if (extras != null)
				{
					userImage = extras.getParcelable("data");
					if (userImage != null)
					{
						// The second child of the switcher holds the image view, so the picture
						// replaces the first child once a bitmap exists.
						vsSwitcher.setDisplayedChild(1);
						bUsePhoto.setVisibility(View.VISIBLE);
						ivImage.setImageBitmap(userImage);
						// No success callback is passed, so saving only writes the file and does
						// not move to the next screen.
						new SaveImage(ChooseImage.this, true, null)
								.execute(userImage);
					}
				}
				break;

			default:
				break;
			}
		}
	}
	
	private class SaveImage extends APIAsyncTask
	{

		@Override
		protected void runRequest(Object... params)
		{
			super.runRequest(params);
			// Always writes to the same cache file name, so each new crop overwrites the previous
			// one.
			File tmpFile = new File(getCacheDir(), "tmpProfile");
			Bitmap bitmap = (Bitmap) params[0];
			
			// Set up front so any failure below reports it; success is flagged only after the
			// stream closes without an exception.
			mErrorMessage = "Error writing file";
			
			try
			{
				FileOutputStream out = new FileOutputStream(tmpFile);
				try
				{
					// PNG is lossless, so the quality value 90 has no effect on the output.
					bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
				}
				finally
				{
					out.close();
				}
				mIsSuccessful = true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}			
		}

		public SaveImage(Context context, boolean showDialog,
				APIAsyncTask.OnSuccessCallback osc)
		{
			super(context, showDialog, osc);
		}
		
	}
}
