/*
 * Creates or edits a custom exercise with a name, tip, video URL and image. onCreate first counts
 * the user's own screens to apply the free-tier limit, then in ACTION_EDIT loads the existing row
 * and queues its image for download. A new image comes from CreateImageFragment, which calls
 * imageCreated with a file name in the waiting-to-upload directory. Save passes the fields to
 * AddScreenService and registers UpdateReceiver. Its SAVED or ERROR broadcast dismisses the
 * loading dialog, reads the saved row back and returns it as a SelectedImage result. imageName and
 * isRegistered survive recreation through the saved instance state.
 */
package com.mirotec.fitnessbuilder.workout_builder;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.activity.FBFragActivity;
import com.mirotec.fitnessbuilder.activity.Upgrade;
import com.mirotec.fitnessbuilder.activity.workout_details.EditNote;
import com.mirotec.fitnessbuilder.fragment.CreateImageFragment;
import com.mirotec.fitnessbuilder.image_downloader.FBImageDownloadQueue;
import com.mirotec.fitnessbuilder.image_downloader.FBImageInfo;
import com.mirotec.fitnessbuilder.service.AddScreenService;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;
import com.mirotec.fitnessbuilder.utils.RecordUtils;
import com.mirotec.fitnessbuilder.utils.Utils;
import com.mirotec.platform.PlayVideo;
import com.mirotec.platform.model.DataModel;

import java.io.File;
import java.util.ArrayList;

public class CreateExercise extends FBFragActivity implements View.OnClickListener, CreateImageFragment.OnImageCreatedListener {

	Button bPreview;
	boolean isRegistered = false;
	/**
	 * File name of the newly created image, relative to the waiting-to-upload directory; it stays
	 * null until imageCreated runs or a saved state restores it.
	 */
	String imageName = null;
	private static final int SHOW_LOADING_DIALOG = 0;
	private EditText etName, etTip, etVideo;
	private ImageButton bSave;
	private ImageView ivImage;
	private ProgressDialog mProgressDialog;
	/**
	 * Decoded new image; non-null means a new picture was chosen, which is what allows saving a
	 * new exercise and sending replaceName on edit.
	 */
	private Bitmap tempPhoto;
	boolean mIsOverFreeMax = false;/* determines if we have gone over the free free max*/
	private FBImageDownloadQueue mImageDownloadQueue;
	/**
	 * Image name of the row being edited, sent as replaceName when a new picture replaces it.
	 */
	private String oldImageName; 

	private static final int COMMENT = 1245;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Default result, so leaving by Back reports RESULT_CANCELED; only UpdateReceiver sets
		// RESULT_OK.
		this.setResult(RESULT_CANCELED);

		boolean isEdit = Intent.ACTION_EDIT.equals(getIntent().getAction());
		if(SettingsHelper.getInstance(getApplicationContext()).getAccessLevel() < 3) {
			/* get total number of exercises I created*/
			Cursor c = getContentResolver().query(DataModel.My_Screens.CONTENT_URI, new String[] {"_id"}, 
					String.format("(%s is null or %s=0)", "cameFromClient", "cameFromClient"), null, null);
			// Counts rows whose cameFromClient is null or 0.
			int count = c.getCount();
			c.close();
			// Creating with 20 such rows gives 20 > 19, so the user is over the limit, while 19
			// rows allows one more. Editing tolerates 20 rows and is over only at 21.
			mIsOverFreeMax =  (isEdit ? count > 20 : count > 19); 
		}

		
		// Creating while over the limit opens Upgrade and finishes before any layout is set.
		// Editing while over the limit still shows the screen, but Save is hidden and onClick
		// sends every tap to Upgrade.
		if(!Intent.ACTION_EDIT.equals(getIntent().getAction()) && mIsOverFreeMax ){
			/* bail */
			startActivity(new Intent(getApplicationContext(), Upgrade.class));
			finish();
		} else {
			setContentView(R.layout.builder_create_exercise);
			etName = (EditText) findViewById(R.id.etName);
			etTip = (EditText) findViewById(R.id.etTip);
			etTip.setOnClickListener(this);
			etVideo = (EditText) findViewById(R.id.etVideo);
			bSave = (ImageButton) findViewById(R.id.bSave);
			if(mIsOverFreeMax) {
				bSave.setVisibility(View.GONE);
			} else {
				bSave.setOnClickListener(this);
			}
			bPreview = (Button) findViewById(R.id.bPreview);
			bPreview.setOnClickListener(this);
			ivImage = (ImageView) findViewById(R.id.ivImage);
			ivImage.setOnClickListener(this);

			if(Intent.ACTION_EDIT.equals(getIntent().getAction())) {
				mImageDownloadQueue = FBImageDownloadQueue.getInstance(getApplicationContext());
				
				((TextView)findViewById(R.id.tvTitle)).setText("Edit Exercise");
				findViewById(R.id.llAction).setVisibility(View.VISIBLE);
				// Column order matters: indexes 0 to 4 below read title, tip, videoUrl, imageName
				// and isShared.
				Cursor c = getContentResolver().query(getIntent().getData(), 
						new String[] {"title", "tip", "videoUrl", "imageName", "isShared"}, 
						null, null, null);
				ArrayList<FBImageInfo> images = new ArrayList<FBImageInfo>();
				if(c.moveToFirst()) {
					String imageName = c.getString(3);
					oldImageName = imageName; 
					etName.setText(c.getString(0));
					etTip.setText(c.getString(1));
					etVideo.setText(c.getString(2));
					FBImageInfo.ImageType imageType = FBImageInfo.ImageType.CUSTOM;
					// isShared of 1 selects the SHARED image type; any other value keeps CUSTOM.
					if(c.getInt(4) == 1) {
						imageType = FBImageInfo.ImageType.SHARED;
					}
					FBImageInfo imageInfo = FBImageDownloadQueue.makeImageInfo(imageType, imageName); 
					images.add(imageInfo);
					mImageDownloadQueue.setImagesToDownload(images);
					mImageDownloadQueue.setImageView(ivImage, images.get(0));
				}
				c.close();
			}
			/* get the retained image if there */
			if(savedInstanceState != null) {
				// Restores the pending image name so a picture chosen before recreation is shown
				// and saved again.
				imageName = savedInstanceState.getString("imageName");
				// A save still running when the screen was recreated reports to this screen.
				if(savedInstanceState.getBoolean("isRegistered")) {
					IntentFilter filter = new IntentFilter("com.mirotec.fitnessbuilder.action.ERROR");
					filter.addAction("com.mirotec.fitnessbuilder.action.SAVED");
					registerReceiver(UpdateReceiver, filter);
					isRegistered = true;
				}
			}
			// If the file cannot be decoded, tempPhoto stays null and a new exercise again needs a
			// picture before saving.
			if(imageName != null) {
				tempPhoto = BitmapFactory.decodeFile(new File(Utils.getWaitingToUploadDirectory(getApplicationContext()), imageName).toString());
			}
			if(tempPhoto != null) {
				ivImage.setImageBitmap(tempPhoto);
			}

			registerForContextMenu(ivImage);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is registered only after Save, and kept while the screen is in the
		// background. This flag stops unregisterReceiver from being called when nothing is
		// registered, which would throw IllegalArgumentException.
		if(isRegistered) {
			unregisterReceiver(UpdateReceiver);
			isRegistered = false;
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("imageName", imageName);
		outState.putBoolean("isRegistered", isRegistered);
	}

	public void deleteExerciseClicked(View v) {
		// The id is parsed from the intent's data URI, so this works only when the screen was
		// opened with a row URI, as in edit mode.
		RecordUtils.deleteScreen(getApplicationContext(), ContentUris.parseId(getIntent().getData()));
		finish();
	}

	/**
	 * Handles the service's SAVED or ERROR broadcast; both end by returning the row and finishing.
	 */
	private BroadcastReceiver UpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			runOnUiThread(new Runnable() {
				public void run() {
					// The loading dialog is dismissed on the UI thread for both actions.
					dismissDialog(SHOW_LOADING_DIALOG);
				}
			});
			// On ERROR only a toast is added; the result path below still runs, so the screen
			// closes either way.
			if ("com.mirotec.fitnessbuilder.action.ERROR".equals(intent.getAction())) {
				Toast.makeText(getApplicationContext(), "Error uploading file, will retry on next sync.", Toast.LENGTH_LONG).show();
			}

			runOnUiThread(new Runnable() {
				public void run() {
					/* pass the screen back to the activity */
					long id = -1;
					String imageName = null;
					String title = null;
					String tip = null;
					String video = null;
					// When editing, the edited screen is read; otherwise the newest screen by
					// dateCreated is taken as the one just saved. With no
					// rows, id stays -1 and the fields stay null.
					Cursor c = getContentResolver().query(Intent.ACTION_EDIT.equals(getIntent().getAction()) ? getIntent().getData() : DataModel.My_Screens.CONTENT_URI, 
							new String[] {"_id", "imageName", "title", "tip", "videoUrl"}, null, null, "dateCreated");
					if(c.moveToLast()) {
						id = c.getLong(0);
						imageName = c.getString(1);
						title = c.getString(2);
						tip = c.getString(3);
						video = c.getString(4);

					}
					c.close();
					// Wraps the row in SelectedImage under the "data" extra; if no row was found,
					// id is -1 and the strings are null.
					SelectedImage selectedImage = new SelectedImage(id, imageName, 1, title, tip, video, null, null, null);
					Intent data = new Intent();
					data.putExtra("data", selectedImage);
					CreateExercise.this.setResult(RESULT_OK, data);
					finish();
				}
			});

		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled; COMMENT copies the text returned by EditNote into
		// the tip field.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case COMMENT:
				String note = data.getStringExtra(EditNote.EXTRA_NOTE);
				etTip.setText(note);
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		if(id == SHOW_LOADING_DIALOG) {
			mProgressDialog = ProgressDialog.show(this, "", "Please wait...", true);
			dialog = mProgressDialog;
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	public void onClick(View v) {
		// Over the free limit, every click, including preview and the tip field, opens Upgrade
		// instead.
		if(mIsOverFreeMax) {
			startActivity(new Intent(getApplicationContext(), Upgrade.class));
		} else {
			switch(v.getId()) {
			case R.id.bSave:
				// A new exercise needs a new picture, while an edit can save with only its text
				// fields changed.
				if(Intent.ACTION_EDIT.equals(getIntent().getAction()) || tempPhoto != null) {
					String name = etName.getText().toString();
					if(TextUtils.isEmpty(name)) {
						etName.setError("Name required");
					} else {
						// The receiver is registered before startService, so a broadcast sent as
						// soon as the service finishes is not missed.
						showDialog(SHOW_LOADING_DIALOG);
						/* register that we are waiting for stuff */
						IntentFilter filter = new IntentFilter();
						filter.addAction("com.mirotec.fitnessbuilder.action.ERROR");
						filter.addAction("com.mirotec.fitnessbuilder.action.SAVED");
						registerReceiver(UpdateReceiver, filter);
						isRegistered = true;

						Intent service = new Intent(getApplicationContext(), AddScreenService.class);
						// The service receives the same action and data URI as this screen, which
						// tells it whether to insert or edit.
						service.setAction(getIntent().getAction());
						// replaceName is sent only when editing, the old name is non-empty and a
						// new picture was chosen.
						if(Intent.ACTION_EDIT.equals(getIntent().getAction()) && !TextUtils.isEmpty(oldImageName) && tempPhoto != null) {
							service.putExtra("replaceName", oldImageName);
						}
						service.setData(getIntent().getData());
						if(tempPhoto != null) {
							// The image travels as its file name, not as the bitmap.
							service.putExtra("data", imageName);
						}
						service.putExtra("title", name);
						service.putExtra("tip", etTip.getText().toString());
						service.putExtra("videoUrl", etVideo.getText().toString());
						startService(service);
					}
				} else {
					Toast.makeText(getApplicationContext(), "Picture required", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.ivImage:

				changeImageClicked();
				break;
			case R.id.etTip:
				Intent comment = new Intent(getApplicationContext(), EditNote.class);
				comment.putExtra(EditNote.EXTRA_MAX_CHARS, 1024);
				comment.putExtra(EditNote.EXTRA_TITLE, "TIP");
				comment.putExtra(EditNote.EXTRA_NOTE, etTip.getText().toString());
				// Opens the note editor with the current tip and a 1024-character limit; the
				// result arrives under COMMENT.
				startActivityForResult(comment, COMMENT);
				break;
			case R.id.bPreview:

				String videoUrl = etVideo.getText().toString();
				// An empty URL shows a field error; a URL that throws while parsing shows "Invalid
				// url" and stops before PlayVideo starts.
				if(TextUtils.isEmpty(videoUrl)) {
					etVideo.setError("Enter a video url");

				} else {
					Uri uri = null;
					try {
						uri = Uri.parse(videoUrl);
					} catch (Exception e) {
						etVideo.setError("Invalid url");
						return;
					}

					Intent playVideo = new Intent(getApplicationContext(), PlayVideo.class);
					playVideo.setData(uri);
					startActivity(playVideo);
				}
				break;
			}
		}
	}

	public void changeImageClicked() {
		// 360 by 270 dp gives a 4:3 image, converted to pixels for this device.
		int width = Utils.dipToPixels(getApplicationContext(), 360);
		int height = Utils.dipToPixels(getApplicationContext(), 270);
		CreateImageFragment imageFragment = new CreateImageFragment(FBImageInfo.ImageType.CUSTOM, width, height);
		imageFragment.show(getSupportFragmentManager(), "profile");
	}

	@Override
	public void imageCreated(String filename) {
		/* set the image to the iv, keep the filename for saving */
		imageName = filename;
		/* load the thumb from disk*/
		File file = new File(Utils.getWaitingToUploadDirectory(getApplicationContext()),filename);
		tempPhoto = BitmapFactory.decodeFile(file.toString());
		ivImage.setImageBitmap(tempPhoto);
	}
}
