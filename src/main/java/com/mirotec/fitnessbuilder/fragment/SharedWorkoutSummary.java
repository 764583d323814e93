/*
 * Displays a workout someone shared with the user: its name, challenge title, shared date,
 * thumbnail and exercise count, the sharer's name, message and photo, and the remaining comments
 * in a list. onCreateView starts three loaders on the workout URI. onLoadFinished fills the views
 * for whichever loader finished and sets that loader's done flag. The ViewSwitcher moves to its
 * content child only after all three flags are set. The button opens the Workout activity on the
 * same URI, marked as shared.
 */
package com.mirotec.fitnessbuilder.fragment;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.adapter.SharedCommentsAdapter;
import com.mirotec.fitnessbuilder.image_downloader.FBImageDownloadQueue;
import com.mirotec.fitnessbuilder.image_downloader.FBImageInfo;
import com.mirotec.fitnessbuilder.utils.Utils;
import com.mirotec.platform.Workout;
import com.mirotec.platform.model.DataModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class SharedWorkoutSummary extends Fragment implements
		LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {
	/**
	 * Formats the dateCreated millis as month/day/two-digit year for the "Shared:" line.
	 */
	private final SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy");

	private FBImageDownloadQueue mImageDownloader;
	private Uri mUri;
	private ViewSwitcher vsSwitcher;

	private TextView tvTitle, tvWorkout, tvShareDate, tvNumExecises,
			tvShareTitle, tvComment;
	private ImageView ivWorkout, ivShareUser;
	private ListView list;
	private ImageButton bSubmit;
	/**
	 * Each flag records that its loader's data has been shown, and content is revealed only when
	 * all three are true; mainDone stays false if the workout row is missing, so the switcher then
	 * stays on its first child.
	 */
	boolean mainDone = false;
	boolean listDone = false;
	boolean exerciseCount = false;

	public static SharedWorkoutSummary getInstance(final Uri data) {
		SharedWorkoutSummary fragment = new SharedWorkoutSummary();
		Bundle arg = new Bundle();
		arg.putString("uri", data.toString());
		fragment.setArguments(arg);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.shared_workout_summary, container,
				false);

		vsSwitcher = (ViewSwitcher) v;

		mUri = Uri.parse(getArguments().getString("uri"));

		mImageDownloader = FBImageDownloadQueue.getInstance(getActivity()
				.getApplicationContext());

		ivWorkout = (ImageView) v.findViewById(R.id.ivWorkoutImage);
		ivShareUser = (ImageView) v.findViewById(R.id.ivFromUser);
		tvWorkout = (TextView) v.findViewById(R.id.tvWorkout);
		tvShareDate = (TextView) v.findViewById(R.id.tvWorkoutDate);
		tvNumExecises = (TextView) v.findViewById(R.id.tvWorkoutNumExercises);
		tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		tvShareTitle = (TextView) v.findViewById(R.id.tvUserTitle);

		list = (ListView) v.findViewById(android.R.id.list);
		tvComment = (TextView) v.findViewById(R.id.tvUserMessage);

		bSubmit = (ImageButton) v.findViewById(R.id.bSubmit);
		bSubmit.setOnClickListener(this);

		// All three loaders start together and can finish in any order, which is why completion is
		// tracked by flags.
		getLoaderManager().restartLoader(1, null, this);
		getLoaderManager().restartLoader(2, null, this);
		getLoaderManager().restartLoader(3, null, this);

		return v;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Id 1 is the workout row, 2 is comments for the workout id in mUri's last segment, newest
		// first, and 3 is the "screens" child URI; other ids give null.
		return id == 1 ? new CursorLoader(getActivity(), mUri, null, null,
				null, null)
				: id == 2 ? new CursorLoader(getActivity(),
						DataModel.Shared_Comments.CONTENT_URI, null, "workout_id="
								+ ContentUris.parseId(mUri), null,
						"dateCreated DESC")
						: id == 3 ? new CursorLoader(getActivity(), mUri
								.buildUpon().appendPath("screens").build(),
								null, null, null, null) : null;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
		if (loader.getId() == 1 && c.moveToFirst()) {
			tvWorkout.setText(c.getString(c.getColumnIndex("name")));

			String challenge = (c.getString(c.getColumnIndex("challenge")));

			// A non-empty challenge becomes the title via Utils.toTitleCase; otherwise a fixed
			// "Received Workout" heading is used.
			if (!TextUtils.isEmpty(challenge))
				tvTitle.setText(Utils.toTitleCase(challenge));
			else
				tvTitle.setText("Received Workout");

			// Html.fromHtml renders the font tag, so only the date is colored.
			tvShareDate
					.setText(Html.fromHtml(String.format(
							"Shared: <font color='#afdafe'>%s</font>",
							sdf.format(new Date(c.getLong(c
									.getColumnIndex("dateCreated")))))));

			// Load workout image
			int typePosition = c
					.getColumnIndex("first_screen_type");

			FBImageInfo.ImageType finalType;

			// Type 1 means a shared image; any other value, including 0, is treated as static.
			if (c.getInt(typePosition) == 1)
				finalType = FBImageInfo.ImageType.SHARED;
			else
				finalType = FBImageInfo.ImageType.STATIC;

			String fileName = c
					.getString(c
							.getColumnIndex("first_screen_image"));

			// Thumbnail names carry a "t_" prefix that is added only once: "abc.jpg" becomes
			// "t_abc.jpg" while "t_abc.jpg" is kept; an empty name requests no image.
			if (!TextUtils.isEmpty(fileName)) {
				if (!fileName.startsWith("t_"))
					fileName = "t_" + fileName;
				FBImageInfo fbii;
				fbii = FBImageDownloadQueue.makeImageInfo(finalType, fileName);

				mImageDownloader.setImageToDownload(fbii);
				mImageDownloader.setImageView(ivWorkout, fbii);
			}

			mainDone = true;
		} else if (loader.getId() == 2) {
			boolean isFirst = true;

			ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
			ArrayList<FBImageInfo> images = new ArrayList<FBImageInfo>();

			// Rewinds so that a cursor the loader delivers again is read from its start.
			c.moveToPosition(-1);
			while (c.moveToNext()) {
				// Comments are sorted newest first, so the first row fills the sharer header and
				// is left out of the list.
				if (isFirst) {
					isFirst = false;
					tvShareTitle.setText(c.getString(c
							.getColumnIndex("user_name")));
					String comment = c.getString(c
							.getColumnIndex("comment"));
					tvComment.setText(TextUtils.isEmpty(comment) ? "(No Comments)"
							: comment);
					String photoName = c
							.getString(c
									.getColumnIndex("photo_name"));
					// Without a photo name the placeholder drawable is shown; with one, the same
					// drawable is passed to setImageView as the fallback.
					if (!TextUtils.isEmpty(photoName)) {
						FBImageInfo mii = FBImageDownloadQueue
								.makeSharedProfileImageInfo(
										"t_" + photoName,
										c.getString(c
												.getColumnIndex("user_id")));
						mImageDownloader.setImageToDownload(mii);
						mImageDownloader.setImageView(ivShareUser, mii,
								R.drawable.layer_empty_profile_small);
					} else
						ivShareUser
								.setImageResource(R.drawable.layer_empty_profile_small);
					continue;
				}

				String path = c.getString(c
						.getColumnIndex("user_id"));
				String name = c.getString(c
						.getColumnIndex("photo_name"));
				// List rows add "t_" only to a non-empty name, so rows without a photo keep their
				// empty or null value.
				if (!TextUtils.isEmpty(name))
					name = "t_" + name;
				FBImageInfo ii = FBImageDownloadQueue
						.makeSharedProfileImageInfo(name, path);
				images.add(ii);

				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("user_name",
						c.getString(c
								.getColumnIndex("user_name")));
				item.put("photo_name", name);
				item.put("comment",
						c.getString(c
								.getColumnIndex("comment")));
				item.put("user_id", path);
				item.put("dateCreated", c.getLong(c
						.getColumnIndex("dateCreated")));
				data.add(item);
			}
			if (images.size() > 0)
				mImageDownloader.setImagesToDownload(images);
			// The adapter is set even when data is empty, which replaces any earlier rows.
			list.setAdapter(new SharedCommentsAdapter(getActivity(), data,
					R.layout.shared_comment_item, new String[] { "user_name",
							"photo_name", "dateCreated", "comment" },
					new int[] { R.id.name, R.id.image, R.id.date,
							R.id.comments }));

			list.post(new Runnable() {
				@Override
				public void run() {
					Utils.setListViewHeightBasedOnChildren(list);
				}
			});

			listDone = true;
			// When only the header row exists the list has no items and is hidden.
			list.setVisibility(data.size() > 0 ? View.VISIBLE : View.GONE);
		} else if (loader.getId() == 3) {
			// One less than the screen rows, so 4 rows show 3 exercises.
			int count = c.getCount() - 1;
			tvNumExecises.setText(getActivity().getResources().getQuantityString(
					R.plurals.plural_exercises_count, count, count));
			exerciseCount = true;
		}

		if (mainDone && listDone && exerciseCount) {
			vsSwitcher.post(new Runnable() {
				@Override
				public void run() {
					vsSwitcher.setDisplayedChild(1);
				}
			});
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	@Override
	public void onClick(View v) {
		// Opens the full workout for this URI with isShared set to true.
		Intent intent = new Intent(getActivity(), Workout.class);
		intent.putExtra("isShared", true);
		intent.setData(mUri);
		startActivity(intent);
	}
}
