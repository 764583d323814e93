/*
 * Lists library exercises from a cursor that the host pushes in through updateCursor, with a
 * footer showing the row count. The host activity must implement both IFavoriteHelper and
 * OnItemClickListener, which onAttach checks. A click on a valid row is forwarded to the host's
 * listener, while a click on an invalid row opens the upgrade screen instead.
 */
package com.mirotec.fitnessbuilder.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import androidx.fragment.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.activity.Upgrade;
import com.mirotec.fitnessbuilder.adapter.LibraryAdapter;
import com.mirotec.fitnessbuilder.interfaces.IFavoriteHelper;

public class LibraryFragment extends ListFragment {
	
	private LibraryAdapter mAdapter;
	private AdapterView.OnItemClickListener mOnItemClickListener;
	private IFavoriteHelper mFavoriteHelper;
	private TextView tvFooter;
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
			boolean isValid;
			Cursor c = (Cursor)mAdapter.getItem(position);
			// A cursor without an isValid column treats every row as valid. Otherwise only a
			// stored 1 is valid.
			int isValidPosition = c.getColumnIndex("isValid");
			/* Invalid exercises lead to the upgrade screen */
			if (isValidPosition > -1)
				isValid = c.getInt(isValidPosition) == 1;
			else 
				isValid = true;
			if (isValid)
				mOnItemClickListener.onItemClick(l, v, position, id);
			else 
				startActivity(new Intent(getActivity(), Upgrade.class));
	}
		
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getListView().setFastScrollEnabled(true);
		// The footer is created here, so updateCursor must not run before this callback because it
		// writes to tvFooter.
		initializeFooter();
	}
	
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    // Make sure that container activity implement the callback interface
	    
	    try {
	        mFavoriteHelper = (IFavoriteHelper)activity;
	    } catch (ClassCastException e) {
	        throw new ClassCastException(activity.toString()
	                + " must implement IFavoriteHelper");
	    }
	    
	    try {
	        mOnItemClickListener = (AdapterView.OnItemClickListener)activity;
	    } catch (ClassCastException e) {
	        throw new ClassCastException(activity.toString()
	                + " must implement OnItemClickListener");
	    }
	}
	
	@Override
	public void setSelection(final int position) {
		// Posting applies the selection after the list handles work already queued on its message
		// loop.
		getListView().post(new Runnable() {
			@Override
			public void run() {
				getListView().setSelection(position);
			}
		});
	}
	
	private void initializeFooter() {
		tvFooter = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.list_footer, null);
		// Passing false for isSelectable keeps the count footer from being clicked or selected
		// like a row.
		getListView().addFooterView(tvFooter, null, false);
	}
	
	public void updateCursor(Cursor cursor) {
		// The adapter is built on the first cursor, and every call then swaps in the given cursor.
		if (mAdapter == null) {
			mAdapter = new LibraryAdapter(getActivity(), cursor, true, mFavoriteHelper);
			setListAdapter(mAdapter);
		}
		mAdapter.swapCursor(cursor);
		// A null cursor counts as 0 rows. The count picks the plural form, e.g. 1 selects the
		// singular wording.
		int count = (cursor == null) ? 0 : cursor.getCount();
		tvFooter.setText(String.format("%s %s ", count, getResources().getQuantityString(R.plurals.plural_exercises, count)));
		// Each new cursor scrolls the list back to the first row.
		getListView().setSelection(0);
	}
	
	public void setIsMale(boolean isMale) {
		// Ignored until the first updateCursor call has created the adapter.
		if (mAdapter != null)
			mAdapter.setIsMale(isMale);
	}
}
