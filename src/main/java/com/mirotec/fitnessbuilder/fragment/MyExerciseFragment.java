/*
 * Lists the user's own exercises from the My_Screens content provider, sorted by title and showing
 * only rows whose cameFromClient is null or 0. Two loaders run the same query. Loader 0 feeds the
 * adapter and the footer count; loader 1 walks the rows to queue thumbnail downloads.
 * filterChanged restarts both with an optional extra selection clause. A tap or the Edit menu item
 * opens CreateExercise in edit mode for the row id. Delete asks for confirmation before calling
 * RecordUtils.deleteScreen. Pending downloads are stopped on pause and before each restart.
 */
package com.mirotec.fitnessbuilder.fragment;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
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
import com.mirotec.fitnessbuilder.adapter.ProductAdapter;
import com.mirotec.fitnessbuilder.image_downloader.FBImageDownloadQueue;
import com.mirotec.fitnessbuilder.image_downloader.FBImageInfo;
import com.mirotec.fitnessbuilder.utils.RecordUtils;
import com.mirotec.fitnessbuilder.workout_builder.CreateExercise;
import com.mirotec.platform.model.DataModel;

import java.util.ArrayList;

public class MyExerciseFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Binds the title to text1 and the imageName to ivImage. It starts with no cursor, and loader
	 * 0 swaps one in.
	 */
	ProductAdapter mAdapter;
	private TextView tvFooter;

	private FBImageDownloadQueue mImageDownloader;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Setup adapter
		mAdapter = new ProductAdapter(getActivity(), R.layout.exercise_library_item,
			null,
			new String[] { "title", "imageName" },
			new int[] { android.R.id.text1, R.id.ivImage },
			null,
			FBImageInfo.ImageType.CUSTOM);		

		// A shared queue obtained through the application context; this fragment only sets and
		// stops its work.
		mImageDownloader = FBImageDownloadQueue.getInstance(getActivity().getApplicationContext());

		// Setup footer
		tvFooter = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.list_footer, null);

		// Both ids go to onCreateLoader, which ignores the id, so the rows are the same and only
		// onLoadFinished treats the two differently.
		getLoaderManager().initLoader(0, null, this);
		getLoaderManager().initLoader(1, null, this);

		setEmptyText("Tap Add Exercise to create a new one");

		// The footer is not selectable. It is added here, before onLoadFinished first calls
		// setListAdapter.
		getListView().addFooterView(tvFooter, null, false);
		registerForContextMenu(getListView());
	}

	/**
	 * Halts thumbnail downloading while the list is not in the foreground.
	 */
	public void onPause() {
		super.onPause();
		mImageDownloader.stopDownload();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(getActivity(), CreateExercise.class);
		// The id is the row id supplied by the cursor adapter, appended to the content URI to
		// address that exercise.
		intent.setData(ContentUris.withAppendedId(DataModel.My_Screens.CONTENT_URI, id));
		intent.setAction(Intent.ACTION_EDIT);
		startActivity(intent);
	}

	/**
	 * A null or empty filter leaves the bundle null, so the query keeps only the cameFromClient
	 * clause. Otherwise the text is inserted into the selection as written, so it must be a valid
	 * selection fragment.
	 */
	public void filterChanged(String filter) {
		Bundle b = null;
		if (!TextUtils.isEmpty(filter)) {
			b = new Bundle();
			b.putString("filter", filter);
		}
		// Stop and restart loader
		mImageDownloader.stopDownload();
		// restartLoader drops the old query and runs a new one with this bundle; stopping
		// downloads first clears the thumbnails queued for the old result.
		getLoaderManager().restartLoader(0, b, this);
		getLoaderManager().restartLoader(1, b, this);
	}

	// ================================
	// Context menu
	private static final int DELETE_ID = 10;
	/**
	 * These ids are added in onCreateContextMenu and checked in onContextItemSelected.
	 */
	private static final int EDIT_ID = 11;

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderIcon(android.R.drawable.ic_dialog_alert).setHeaderTitle("Exercise Options");
		menu.add(0, EDIT_ID, 0, "Edit");
		menu.add(0, DELETE_ID, 0, "Delete");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = false;
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// The row id of the long-pressed item; it is final so the Delete button's callback can
		// capture it.
		final long recordId = info.id;
		switch (item.getItemId()) {
			case EDIT_ID:
				Intent intent = new Intent(getActivity(), CreateExercise.class);
				intent.setData(ContentUris.withAppendedId(DataModel.My_Screens.CONTENT_URI, recordId));
				intent.setAction(Intent.ACTION_EDIT);
				startActivity(intent);
				handled = true;
				break;

			case DELETE_ID:
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("Warning").setIcon(android.R.drawable.ic_dialog_alert);
					// Not cancelable, so only the two buttons close it, and the delete runs only
					// on the positive one.
					builder.setMessage("Deleting this exercise will remove it from all of your workouts.")
					.setCancelable(false)
					.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							RecordUtils.deleteScreen(getActivity(), recordId);
						}
					})
					.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
				handled = true;
				break;
		}
		return handled ? true : super.onOptionsItemSelected(item);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int arg0, Bundle b) {
		// Builds the selection. For example, filter "title LIKE 'a%'" becomes "title LIKE 'a%' AND
		// (cameFromClient is null or cameFromClient=0)".
		StringBuilder sb = new StringBuilder();
		if (b != null) {
			sb.append(b.getString("filter"));
		}
		// " AND " is only needed when a filter clause comes before the fixed clause.
		if (sb.length() > 0) {
			sb.append(" AND ");
		}

		// Append on the rest
		sb.append(String.format("(%s is null or %s=0)", "cameFromClient", "cameFromClient"));

		// A null projection returns all columns, which the adapter and the image scan both need.
		// The sort is case-insensitive on the title.
		return new CursorLoader(getActivity(),
			DataModel.My_Screens.CONTENT_URI,
			null,
			sb.toString(),
			null,
			"title" + " Collate NOCASE" );
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

		// Loader 1's result is used only for downloads, not for display.
		if (loader.getId() == 1) {
			// Queue thumbnail downloads
			ArrayList<FBImageInfo> images = new ArrayList<FBImageInfo>();
			// Moves back before the first row so the loop sees every row, even if the cursor was
			// already moved.
			cursor.moveToPosition(-1);
			while(cursor.moveToNext()) {
				String imageName = cursor.getString(cursor.getColumnIndex("imageName"));
				if (!TextUtils.isEmpty(imageName)) {
					FBImageInfo.ImageType type = FBImageInfo.ImageType.CUSTOM;
					int columnIsShared = cursor.getColumnIndex("isShared");
					// A missing isShared column gives -1, and the image then stays of type CUSTOM.
					if (columnIsShared > -1) {
						boolean isShared = (cursor.getInt(columnIsShared) == 1);
						if (isShared)
							type = FBImageInfo.ImageType.SHARED;
					}
					// Thumbnails use a "t_" prefix, so "squat.jpg" is queued as "t_squat.jpg".
					images.add(FBImageDownloadQueue.makeImageInfo(type, "t_" + imageName));
				}
				if (images.size() > 0) {
					mImageDownloader.setImagesToDownload(images);
				}
			}
		}
		else {
			// Update footer count
			int count = cursor.getCount();
			// The count is passed both to choose the plural form and as the format argument.
			tvFooter.setText(getResources().getQuantityString(R.plurals.plural_exercises_count, count, count));

			mAdapter.swapCursor(cursor);
			// The adapter is attached only on the first load; until then the ListFragment shows
			// its own empty or progress state.
			if (getListAdapter() == null) {
				setListAdapter(mAdapter);
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's cursor when a loader is reset, so the list stops reading from that
		// cursor.
		mAdapter.swapCursor(null);
	}

	public interface OnDataLoadedListener {
		public void dataLoaded(int count);
	}
}
