/*
 * Shows either the user's favorites or their own workouts as a list, chosen by the data URI of the
 * host activity's intent, and opens, edits, deletes or shares the chosen row. onActivityCreated
 * uses that URI to pick the columns, view ids, layout and per-row type and image column names,
 * builds the adapter, then starts two loaders. Loader 0 fetches the visible rows, narrowed by the
 * filter panel text and the client id. Loader 1 fetches favorite keys the adapter uses to mark
 * favorites. onLoadFinished queues thumbnail downloads, swaps the cursor and updates the footer
 * count, and onPause stops the download queue; the host activity must implement
 * OnDataLoadedListener.
 */
package com.mirotec.fitnessbuilder.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.activity.Share;
import com.mirotec.fitnessbuilder.activity.SharedSplash;
import com.mirotec.fitnessbuilder.adapter.WorkoutListAdapter;
import com.mirotec.fitnessbuilder.image_downloader.FBImageDownloadQueue;
import com.mirotec.fitnessbuilder.image_downloader.FBImageInfo;
import com.mirotec.fitnessbuilder.utils.RecordUtils;
import com.mirotec.fitnessbuilder.widget.FilterPanel;
import com.mirotec.fitnessbuilder.workout_builder.Name;
import com.mirotec.platform.Workout;
import com.mirotec.platform.model.DataModel;

import java.util.ArrayList;

public class WorkoutListFragment extends ListFragment implements
		FilterPanel.OnFilterPanelTextChangeListener,
		LoaderManager.LoaderCallbacks<Cursor>,
		WorkoutListAdapter.OnShareClickedListener {

	/**
	 * Context menu item ids: edit and delete are offered only for own workouts, remove only for
	 * favorites, and onContextItemSelected switches on these values.
	 */
	private static final int MY_WORKOUT_EDIT_ID = 24;
	private static final int MY_WORKOUT_DELETE_ID = 25;
	private static final int FAVORITE_DELETE_ID = 130;

	/**
	 * Passed to the adapter; becomes true only when the intent URI is the my-workouts content URI.
	 */
	boolean shouldShowFavorite = false;
	/**
	 * True unless the intent action is ACTION_PICK; only then is the context menu registered and
	 * the adapter's share listener set.
	 */
	boolean shouldShowShare;

	/**
	 * Non-selectable list footer that shows the row count through the plural resource in
	 * mPluralId.
	 */
	TextView tvFooter;

	// Projections
	private static final String[] favoriteProjection = new String[] {
			"product_name", "title", "image" };
	/**
	 * Each projection pairs index by index with the view-id map of the same type, so name goes to
	 * text1 and first_screen_image to ivImage.
	 */
	private static final String[] workoutProjection = new String[] {
			"name", "first_screen_image" };

	// Map of view ids
	private static final int[] favoriteMap = new int[] {
			android.R.id.text1, android.R.id.text2, R.id.ivImage };
	/**
	 * favoriteMap holds three ids for the three favorite columns and myWorkoutMap two for the two
	 * workout columns; lengths must match their projections.
	 */
	private static final int[] myWorkoutMap = new int[] { android.R.id.text1,
			R.id.ivImage };

	/**
	 * mType drives item clicks, context menus and which query loader 0 builds; it stays
	 * TYPE_FAVORITE when the URI matches neither content URI.
	 */
	private static final int TYPE_FAVORITE = 1;
	private static final int TYPE_MY_WORKOUT = 2;

	private WorkoutListAdapter mAdapter;
	/**
	 * Stays 0 unless the intent carries extraClientId; a positive value limits every query to that
	 * client and is forwarded to started activities, otherwise queries match rows whose client_id
	 * is null or 0.
	 */
	private long mClientId;

	private int mType = TYPE_FAVORITE;
	/**
	 * Plural resource id for the footer text, set per list type in onActivityCreated.
	 */
	private int mPluralId = 0;
	/**
	 * Column names read for each row in onLoadFinished to pick the image type and thumbnail name;
	 * both are null until onActivityCreated matches a URI.
	 */
	private String TYPE_KEY = null;
	private String IMAGE_KEY = null;
	private String mEmptyText = null;

	// Used to determine whether to change the favorite icon
	private final ArrayList<Long> mFavoriteSystemIds = new ArrayList<Long>();
	/**
	 * Filled from loader 1: type 2 table keys go to the system list, all others to the custom
	 * list, and only the custom list is handed to the adapter.
	 */
	private final ArrayList<Long> mFavoriteCustomIds = new ArrayList<Long>();

	/**
	 * Shared download queue obtained in onActivityCreated, given thumbnail names after each row
	 * load and stopped in onPause.
	 */
	FBImageDownloadQueue mImageDownloader;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The client id is read first because the adapter and every loader query built below
		// depend on it.
		if (getActivity().getIntent().hasExtra("extraClientId")) {
			mClientId = getActivity().getIntent().getLongExtra("extraClientId",
					-1);
		}

		mImageDownloader = FBImageDownloadQueue.getInstance(getActivity());

		Uri uri = getActivity().getIntent().getData();

		String[] projection = null;
		int[] viewMap = null;
		int resourceId = -1;

		// In picking mode there is no context menu and no share button.
		if (!Intent.ACTION_PICK.equals(getActivity().getIntent().getAction())) {
			registerForContextMenu(getListView());
			shouldShowShare = true;
		}

		if (DataModel.Favorite.CONTENT_URI.equals(uri)) {
			mType = TYPE_FAVORITE;
			projection = favoriteProjection;
			TYPE_KEY = "favorite_type";
			IMAGE_KEY = "image";
			mEmptyText = "You don't have any favorites yet";
			mPluralId = R.plurals.favoriteCount;
			viewMap = favoriteMap;
			resourceId = R.layout.favorite_item;

		} else if (DataModel.My_Workouts.CONTENT_URI.equals(uri)) {
			mType = TYPE_MY_WORKOUT;
			projection = workoutProjection;
			mEmptyText = "No Workouts";
			TYPE_KEY = "first_screen_type";
			IMAGE_KEY = "first_screen_image";
			mPluralId = R.plurals.workoutCount;
			viewMap = myWorkoutMap;
			resourceId = R.layout.workout_list_item;
			shouldShowFavorite = true;
		}

		// The adapter starts with no cursor; rows arrive through swapCursor in onLoadFinished.
		mAdapter = new WorkoutListAdapter(getActivity(), resourceId, null,
				projection, viewMap, TYPE_KEY, mClientId, shouldShowFavorite,
				shouldShowShare);

		if (shouldShowShare) {
			mAdapter.setOnShareClickedListener(this);
		}

		tvFooter = (TextView) LayoutInflater.from(getActivity()).inflate(
				R.layout.list_footer, null);

		// The footer is added before setListAdapter, which happens only on the first load; false
		// keeps it unselectable.
		getListView().addFooterView(tvFooter, null, false);

		// restartLoader discards any earlier results so both queries run fresh; loader 1 runs for
		// both list types.
		getLoaderManager().restartLoader(0, null, this);
		getLoaderManager().restartLoader(1, null, this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Fails at once, naming the activity, if the host cannot receive the dataLoaded
			// callback.
			mOnDataLoadedListener = (OnDataLoadedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.getLocalClassName()
					+ " must implement OnDataLoadedListener");
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Downloads stop whenever the fragment pauses; onResume does not restart them, so new
		// downloads begin only after the next row load.
		mImageDownloader.stopDownload();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Favorites need several columns from the row cursor, so they use the position, while own
		// workouts need only the row id.
		switch (mType) {

		case TYPE_FAVORITE:
			favoriteClicked(position);
			break;

		case TYPE_MY_WORKOUT:
			myWorkoutClicked(id);
			break;
		}
	}

	private void myWorkoutClicked(long id) {
		Uri uri = ContentUris.withAppendedId(
				DataModel.My_Workouts.CONTENT_URI, id);
		Intent intent = new Intent(getActivity(), Workout.class);
		intent.setData(uri);
		// The client id is forwarded only when positive.
		if (mClientId > 0) {
			intent.putExtra("extraClientId", mClientId);
		}
		startActivity(intent);
	}

	private void favoriteClicked(int position) {
		Cursor c = (Cursor) getListAdapter().getItem(position);

		// An isShared value of 1 marks a workout shared with the user.
		boolean isShared = (c.getInt(c
				.getColumnIndex("isShared")) == 1) ? true : false;

		long id = c.getLong(c.getColumnIndex("object_id"));

		// Shared favorites open a splash screen with NO_HISTORY, so it is not kept on the back
		// stack, using the object_id as a my-workouts id.
		if (isShared) {
			Intent intent = new Intent(getActivity(), SharedSplash.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.setData(ContentUris.withAppendedId(
					DataModel.My_Workouts.CONTENT_URI, id));
			startActivity(intent);
		} else {
			int type = c.getInt(c
					.getColumnIndex("favorite_type"));

			Intent intent = new Intent(getActivity(), Workout.class);
			Uri uri;

			// Type 3 opens a my-workouts URI; type 2 builds a product URI, e.g. product 7, program
			// 4, id 12 gives the product URI for 7 followed by programs/4/workouts/12; any other
			// type starts Workout with no data URI.
			switch (type) {
			case 3:
				uri = ContentUris.withAppendedId(
						DataModel.My_Workouts.CONTENT_URI, id);
				intent.setData(uri);
				break;

			case 2:
				long productId = c.getLong(c
						.getColumnIndex("product_id"));
				long programId = c.getLong(c
						.getColumnIndex("program_id"));

				uri = ContentUris.withAppendedId(
						DataModel.Product.CONTENT_URI, productId)
						.buildUpon()
						.appendEncodedPath(
								String.format("programs/%s/workouts/%s",
										programId, id)).build();
				intent.setData(uri);
				break;
			}

			if (mClientId > 0) {
				intent.putExtra("extraClientId", mClientId);
			}

			startActivity(intent);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		switch (mType) {
		case TYPE_FAVORITE:
			menu.setHeaderIcon(android.R.drawable.ic_dialog_alert)
					.setHeaderTitle("Remove as favorite?");

			menu.add(0, FAVORITE_DELETE_ID, 0, "Remove");
			break;

		case TYPE_MY_WORKOUT:
			menu.setHeaderIcon(android.R.drawable.ic_dialog_alert)
					.setHeaderTitle("Workout Options");

			menu.add(0, MY_WORKOUT_EDIT_ID, 0, "Edit");
			menu.add(0, MY_WORKOUT_DELETE_ID, 0, "Delete");
			break;
		}

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// info.id is the adapter's row id; it is copied to a final local so the dialog listener
		// can use it after this method returns.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		final long recordId = info.id;

		boolean wasHandled = false;

		Intent intent;
		String name;

		switch (item.getItemId()) {

		// Edit a workout from your list
		case MY_WORKOUT_EDIT_ID:
			wasHandled = true;

			intent = new Intent(getActivity(), Name.class);
			intent.setData(ContentUris.withAppendedId(
					DataModel.My_Workouts.CONTENT_URI, info.id));

			Cursor c = (Cursor) mAdapter.getItem(info.position);
			name = c.getString(c.getColumnIndex("name"));
			intent.putExtra("name", name);
			intent.setAction(Intent.ACTION_EDIT);
			// Shared workouts (isShared equal to 1) switch the action from edit to clone.
			boolean shouldAddPrefix = (c.getInt(c
					.getColumnIndex("isShared"))) == 1;

			// Shared workouts are cloned instead of edited in place
			if (shouldAddPrefix) {
				intent.setAction("com.mirotec.fitnessbuilder.action.CLONE");
			}

			if (mClientId > 0) {
				intent.putExtra("extraClientId", mClientId);
			}

			startActivity(intent);
			break;

		// Delete an item from your favorites
		case FAVORITE_DELETE_ID:
			wasHandled = true;
			RecordUtils.deleteFavorite(getActivity().getContentResolver(),
					recordId);
			// Only loader 0 is restarted after removal, so the row list reloads while the favorite
			// keys from loader 1 are not refreshed here.
			getLoaderManager().restartLoader(0, null, this);
			break;

		// Delete a workout from your list
		case MY_WORKOUT_DELETE_ID:

			wasHandled = true;

			// Deletion waits for confirmation in a dialog that cannot be dismissed with back; only
			// the Delete button calls deleteWorkout with type 3.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("Warning").setIcon(android.R.drawable.ic_dialog_alert);

			builder.setMessage(
					"Deleting this workout will also remove any associated logs. Delete?")
					.setCancelable(false)
					.setPositiveButton("Delete",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									RecordUtils.deleteWorkout(getActivity(), recordId, 3);
								}
							})
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
			break;
		}

		// Handle context menu appropriately
		if (wasHandled) {
			return true; // context menu has been handled
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	// ////////////////// Loader callbacks ////////////////////////
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {

		// Loader 0 builds its query from mType and loader 1 always loads favorite keys; any other
		// id gets null.
		if (id == 0) {
			switch (mType) {

			case TYPE_FAVORITE:
				return getFavoriteCursorLoader(args);

			case TYPE_MY_WORKOUT:
				return getMyWorkoutCursorLoader(args);
			}
		} else if (id == 1) {
			return getFavoriteIdCursorLoader();
		}

		return null;
	}

	/**
	 * With client 5 the selection is client_id=5 AND (type=3 or type=2); without a client it
	 * matches rows whose client_id is null or 0.
	 */
	public Loader<Cursor> getFavoriteIdCursorLoader() {
		StringBuilder sb = new StringBuilder();
		if (mClientId > 0) {
			sb.append("client_id=" + mClientId);
		} else {
			sb.append("(client_id is null or client_id=0)");
		}
		sb.append(" AND (type=3 or type=2)");

		return new CursorLoader(getActivity(), DataModel.Favorite.CONTENT_URI,
				new String[] { "table_key", "type" }, sb.toString(), null, null);
	}

	private Loader<Cursor> getMyWorkoutCursorLoader(Bundle args) {
		CursorLoader loader;
		StringBuilder sb = null;

		// The first load passes null args, so there is no filter until the filter panel supplies
		// one.
		String filterText = (args == null) ? null : args.getString("filter");

		sb = new StringBuilder();

		if (!TextUtils.isEmpty(filterText)) {
			// Escape quotes so the filter stays inside the SQL literal
			filterText = filterText.replace("'", "''");
			sb.append("(my_workout.name LIKE '%" + filterText + "%')");
		}

		// Filter Joe's with no client gives (my_workout.name LIKE '%Joe''s%') AND
		// (my_workout.client_id is null OR my_workout.client_id = 0); with a positive client id it
		// also drops rows whose cameFromClient is nonzero, and rows sort by name ignoring case.
		if (sb.length() > 0) {
			sb.append(" AND ");
		}

		if (mClientId > 0) {
			sb.append("my_workout.client_id=" + mClientId
					+ String.format(" and (%1$s =0 or %1$s is null)",
							"cameFromClient"));
		} else {
			sb.append("(my_workout.client_id is null OR my_workout.client_id = 0)");
		}

		loader = new CursorLoader(getActivity(),
				DataModel.My_Workouts.CONTENT_URI, null,
				(sb == null) ? null : sb.toString(), null,
				"name collate nocase");

		return loader;
	}

	private Loader<Cursor> getFavoriteCursorLoader(Bundle args) {

		CursorLoader loader;
		StringBuilder sb = null;

		String filterText = (args == null) ? null : args.getString("filter");

		sb = new StringBuilder();

		if (!TextUtils.isEmpty(filterText)) {
			// Escape quotes so the filter stays inside the SQL literal
			filterText = filterText.replace("'", "''");
			// Type 2 favorites match on product name or product keywords, type 3 favorites on
			// workout name; the %% in the format string yields literal percent wildcards.
			sb.append("((favorite.type=2 AND (product.name  LIKE '%"
					+ filterText + "%' OR ");
			sb.append(String.format(" %1$s LIKE '%%%2$s%%'",
					"product_keywords.keywords", filterText));
			sb.append("))");
			sb.append(" OR (favorite.type=3 AND my_workout.name LIKE '%"
					+ filterText + "%'))");
		}

		if (sb.length() > 0) {
			sb.append(" AND ");
		} else {
			// Without a filter the type restriction is added here, because only the filter clause
			// otherwise limits rows to types 2 and 3.
			sb.append("(favorite.type=2 OR favorite.type=3) AND ");
		}

		if (mClientId > 0) {
			sb.append("favorite.client_id=" + mClientId);
		} else {
			sb.append("(favorite.client_id is null OR favorite.client_id = 0)");
		}

		loader = new CursorLoader(getActivity(),
				DataModel.Merged_Favorites.CONTENT_URI, null,
				(sb == null) ? null : sb.toString(), null, null);

		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

		if (loader.getId() == 0) {
			ArrayList<FBImageInfo> images = new ArrayList<FBImageInfo>(
					cursor.getCount());

			if (mType == TYPE_FAVORITE) {
				// The host is told the row count only for favorites.
				mOnDataLoadedListener.dataLoaded(cursor.getCount());
			}

			// Rewinding before the first row lets the loop read every row even if the cursor was
			// moved before.
			cursor.moveToPosition(-1);
			while (cursor.moveToNext()) {

				int type = cursor
						.getInt(cursor.getColumnIndex(TYPE_KEY));

				FBImageInfo.ImageType imageType;

				// Types 3 and 1 are custom images and any other type static; in my-workouts mode a
				// shared row overrides this with the shared type.
				if (type == 3 || type == 1) {
					imageType = FBImageInfo.ImageType.CUSTOM;
				} else {
					imageType = FBImageInfo.ImageType.STATIC;
				}

				String imageName = cursor.getString(cursor
						.getColumnIndex(IMAGE_KEY));

				if (mType == TYPE_MY_WORKOUT) {
					if (cursor.getInt(cursor
							.getColumnIndex("isShared")) == 1) {
						imageType = FBImageInfo.ImageType.SHARED;
					}
				}

				// Empty image names are skipped, and thumbnails get a single t_ prefix, e.g.
				// abc.png becomes t_abc.png while t_abc.png is kept.
				if (!TextUtils.isEmpty(imageName)) {
					if (!imageName.startsWith("t_")) {
						imageName = "t_" + imageName;
					}
					images.add(FBImageDownloadQueue.makeImageInfo(imageType,
							imageName));
				}
			}

			if (images.size() > 0) {
				mImageDownloader.setImagesToDownload(images);
			}

			mAdapter.swapCursor(cursor);

			int count = cursor.getCount();
			tvFooter.setText(getResources().getQuantityString(mPluralId, count,
					count));

			// The adapter and empty text are set only on the first load; later loads just swap the
			// cursor.
			if (getListAdapter() == null) {
				setListAdapter(mAdapter);
				setEmptyText(mEmptyText);
			}

			// Posting to the list view defers showing the list until queued UI work, such as
			// applying the new rows, has run.
			getListView().post(new Runnable() {

				@Override
				public void run() {
					setListShown(true);
				}
			});
		} else if (loader.getId() == 1) {
			// Type 2 keys go into the system list and type 3 keys into the custom list.
			mFavoriteSystemIds.clear();
			mFavoriteCustomIds.clear();

			cursor.moveToPosition(-1);
			while (cursor.moveToNext()) {
				long favoriteId = cursor.getLong(cursor
						.getColumnIndex("table_key"));

				// Type 2 keys count as system favorites and any other type as custom.
				if (cursor.getInt(cursor.getColumnIndex("type")) == 2) {
					mFavoriteSystemIds.add(favoriteId);
				} else {
					mFavoriteCustomIds.add(favoriteId);
				}
			}

			mAdapter.setFavoriteIds(mFavoriteCustomIds);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {
		// Releases the adapter's cursor when the loader's data becomes invalid.
		mAdapter.swapCursor(null);
	}

	// ///////////////// END Loader Callbacks
	// ///////////////////////////////////

	@Override
	public void filterPanelTextChanged(String text) {
		// Only loader 0 restarts with the filter text; the list stays hidden until onLoadFinished
		// shows it again.
		Bundle b = new Bundle();
		b.putString("filter", text);
		getLoaderManager().restartLoader(0, b, this);

		setListShown(false);
	}

	private OnDataLoadedListener mOnDataLoadedListener;

	public interface OnDataLoadedListener {
		public void dataLoaded(int numResults);

	}

	@Override
	public void onShareClicked(int position) {

		Intent intent = new Intent(getActivity(), Share.class);

		// Unlike the other starts, this forwards the client id whenever it is above -1, so 0 is
		// forwarded too.
		if (mClientId > -1) {
			intent.putExtra("extraClientId", mClientId);
		}

		Cursor c = (Cursor) mAdapter.getItem(position);

		long id;
		// Favorite rows carry object_id, own-workout rows only _id.
		if (c.getColumnIndex("object_id") > -1) {
			id = c.getLong(c.getColumnIndex("object_id"));
		} else {
			id = c.getLong(c.getColumnIndex("_id"));
		}

		// Type 2 favorites share a product URI of the same shape favoriteClicked builds; all
		// others share a my-workouts URI.
		if (mType == TYPE_FAVORITE
				&& c.getInt(c.getColumnIndex("favorite_type")) == 2) {
			Uri.Builder builder = ContentUris.withAppendedId(DataModel.Product.CONTENT_URI,
					c.getLong(c.getColumnIndex("product_id")))
					.buildUpon();
			builder.appendPath("programs").appendPath(
					String.valueOf(c.getLong(c
							.getColumnIndex("program_id"))));
			builder.appendPath("workouts").appendPath(String.valueOf(id));
			intent.setData(builder.build());
		} else {
			intent.setData(ContentUris.withAppendedId(
					DataModel.My_Workouts.CONTENT_URI, id));
		}

		startActivity(intent);
	}

}
