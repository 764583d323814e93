/*
 * A screen where the user names a workout before building or saving it. In insert mode the save
 * button is hidden, so the only way on is to open WorkoutBuilder with the name. In edit and clone
 * modes the screen also fills in the existing name and shows the workout's images as a grid of
 * thumbnails. Saving registers insertReceiver and then starts AddWorkoutService. When the service
 * broadcasts the insert, the receiver chooses the next screen. isReceiverRegistered is shared by
 * the save path, the receiver and onDestroy so that the receiver is unregistered exactly once.
 */
package com.mirotec.fitnessbuilder.workout_builder;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.activity.FBFragActivity;
import com.mirotec.fitnessbuilder.activity.ShowWorkouts;
import com.mirotec.fitnessbuilder.activity.WorkoutList;
import com.mirotec.fitnessbuilder.image_downloader.FBImageDownloadQueue;
import com.mirotec.fitnessbuilder.image_downloader.FBImageInfo;
import com.mirotec.fitnessbuilder.service.AddWorkoutService;
import com.mirotec.fitnessbuilder.utils.RecordUtils;
import com.mirotec.platform.Workout;
import com.mirotec.platform.model.DataModel;

import java.util.ArrayList;

public class Name extends FBFragActivity {

	/**
	 * Request code for WorkoutBuilder. When RESULT_OK comes back under this code, onActivityResult
	 * closes this screen as well.
	 */
	private final int RESULT_CODE_CLOSE = 32;

	public final static String EXTRA_NAME = "name";

	/**
	 * Runs when the service broadcasts an inserted workout. It closes the loading dialog and
	 * routes in this order: an in-workout flow goes back to Workout with the inserted URI and the
	 * original position, a client above 0 goes to that client's WorkoutList, and anything else
	 * goes to ShowWorkouts on the My Workouts tab. CLEAR_TOP removes the activities stacked above
	 * an existing instance of the target.
	 */
	private final BroadcastReceiver insertReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent data) {
			dismissDialog(SHOW_LOADING_DIALOG);

			if (getIntent().getBooleanExtra(
					WorkoutBuilder.EXTRA_IS_IN_WORKOUT, false)) {
				Intent i = new Intent(getApplicationContext(), Workout.class);
				// The broadcast's data URI points at the newly inserted workout.
				i.setData(data.getData());
				i.putExtra("extraPosition", getIntent().getIntExtra(
						"extraPosition", 0));
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			} else if (mClientId > 0) {
				Intent i = new Intent(getApplicationContext(),
						WorkoutList.class);
				i.putExtra("extraClientId", mClientId);
				i.setData(DataModel.My_Workouts.CONTENT_URI);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			} else {
				Intent i = new Intent(getApplicationContext(),
						ShowWorkouts.class);
				i.putExtra("isShared", getIntent().getIntExtra(
						"isShared", 0));
				i.putExtra("extraTab", R.id.rbMyWorkouts);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);

				// Only this branch unregisters the receiver here. In the other branches onDestroy
				// does it.
				Name.this.unregisterReceiver(this);

				isReceiverRegistered = false;
			}

		}

	};

	/**
	 * Lets onDestroy unregister only once. Unregistering a receiver that is not registered throws
	 * IllegalArgumentException.
	 */
	private boolean isReceiverRegistered = false;

	private ProgressDialog mProgressDialog;
	private final static int SHOW_LOADING_DIALOG = 0;

	private TextView tvTitle;
	private EditText etName;
	private ImageButton ibSave;

	/**
	 * Holds -1 when no client extra was passed. Only values above 0 count as a client, both for
	 * routing and for the service.
	 */
	private long mClientId;

	private TableLayout tlImageHolder;
	/**
	 * Stays null unless the action is edit or clone, because buildImageList runs only in those
	 * modes. In insert mode the service therefore receives null.
	 */
	private ArrayList<SelectedImage> mSelectedImages;
	private FBImageDownloadQueue mImageDownloader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workout_builder_name);

		mImageDownloader = FBImageDownloadQueue
				.getInstance(getApplicationContext());

		ibSave = (ImageButton) findViewById(R.id.ibSave);
		if (Intent.ACTION_INSERT.equals(getIntent().getAction()))
			ibSave.setVisibility(View.GONE);
		etName = (EditText) findViewById(android.R.id.text1);
		etName.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Pressing Go on the keyboard acts like the builder button. Returning false leaves
				// the event unconsumed.
				if (actionId == EditorInfo.IME_ACTION_GO)
					workoutBuilderClicked(null);
				return false;
			}
		});

		tvTitle = (TextView) findViewById(R.id.tvTitle);

		mClientId = getIntent().getLongExtra("extraClientId", -1);

		if (Intent.ACTION_EDIT.equals(getIntent().getAction())
				|| "com.mirotec.fitnessbuilder.action.CLONE".equals(getIntent().getAction())) {
			findViewById(R.id.svImages).setVisibility(View.VISIBLE);

			tlImageHolder = (TableLayout) findViewById(R.id.tlImageHolder);

			tvTitle.setText("Edit Workout");

			// A name passed as an extra is used first. Otherwise the name is read from the first
			// row of the workout URI, and the field stays empty if there are no rows.
			if (getIntent().hasExtra(Name.EXTRA_NAME)) {
				etName.append(getIntent().getStringExtra(Name.EXTRA_NAME));
			} else {
				Cursor c = getContentResolver().query(getIntent().getData(),
						new String[] { "name" }, null, null, null);
				if (c.moveToFirst())
					etName.append(c.getString(0));
				c.close();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the thumbnail queue while the screen is not in front. In edit or clone mode,
		// onResume rebuilds the grid.
		mImageDownloader.stopDownload();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK && requestCode == RESULT_CODE_CLOSE) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The image grid is rebuilt on every resume, not once in onCreate, so the images are read
		// again each time this screen comes back to the front.
		if (Intent.ACTION_EDIT.equals(getIntent().getAction())
				|| "com.mirotec.fitnessbuilder.action.CLONE".equals(getIntent().getAction())) {
			buildImageList();
		}

	}

	/**
	 * Maps each image to a download entry. Type 1 becomes SHARED or CUSTOM depending on isShared,
	 * and any other type becomes STATIC. An image with isValid false becomes INVALID whatever its
	 * type. For example, type 1, not shared, valid, image "curl" gives CUSTOM with the name
	 * "t_curl".
	 */
	private void buildImageList() {
		mSelectedImages = RecordUtils.getSelectedImages(
				getApplicationContext(), getIntent().getData(), true, true);

		ArrayList<FBImageInfo> imageNames = new ArrayList<FBImageInfo>(
				mSelectedImages.size());
		for (SelectedImage x : mSelectedImages) {

			FBImageInfo.ImageType imageType;

			if (x.type == 1) {
				if (x.isShared)
					imageType = FBImageInfo.ImageType.SHARED;
				else
					imageType = FBImageInfo.ImageType.CUSTOM;
			} else
				imageType = FBImageInfo.ImageType.STATIC;
			if (!x.isValid) {
				imageType = FBImageInfo.ImageType.INVALID;
			}
			imageNames.add(FBImageDownloadQueue.makeImageInfo(imageType, "t_"
					+ x.image));
		}

		layoutImages(imageNames);
	}

	private void layoutImages(ArrayList<FBImageInfo> imageNames) {

		// The queue gets the full list before any view is bound to an entry.
		mImageDownloader.setImagesToDownload(imageNames);

		tlImageHolder.removeAllViews();

		final int SIZE = imageNames.size();
		TableRow tr = null;
		for (int i = 0; i < SIZE; i += 1) {
			// A new row starts at every fifth image. For example, 7 images give rows at i=0 and
			// i=5, and the second row holds 2 thumbnails.
			if (i % 5 == 0) {
				tr = new TableRow(Name.this);
				tlImageHolder.addView(tr);
			}
			ImageView iv = new ImageView(Name.this);
			iv.setAdjustViewBounds(true);
			// Width 0 with weight 1 gives every cell an equal share of the row width.
			TableRow.LayoutParams lp = new TableRow.LayoutParams(0,
					TableRow.LayoutParams.WRAP_CONTENT, 1);
			lp.setMargins(1, 0, 1, 1);
			tr.addView(iv, lp);
			FBImageInfo info = imageNames.get(i);
			// Invalid images show a placeholder drawable and are never bound to the downloader.
			if (info.getType() == FBImageInfo.ImageType.INVALID)
				iv.setImageResource(R.drawable.t_plus_content);
			else
				mImageDownloader.setImageView(iv, imageNames.get(i));
		}

		// Pads the last row with empty weighted views up to 5 cells, so its thumbnails keep the
		// width of those in full rows. With 7 images, 3 spacers are added. With no images tr stays
		// null and nothing is padded.
		if (tr != null) {
			int count = tr.getChildCount();
			while (count < 5) {
				count += 1;
				View v = new View(Name.this);
				TableRow.LayoutParams lp = new TableRow.LayoutParams(0,
						TableRow.LayoutParams.WRAP_CONTENT, 1);
				lp.setMargins(1, 0, 1, 1);
				tr.addView(v, lp);
			}
		}

	}

	/**
	 * onClick method for saveWorkout button. Starts the service that saves
	 * the workout and waits for its insert broadcast.
	 */
	public void saveWorkoutClicked(View v) {
		String name = etName.getText().toString();
		if (TextUtils.isEmpty(name)) {
			// Alert user that they need a name
			etName.setError("Enter a name");
		} else {
			// The loading dialog stays up until insertReceiver dismisses it.
			showDialog(SHOW_LOADING_DIALOG);

			// register receiver to listen to workout insert intents
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.mirotec.fitnessbuilder.action.WORKOUT_INSERTED");
			try {
				filter.addDataType("vnd.android.cursor.item/vnd.mirotec.my_workout");
			} catch (IntentFilter.MalformedMimeTypeException e) {
				e.printStackTrace();
			}
			// The receiver is registered before the service starts, so an early broadcast cannot
			// arrive before anything is listening.
			registerReceiver(insertReceiver, filter);
			isReceiverRegistered = true;

			startService(AddWorkoutService.makeIntent(
					getApplicationContext(), getIntent().getAction(),
					getIntent().getData(), name, mClientId,
					getIntent().getBooleanExtra(WorkoutBuilder.EXTRA_IS_IN_WORKOUT, false), mSelectedImages));
		}
	}

	/**
	 * Forwards the action, data URI and name, plus the client id, in-workout flag and position
	 * only when they are present. It starts WorkoutBuilder for a result so that a RESULT_OK closes
	 * this screen too.
	 */
	public void workoutBuilderClicked(View v) {
		String name = etName.getText().toString();
		if (TextUtils.isEmpty(name)) {
			// Alert user that they need a name
			etName.setError("Enter a name");
		} else {
			Intent i = new Intent(getApplicationContext(), WorkoutBuilder.class);
			i.setAction(getIntent().getAction());
			i.setData(getIntent().getData());
			if (mClientId > 0)
				i.putExtra("extraClientId", mClientId);
			if (getIntent().getBooleanExtra(WorkoutBuilder.EXTRA_IS_IN_WORKOUT,
					false)) {
				i.putExtra(WorkoutBuilder.EXTRA_IS_IN_WORKOUT, true);
			}
			if (getIntent().hasExtra("extraPosition")) {
				i.putExtra("extraPosition", getIntent()
						.getIntExtra("extraPosition", 0));
			}
			i.putExtra(WorkoutBuilder.EXTRA_WORKOUT_NAME, name);
			startActivityForResult(i, RESULT_CODE_CLOSE);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		if (id == SHOW_LOADING_DIALOG) {
			// Creates an indeterminate progress dialog with an empty title. Ids it does not handle
			// fall through to the superclass.
			mProgressDialog = ProgressDialog.show(Name.this, "",
					"Please wait...", true);
			dialog = mProgressDialog;
		}else
			dialog = super.onCreateDialog(id);
		return dialog;
	}

	@Override
	protected void onDestroy() {
		// Unregisters when the activity is destroyed, so a result that arrives while it is
		// stopped is still handled.
		if (isReceiverRegistered) {
			unregisterReceiver(insertReceiver);
			isReceiverRegistered = false;
		}
		
		super.onDestroy();
	}
}
