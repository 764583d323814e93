/*
 * Lists workout logs for one client, or for logs without a client when no client id is given, with
 * a footer showing the count. Tapping a row opens its details, and a long press offers a delete
 * that marks the log and its reps history as deleted before requerying. The loader's selection and
 * the details intent both depend on mClientId, which is read from the arguments before the loader
 * starts.
 */
package com.mirotec.fitnessbuilder.fragment;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.platform.WorkoutDetails;
import com.mirotec.platform.adapter.LogAdapter;
import com.mirotec.platform.model.DataModel;

public class ProductFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>{
	
	LogAdapter mAdapter;
	private TextView tvFooter;
	/**
	 * Stays 0 when the arguments have no extraClientId; 0 selects logs whose client_id is 0 or
	 * null.
	 */
	private long mClientId;

	private static final int DELETE_ID = Menu.FIRST;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Bundle b = getArguments();
		if (b != null && b.containsKey("extraClientId")) {
			mClientId = b.getLong("extraClientId");
		}
		getListView().setItemsCanFocus(true);
		mAdapter = new LogAdapter(getActivity(), null, true, mClientId);
		tvFooter = (TextView)LayoutInflater.from(getActivity()).inflate(R.layout.list_footer, null);
		getLoaderManager().initLoader(0, null, this);
		setEmptyText("No Logs. You must complete a workout first.");
		// The footer is added as not selectable, so it never reaches onListItemClick.
		getListView().addFooterView(tvFooter,null,false);
		registerForContextMenu(getListView());
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(getActivity(),WorkoutDetails.class);
		// The id is the row's _id from the adapter, used as the log id in the URI and as the
		// workoutLogId extra.
		Uri resultUri = ContentUris.withAppendedId(DataModel.Workout_Log.CONTENT_URI, id);
		intent.setData(resultUri);
		// The client id extra is only added for a real client, meaning a value above 0.
		if (mClientId > 0) {
			intent.putExtra("extraClientId", mClientId);
		}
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
		switch (item.getItemId()) {
		case DELETE_ID:
			// info.id is the _id of the long-pressed row, which both updates below use.
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			ContentValues cv = new ContentValues();
			cv.put("mark_deleted", 1);
			
			// logs are only flagged as deleted, together with their reps history
			ContentResolver mContentResolver = getActivity().getContentResolver();
			mContentResolver.update(ContentUris.withAppendedId(DataModel.Workout_Log.CONTENT_URI, info.id), cv, null, null);
			mContentResolver.update(DataModel.Reps_History.CONTENT_URI, cv, "workout_log_id=" + info.id, null);
			// Requeries so the list and footer count reflect the change.
			getLoaderManager().restartLoader(0, null, this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}


	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// For example, client 42 gives workout_log.client_id = 42; with no client, logs stored
		// with client_id 0 or null are shown.
		String s = (mClientId > 0) ? "workout_log.client_id = " + mClientId : 
			"workout_log.client_id = 0 OR workout_log.client_id is null";
		CursorLoader loader = new CursorLoader(getActivity(), DataModel.Workout_Log_Display.CONTENT_URI, null, s, null, null);
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		
		//this is a hack to show the list
		if (getListAdapter() == null) {
			setListAdapter(mAdapter);
		}
		
		int count = cursor.getCount();
        int id = R.plurals.plural_logs_count;	    
		// The footer colour follows the count's parity, for example 3 logs give product_row_1 and
		// 4 give product_row_2.
		if (count % 2 == 0) {
			tvFooter.setBackgroundColor(getResources().getColor(R.color.product_row_2));
		}
		else {
			tvFooter.setBackgroundColor(getResources().getColor(R.color.product_row_1));
		}
		// The count is passed twice: once to pick the plural form and once as the format argument.
		tvFooter.setText(getResources().getQuantityString(id, count, count));
		
		mAdapter.swapCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		mAdapter.swapCursor(null);
	}
}
