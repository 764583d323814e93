/*
 * Lists the clients not marked deleted whose email is non-empty, through a loader with id 0.
 * onCreateLoader builds the query from mFilter, onLoadFinished hands the cursor to the adapter,
 * and a tap reads the address from the adapter's cursor row.
 */
package com.mirotec.fitnessbuilder.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.mirotec.platform.model.DataModel;

/**
 * The clients that have an email address, for picking one: a tap ends the host activity with
 * the address in Intent.EXTRA_EMAIL (what EmailChooserFragment reads).
 */
public class ClientEmailList extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * SimpleCursorAdapter needs the "_id" column. "name" joins first and last name, so a client
	 * with no last name shows as "Ann ", and in SQL a NULL first name makes the whole name NULL.
	 */
	private static final String[] PROJECTION = { "_id", DataModel.Clients.EMAIL,
			"first_name || ' ' || ifnull(last_name, '') AS name" };

	private SimpleCursorAdapter mAdapter;
	/**
	 * Empty means no filter; it is trimmed, so updateList("  ") also clears it.
	 */
	private String mFilter = "";

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setEmptyText("No clients with an email address");
		mAdapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_2, null,
				new String[] { "name", DataModel.Clients.EMAIL }, new int[] { android.R.id.text1, android.R.id.text2 }, 0);
		setListAdapter(mAdapter);
		getLoaderManager().initLoader(0, null, this);
	}

	/** Shows the clients whose name or email holds the text. */
	public void updateList(String filter) {
		mFilter = filter == null ? "" : filter.trim();
		// Before the fragment is attached only the text is kept; initLoader in onActivityCreated
		// then builds the first query from it.
		if (isAdded()) {
			getLoaderManager().restartLoader(0, null, this);
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// CursorAdapter.getItem returns the shared cursor moved to this row, so it is read at
		// once.
		Cursor c = (Cursor) mAdapter.getItem(position);
		Intent data = new Intent();
		data.putExtra(Intent.EXTRA_EMAIL, c.getString(c.getColumnIndex(DataModel.Clients.EMAIL)));
		getActivity().setResult(Activity.RESULT_OK, data);
		getActivity().finish();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		String selection = "ifnull(mark_deleted, 0) = 0 AND length(email_address) > 0";
		String[] selectionArgs = null;
		if (!TextUtils.isEmpty(mFilter)) {
			// Each column is matched on its own, so "Ann Lee" matches no client, and % or _ in the
			// text act as LIKE wildcards. For example, "ann" becomes "%ann%".
			selection += " AND (first_name LIKE ? OR last_name LIKE ? OR email_address LIKE ?)";
			String like = "%" + mFilter + "%";
			selectionArgs = new String[] { like, like, like };
		}
		return new CursorLoader(getActivity(), DataModel.Clients.CONTENT_URI, PROJECTION, selection, selectionArgs,
				DataModel.Clients.DEFAULT_SORT_ORDER);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// swapCursor does not close the old cursor; the loader that owns it does.
		mAdapter.swapCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		mAdapter.swapCursor(null);
	}
}
