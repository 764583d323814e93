/*
 * Shows the clients not marked deleted, optionally filtered, through loader 0, and counts the rows
 * in a footer. The plural resource and empty text travel in the arguments Bundle filled by
 * newInstance, so they survive recreation. setFilter restarts the loader, and onLoadFinished
 * updates both adapter and footer. A tap opens ClientDetail on that client's content URI.
 */
package com.mirotec.fitnessbuilder.fragment;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.activity.client.ClientDetail;
import com.mirotec.platform.model.DataModel;

/**
 * The trainer's clients (or patients), by first name, filtered by the search text of the host's
 * filter panel; the footer counts them with the plural the host passes. A tap opens the client.
 */
public class ClientListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	private static final String[] PROJECTION = { "_id", DataModel.Clients.FIRST_NAME, DataModel.Clients.LAST_NAME,
			DataModel.Clients.EMAIL, "first_name || ' ' || ifnull(last_name, '') AS name" };

	private SimpleCursorAdapter mAdapter;
	private TextView tvFooter;
	private String mFilter = "";

	/**
	 * Build through here, not the constructor: onActivityCreated and onLoadFinished read both
	 * arguments, and pluralId must name a plurals resource.
	 */
	public static ClientListFragment newInstance(int pluralId, String emptyText) {
		ClientListFragment f = new ClientListFragment();
		Bundle b = new Bundle();
		b.putInt("pluralId", pluralId);
		b.putString("emptyText", emptyText);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setEmptyText(getArguments().getString("emptyText"));
		// The root of the list_footer layout must be a TextView for this cast.
		tvFooter = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.list_footer, null);
		// The footer is added before setListAdapter, which older ListView versions require. It is
		// not selectable, so taps on it never reach onListItemClick.
		getListView().addFooterView(tvFooter, null, false);
		mAdapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_2, null,
				new String[] { "name", DataModel.Clients.EMAIL }, new int[] { android.R.id.text1, android.R.id.text2 }, 0);
		setListAdapter(mAdapter);
		getLoaderManager().initLoader(0, null, this);
	}

	/** Shows the clients whose first or last name or email holds the text. */
	public void setFilter(String filter) {
		// Before the fragment is attached only the text is kept, and the first query in
		// onActivityCreated uses it.
		mFilter = filter == null ? "" : filter.trim();
		if (isAdded()) {
			getLoaderManager().restartLoader(0, null, this);
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(getActivity(), ClientDetail.class);
		// id is the row's _id, so client 42 opens CONTENT_URI with /42 appended.
		intent.setData(ContentUris.withAppendedId(DataModel.Clients.CONTENT_URI, id));
		startActivity(intent);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		String selection = "ifnull(mark_deleted, 0) = 0";
		String[] selectionArgs = null;
		if (!TextUtils.isEmpty(mFilter)) {
			// Each column is matched on its own, so "Ann Lee" matches no client; "ann" becomes
			// "%ann%".
			selection += " AND (first_name LIKE ? OR last_name LIKE ? OR email_address LIKE ?)";
			String like = "%" + mFilter + "%";
			selectionArgs = new String[] { like, like, like };
		}
		return new CursorLoader(getActivity(), DataModel.Clients.CONTENT_URI, PROJECTION, selection, selectionArgs,
				DataModel.Clients.DEFAULT_SORT_ORDER);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		mAdapter.swapCursor(cursor);
		int count = cursor == null ? 0 : cursor.getCount();
		// The first count picks the plural form and the second fills in its number: 1 picks the
		// "one" form, 3 the "other".
		tvFooter.setText(getResources().getQuantityString(getArguments().getInt("pluralId"), count, count));
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		mAdapter.swapCursor(null);
	}
}
