/*
 * Lists completed workout logs for the client given in the arguments, or for logs with no client
 * when none is given. The same query runs under two loaders. Loader 0 feeds the list adapter,
 * footer and host callback, while loader 1 hands its cursor to a background task that queues
 * thumbnail downloads and then destroys that loader. A row click opens the log's details, and the
 * context menu deletes a log and restarts loader 0. The host activity must implement
 * OnDataLoadedListener.
 */
package com.mirotec.fitnessbuilder.fragment;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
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
import com.mirotec.fitnessbuilder.image_downloader.FBImageDownloadQueue;
import com.mirotec.fitnessbuilder.image_downloader.FBImageInfo;
import com.mirotec.fitnessbuilder.utils.RecordUtils;
import com.mirotec.platform.WorkoutDetails;
import com.mirotec.platform.adapter.LogAdapter;
import com.mirotec.platform.model.DataModel;

import java.util.ArrayList;

public class LogFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> { 

	/**
	 * Receives the row count after every load of the list loader.
	 */
	public interface OnDataLoadedListener {
		public void dataLoaded(int length);
	}

	private final static int DELETE_ID = 1;
	
	private OnDataLoadedListener mOnDataLoadedListener;
	private TextView tvFooter;
	private FBImageDownloadQueue mImageDownloader;
	/**
	 * Stays 0 without an "extraClientId" argument, which selects logs whose client id is 0 or
	 * null.
	 */
	private long mClientId;
	LogAdapter mAdapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		mImageDownloader = FBImageDownloadQueue.getInstance(getActivity().getApplicationContext());
		
		Bundle b = getArguments();
		if (b != null)
			if (b.containsKey("extraClientId"))
				mClientId = b.getLong("extraClientId");
		
		getListView().setItemsCanFocus(true);
		// Built with no cursor and attached to the list only in onLoadFinished, once loader 0
		// delivers rows.
		mAdapter = new LogAdapter(getActivity(), null, true, mClientId);
		tvFooter = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.list_footer, null);
		// Both ids get the identical query from onCreateLoader; only onLoadFinished treats them
		// differently.
		getLoaderManager().initLoader(0, null, this);
		getLoaderManager().initLoader(1, null, this);
		setEmptyText("There are no completed workouts yet");
		// Passing false for isSelectable keeps the count footer out of row clicks.
		getListView().addFooterView(tvFooter, null, false);
		registerForContextMenu(getListView());
	}

	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    // Make sure that container activity implement the callback interface
	    try {
	        mOnDataLoadedListener = (OnDataLoadedListener)activity;
	    } catch (ClassCastException e) {
	        throw new ClassCastException(activity.getLocalClassName()
	                + " must implement OnDataLoadedListener");
	    }
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent;
		Uri resultUri;
		intent = new Intent(getActivity(), WorkoutDetails.class);
		resultUri = ContentUris.withAppendedId(DataModel.Workout_Log.CONTENT_URI, id);
		intent.setData(resultUri);
		// The client id is forwarded only when positive, matching the query that filtered by it.
		if (mClientId > 0)
			intent.putExtra("extraClientId", mClientId);
		intent.putExtra("workoutLogId", id);
		startActivity(intent);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderIcon(android.R.drawable.ic_dialog_alert).setHeaderTitle("Delete log?");
		menu.add(0, DELETE_ID, 0, "Delete");
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case DELETE_ID:
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			// Only loader 0 is restarted, so the list and count refresh but no new thumbnail
			// downloads are queued.
			RecordUtils.deleteWorkoutLog(getActivity(), info.id);
			getLoaderManager().restartLoader(0, null, this);
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
	
	/**
	 * Walks the cursor off the UI thread to build the thumbnail download list.
	 */
	private class DownloadImageHelper extends AsyncTask<Cursor, Void, Void> {

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The screen may have been left or recreated while the cursor was walked.
			if (isAdded())
				getLoaderManager().destroyLoader(1);
		}

		@Override
		protected Void doInBackground(Cursor... params) {
			Cursor cursor = params[0];
			// Pending downloads are stopped before the new list is built.
			mImageDownloader.stopDownload();
			ArrayList<FBImageInfo> imageInfos = new ArrayList<FBImageInfo>();
			/* Generate the necessary image downloads */
			while (cursor.moveToNext()) {
				FBImageInfo.ImageType type;
				String value = cursor.getString(cursor.getColumnIndex("first_screen_image"));
				int screenType = cursor.getInt(cursor.getColumnIndex("first_screen_type"));
				// Screen type 1 is custom and anything else is static. A custom screen with
				// isShared equal to 1 becomes shared.
				if (screenType == 1)
					type = FBImageInfo.ImageType.CUSTOM;
				else
					type = FBImageInfo.ImageType.STATIC;
				if (TextUtils.isEmpty(value) == false) {
					if (type == FBImageInfo.ImageType.CUSTOM)
						if (cursor.getInt(cursor.getColumnIndex("isShared")) == 1)
							type = FBImageInfo.ImageType.SHARED;
					/* Thumbnail image name */
					value = "t_" + value;
					imageInfos.add(FBImageDownloadQueue.makeImageInfo(type, value));
				}
			}
			// The download queue is replaced only when at least one row had an image name.
			if (imageInfos.size() > 0)
				mImageDownloader.setImagesToDownload(imageInfos);
			return null;
		}
		
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		String clientIdSelection;
		// For client 42 the selection is "workout_log.client_id = 42"; a client id of 0 or less
		// matches rows with client id 0 or null.
		if (mClientId > 0)
			clientIdSelection = "workout_log.client_id = " + mClientId;
		else
			clientIdSelection = "(workout_log.client_id = 0 OR workout_log.client_id is null)";
		CursorLoader loader = new CursorLoader(getActivity(), 
				DataModel.Workout_Log_Display.CONTENT_URI, 
				null, 
				clientIdSelection, 
				null, 
				null);
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		int id = loader.getId();
		// Loader 0 drives the list; any other id is the thumbnail loader.
		if (id == 0) {
			// The adapter is attached on its first list load; a rebuilt view gets a new adapter.
			if (getListAdapter() != mAdapter)
				setListAdapter(mAdapter);
			int count = data.getCount();
			mOnDataLoadedListener.dataLoaded(count);
			int pluralResource = R.plurals.plural_logs_count;
			// The count is passed twice: once to pick the plural form and once as the format
			// argument.
			tvFooter.setText(getResources().getQuantityString(pluralResource, count, count));
			mAdapter.swapCursor(data);
		} else {
			// The cursor is walked with moveToNext from its current position on a background
			// thread.
			new DownloadImageHelper().execute(data);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Only the list loader's cursor is held by the adapter, so only that one is released here.
		if (loader.getId() == 0)
			mAdapter.swapCursor(null);
	}
}
