/*
 * Shows a workout to be shared and collects recipients, a comment, a challenge and notify/public
 * choices, then hands the finished ShareWorkoutRequest to the host activity. onCreateView reads
 * the workout URI and an optional client id from the arguments and starts loaders: 1 for the
 * workout row, 3 for its screens when the URI contains "my", and 4 for the client's email when a
 * client id was given. Loader 1 in turn starts loader 2 for comments when the workout is marked
 * shared. onLoadFinished fills the header, image and comment list from whichever loader finished.
 * The host must implement ShareWorkoutListener, which onAttach checks, and the recipient field
 * round-trips through the EmailChooser activity as comma-separated text.
 */
package com.mirotec.fitnessbuilder.fragment;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.activity.EmailChooser;
import com.mirotec.fitnessbuilder.adapter.SharedCommentsAdapter;
import com.mirotec.fitnessbuilder.image_downloader.FBImageDownloadQueue;
import com.mirotec.fitnessbuilder.image_downloader.FBImageInfo;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;
import com.mirotec.fitnessbuilder.utils.Utils;
import com.mirotec.platform.model.DataModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class ShareWorkoutFragment extends Fragment implements
		LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {
	private final SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy");

	/**
	 * Callback the host activity implements; onClick hands it the built request, and this fragment
	 * does no sending itself.
	 */
	public interface ShareWorkoutListener {
		void workoutShared(final FitnessBuilderProtos.ShareWorkoutRequest swr);
	}

	/**
	 * Request code passed to startActivityForResult for EmailChooser and matched again in
	 * onActivityResult.
	 */
	private static final int EMAIL = 203;

	private static final int SYSTEM_WORKOUT = 10;

	/**
	 * Classifies the workout URI: a path with numeric product, program and workout ids ('#'
	 * matches digits only) is a system workout, and anything else gives NO_MATCH and is handled as
	 * a user's own workout.
	 */
	private static final UriMatcher sUriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);
	static {
		sUriMatcher.addURI("com.mirotec.fitnessbuilder.dataprovider",
				"products/#/programs/#/workouts/#", SYSTEM_WORKOUT);
	}

	private ShareWorkoutListener mShareWorkoutListener;

	private FBImageDownloadQueue mImageDownloader;
	private Uri mUri;
	private ViewSwitcher vsSwitcher;

	private CheckBox cbNotify;
	private SettingsHelper mSettingsHelper;
	private long mClientId;
	private TextView tvLine1, tvLine2, tvLine3, tvShareDate, tvShareTitle,
			tvComment, tvChallenge;
	private ImageView ivWorkout, ivShareUser;
	private EditText etEmails, etComment;
	private Spinner sChallenge;
	private ListView list;
	private Button bSubmit;
	private ImageButton ibHelp;
	boolean mainDone = false;
	boolean listDone = false;
	boolean exerciseCount = false;
	/**
	 * Starts from the arguments, then is replaced by the row's isShared column for non-system
	 * workouts; it selects the SHARED image type and decides whether comments are loaded.
	 */
	private boolean isShared = false;
	private boolean isSystemWorkout = false;

	private CheckBox cbPublic;

	/**
	 * Stores the URI as a string and the client id in the arguments; a negative client id skips
	 * prefilling the email field through loader 4.
	 */
	public static ShareWorkoutFragment getInstance(final Uri data,
			final long clientId) {
		ShareWorkoutFragment fragment = new ShareWorkoutFragment();
		Bundle arg = new Bundle();
		arg.putString("uri", data.toString());
		arg.putLong("clientId", clientId);
		fragment.setArguments(arg);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.share, container, false);
		((TextView) v.findViewById(R.id.tvTitle))
				.setText(getString(R.string.share_this_workout));

		// The inflated root is itself the switcher; onLoadFinished flips it to its second child
		// once data arrives.
		vsSwitcher = (ViewSwitcher) v;

		mUri = Uri.parse(getArguments().getString("uri"));

		// Decided once here; both onLoadFinished and onClick branch on it.
		isSystemWorkout = sUriMatcher.match(mUri) == SYSTEM_WORKOUT;

		mImageDownloader = FBImageDownloadQueue
				.getBackgroundInstance(getActivity());

		// getBoolean returns false when the key is absent, as it is in the arguments getInstance
		// builds; loader 1 overwrites the value for non-system workouts.
		isShared = getArguments().getBoolean("isShared");

		tvLine1 = (TextView) v.findViewById(android.R.id.text1);
		tvLine2 = (TextView) v.findViewById(android.R.id.text2);
		tvLine3 = (TextView) v.findViewById(R.id.text3);
		ivWorkout = (ImageView) v.findViewById(R.id.ivWorkoutImage);

		mSettingsHelper = SettingsHelper.getInstance(getActivity()
				.getApplicationContext());
		cbNotify = (CheckBox) v.findViewById(R.id.cbNotify);
		// Both checkboxes start from the saved settings, and onClick copies their state into the
		// request.
		cbNotify.setChecked(mSettingsHelper.getNotifyShare());
		cbPublic = (CheckBox) v.findViewById(R.id.cbPublic);
		cbPublic.setChecked(mSettingsHelper.getPublicShare());

		list = (ListView) v.findViewById(android.R.id.list);

		etEmails = (EditText) v.findViewById(R.id.etEmails);
		etEmails.setOnClickListener(this);
		etComment = (EditText) v.findViewById(R.id.etComment);
		sChallenge = (Spinner) v.findViewById(R.id.sChallenge);
		ibHelp = (ImageButton) v.findViewById(R.id.ibHelp);
		ibHelp.setOnClickListener(this);

		bSubmit = (Button) v.findViewById(R.id.bSubmit);
		bSubmit.setOnClickListener(this);

		// restartLoader discards any earlier result for the id, so every new view queries afresh.
		getLoaderManager().restartLoader(1, null, this);

		// The screen count is loaded only for URIs containing "my", and its result replaces
		// tvLine3.
		if (mUri.toString().contains("my"))
			getLoaderManager().restartLoader(3, null, this);

		mClientId = getArguments().getLong("clientId", -1);

		// Any id above -1, including 0, starts loader 4; the -1 default means no client.
		if (mClientId > -1)
			getLoaderManager().restartLoader(4, null, this);

		return v;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Maps loader ids to queries: 1 is the workout row at mUri, 2 is comments whose workout_id
		// is mUri's last path segment, newest first, 3 is the "screens" child of mUri, and 4 is
		// only the email_address column of the client row. Any other id yields null.
		return id == 1 ? new CursorLoader(getActivity(), mUri, null, null,
				null, null)
				: id == 2 ? new CursorLoader(getActivity(),
						DataModel.Shared_Comments.CONTENT_URI, null, "workout_id="
								+ ContentUris.parseId(mUri), null,
						"dateCreated DESC")
						: id == 3 ? new CursorLoader(getActivity(),
								Uri.withAppendedPath(mUri, "screens"), null,
								null, null, null)
								: id == 4 ? new CursorLoader(getActivity(),
										ContentUris.withAppendedId(
												DataModel.Clients.CONTENT_URI, mClientId),
										new String[] { "email_address" },
										null, null, null) : null;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Rewraps the cast failure with a message naming the activity, so a host without the
			// interface fails at attach time rather than on submit.
			mShareWorkoutListener = (ShareWorkoutListener) activity;
		} catch (final ClassCastException e) {
			throw new ClassCastException(activity.getLocalClassName()
					+ " must implement ShareWorkoutListener");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are read; a cancelled chooser leaves the field as it was.
		if (resultCode == Activity.RESULT_OK)
			switch (requestCode) {
			case EMAIL:
				ArrayList<String> emails = data
						.getStringArrayListExtra(android.content.Intent.EXTRA_EMAIL);
				if (emails == null)
					emails = new ArrayList<String>();

				// Each address is written with a leading comma and the first character is then
				// dropped, so [a@x, b@y] becomes ",a@x,b@y" and then "a@x,b@y"; an empty list
				// clears the field.
				StringBuilder sb = new StringBuilder();
				for (String s : emails)
					sb.append("," + s);
				etEmails.setText(sb.length() > 0 ? sb.substring(1) : "");
				break;
			}
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
		// The header is filled only when loader 1's cursor has a row; with no row, control falls
		// through to the switcher flip below.
		if (loader.getId() == 1 && c.moveToFirst()) {
			FBImageInfo imageInfo;
			if (isSystemWorkout) {
				tvLine1.setText(c.getString(c
						.getColumnIndex("product_name")));
				tvLine2.setText(c.getString(c
						.getColumnIndex("program_name")));
				tvLine3.setText(c.getString(c.getColumnIndex("name")));

				imageInfo = FBImageDownloadQueue.makeImageInfo(
						FBImageInfo.ImageType.STATIC,
						c.getString(c
								.getColumnIndex("fileName")));
			} else {
				// For user workouts a value of 1 both labels the workout as shared and starts
				// loader 2, so comments appear only for shared ones.
				isShared = c.getInt(c
						.getColumnIndex("isShared")) == 1;
				if (isShared) {
					getLoaderManager().restartLoader(2, null, this);
					tvLine2.setText("Shared Workout");
				} else
					tvLine2.setText("My Workout");
				tvLine1.setText(c.getString(c
						.getColumnIndex("name")));
				int finalType = c.getInt(c
						.getColumnIndex("first_screen_type"));
				String fileName = c.getString(c
						.getColumnIndex("first_screen_image"));
				FBImageInfo.ImageType type;
				// A first_screen_type of 0 means a static image; any other value picks SHARED for
				// shared workouts and CUSTOM otherwise, so type 2 on an unshared workout gives
				// CUSTOM.
				if (finalType == 0)
					type = FBImageInfo.ImageType.STATIC;
				else if (isShared)
					type = FBImageInfo.ImageType.SHARED;
				else
					type = FBImageInfo.ImageType.CUSTOM;
				imageInfo = FBImageDownloadQueue.makeImageInfo(type, fileName);
			}

			// Both calls take the same FBImageInfo, which ties the queued download to ivWorkout.
			mImageDownloader.setImageToDownload(imageInfo);
			mImageDownloader.setImageView(ivWorkout, imageInfo);
		} else if (loader.getId() == 2) {
			String path;
			String name;
			FBImageInfo ii;

			ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
			ArrayList<FBImageInfo> images = new ArrayList<FBImageInfo>();

			// A freshly delivered cursor sits before its first row, so moveToNext visits every
			// comment.
			while (c.moveToNext()) {

				path = c.getString(c
						.getColumnIndex("user_id"));
				name = c.getString(c
						.getColumnIndex("photo_name"));
				// user_id and photo_name locate the commenter's photo; all photos are queued in
				// one batch after the loop.
				ii = FBImageDownloadQueue.makeWorkoutSummaryImageInfo(name,
						path);
				images.add(ii);

				// Map keys match the adapter's from-array, so each value lands in the view id at
				// the same position.
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("user_name",
						c.getString(c
								.getColumnIndex("user_name")));
				item.put("comment",
						c.getString(c
								.getColumnIndex("comment")));
				item.put("photo_name", name);
				item.put("user_id", path);
				item.put("dateCreated", c.getLong(c
						.getColumnIndex("dateCreated")));
				data.add(item);
			}
			if (images.size() > 0)
				mImageDownloader.setImagesToDownload(images);

			// With no comments the list keeps its layout-defined visibility and gets no adapter.
			if (data.size() > 0) {
				list.setVisibility(View.VISIBLE);
				list.setAdapter(new SharedCommentsAdapter(getActivity(), data,
						R.layout.shared_comment_item, new String[] {
								"user_name", "photo_name", "dateCreated",
								"comment" }, new int[] { R.id.name, R.id.image,
								R.id.date, R.id.comments }));

				// Posted so that Utils.setListViewHeightBasedOnChildren runs after the adapter's
				// rows are attached.
				list.post(new Runnable() {
					@Override
					public void run() {
						Utils.setListViewHeightBasedOnChildren(list);
					}
				});

			}
			listDone = true;
		} else if (loader.getId() == 3) {
			// One less than the number of screen rows, so 6 rows give 5; the value is passed both
			// as the plural quantity and as the format argument.
			int count = c.getCount() - 1;
			tvLine3.setText(getActivity().getResources().getQuantityString(
					R.plurals.plural_exercises_count, count, count));
			exerciseCount = true;
		} else if (loader.getId() == 4) {
			String email = null;
			// Only the single projected column of the first row is read; a null or empty address
			// leaves any typed text untouched.
			if (c.moveToNext())
				email = c.getString(0);

			if (!TextUtils.isEmpty(email))
				etEmails.setText(email);
		}

		// Flips to the content child after whichever loader finishes, without waiting for the
		// others.
		vsSwitcher.post(new Runnable() {
			@Override
			public void run() {
				vsSwitcher.setDisplayedChild(1);
			}
		});
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	@Override
	public void onClick(View v) {
		// Submitting needs connectivity and at least one recipient; each failure returns before
		// any request is built.
		if (v.getId() == R.id.bSubmit) {
			if (!mSettingsHelper.isInternetAvailable()) {
				Toast.makeText(getActivity(),
						getString(R.string.no_internet), Toast.LENGTH_SHORT)
						.show();
				return;
			}

			String toText = etEmails.getText().toString();

			if (TextUtils.isEmpty(toText)) {
				etEmails.setError("Enter email");
				return;
			}

			// The text is split on commas as entered, so "a@x,b@y" yields two recipients.
			String[] emails = toText.split(",");

			final ArrayList<String> emailsList = new ArrayList<String>();

			for (String email : emails)
				emailsList.add(email);

			FitnessBuilderProtos.ShareWorkoutRequest.Builder shareWorkoutRequest = FitnessBuilderProtos.ShareWorkoutRequest
					.newBuilder();

			shareWorkoutRequest.addAllRecipients(emailsList);

			String comment = etComment.getText().toString();

			if (!TextUtils.isEmpty(comment))
				shareWorkoutRequest.setUserComment(comment);

			// The "(NONE)" spinner entry means no challenge; only other selections are sent.
			String challMessage = sChallenge.getSelectedItem().toString();

			if (!"(NONE)".equals(challMessage) && challMessage != null)
				shareWorkoutRequest.setUserChallengeMessage(challMessage);

			// System workouts also send the workout id from the URI's last segment cast to int
			// (".../workouts/42" sends 42), together with the image gender setting.
			if (isSystemWorkout) {
				shareWorkoutRequest.setPumpWorkoutDeviceId((int) ContentUris
						.parseId(mUri));
				shareWorkoutRequest.setIsMale(mSettingsHelper
						.getWorkoutImageIsMale());
			}

			shareWorkoutRequest.setNotifySender(cbNotify.isChecked());

			shareWorkoutRequest.setMakePublic(cbPublic.isChecked());

			mShareWorkoutListener.workoutShared(shareWorkoutRequest.build());
		} else if (v.getId() == R.id.ibHelp) {
			// Explains the public option in a dialog tagged "HELP".
			InfoPopupWithDismiss f = InfoPopupWithDismiss.getInstance(
					getString(R.string.public_help_title),
					getString(R.string.public_help_message));
			f.show(getFragmentManager(), "HELP");
		} else if (v.getId() == R.id.etEmails) {
			String email = etEmails.getText().toString();
			String[] emails;
			if (!TextUtils.isEmpty(email))
				emails = email.split(",");
			else
				emails = new String[0];
			ArrayList<String> sendEmails = new ArrayList<String>();
			for (String address : emails)
				sendEmails.add(address);
			Intent intent = new Intent(getActivity(), EmailChooser.class);
			intent.putExtra(android.content.Intent.EXTRA_EMAIL, sendEmails);
			startActivityForResult(intent, EMAIL);
		}
	}
}
