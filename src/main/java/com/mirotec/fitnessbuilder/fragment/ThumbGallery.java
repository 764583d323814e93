/*
 * Shows thumbnails in a Gallery inside a sliding drawer, fed by a cursor loaded from the activity
 * intent's data URI with "screens" appended. A tap marks the item selected in the adapter and
 * forwards its position to the host's OnThumbClickListener. The selected position is saved across
 * recreation and held in moveTo until the loader delivers data, then applied. The drawer handle's
 * background changes with its open or closed state. The host can reload with updateScreens or
 * change the system-workout flag at any time.
 */
package com.mirotec.fitnessbuilder.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.SlidingDrawer;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.platform.adapter.TNGalleryAdapter;

public class ThumbGallery extends Fragment implements SlidingDrawer.OnDrawerCloseListener,
	SlidingDrawer.OnDrawerOpenListener, LoaderManager.LoaderCallbacks<Cursor> {
	
	/**
	 * Id of the only loader this fragment runs.
	 */
	private static final int LOADER_THUMBS = 12594;
	
	private Gallery tnGallery;
	private SlidingDrawer mDrawer;
	private TNGalleryAdapter mAdapter;
	private OnThumbClickListener mThumbClickListener;
	
	/**
	 * -1 means no position is waiting. Any other value is selected once the cursor arrives, then
	 * reset.
	 */
	private int moveTo = -1;
	/**
	 * Kept in a field so a value set before onCreateView still reaches the adapter created there.
	 */
	private boolean mIsSystemWorkout = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Loader results are delivered once the fragment starts, after onCreateView has built
		// mAdapter and tnGallery, which onLoadFinished uses.
		getLoaderManager().initLoader(LOADER_THUMBS, null, this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The selected position is read back in onCreateView and applied after data loads.
		outState.putInt("position", tnGallery.getSelectedItemPosition());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.thumb_gallery, container, false);
		
		// The inflated root is the SlidingDrawer itself.
		mDrawer = (SlidingDrawer) v;
		mDrawer.setOnDrawerCloseListener(this);
		mDrawer.setOnDrawerOpenListener(this);
		
		// The adapter starts with no cursor and is filled in onLoadFinished.
		mAdapter = new TNGalleryAdapter(getActivity(), null);
		mAdapter.setIsSystemWorkout(mIsSystemWorkout);
		
		tnGallery = (Gallery) v.findViewById(R.id.tnGallery);
		tnGallery.setAdapter(mAdapter);
		
		initializeThumbGallery();

		// The gallery is empty at this point, so the saved position is only recorded in moveTo and
		// applied after loading.
		if (savedInstanceState != null && savedInstanceState.containsKey("position")) {
			int position = savedInstanceState.getInt("position");
			moveTo = position;
		}
		return v;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mThumbClickListener = (OnThumbClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.getLocalClassName() + " must implement OnThumbClickListener");
        }
	}

	private void initializeThumbGallery()
	{
		if (tnGallery != null)
		{
			tnGallery.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					// The adapter's highlight is updated and redrawn before the host is told which
					// position was tapped.
					mAdapter.setSelectedItem(position);
					mAdapter.notifyDataSetChanged();
					mThumbClickListener.thumbClicked(position);
				}
			});
		}
	}
	
	/**
	 * Does nothing before onCreateView, while mAdapter is still null. It selects without animation
	 * and redraws the highlight.
	 */
	public void setSelection(int position) {
		if (mAdapter != null)
		{
			mAdapter.setSelectedItem(position);
			tnGallery.setSelection(position, false);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDrawerClosed() {
		mDrawer.getHandle().setBackgroundResource(R.drawable.footer_handle_up);
	}

	@Override
	public void onDrawerOpened() {
		mDrawer.getHandle().setBackgroundResource(R.drawable.footer_handle_down);	
	}
	
	public void updateScreens() {
		// Discards the current cursor and queries the screens again, for example after the host
		// changes them.
		getLoaderManager().restartLoader(LOADER_THUMBS, null, this);
	}
	
	public static interface OnThumbClickListener
	{
		public void thumbClicked(int position);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader loader = null;
		switch (id) {
			case LOADER_THUMBS:
				// The query uses the intent's data URI plus the segment "screens", with no
				// projection, selection or sort order. Unknown ids return null.
				loader = new CursorLoader(
						getActivity(),  
						Uri.withAppendedPath(getActivity().getIntent().getData(), "screens"), 
						null,
						null,
						null, 
						null);
				break;
		}
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		switch (loader.getId())
		{
			case LOADER_THUMBS:
				mAdapter.swapCursor(data);
				if (moveTo != -1)
				{
					// Posting defers the selection until the gallery has processed the new cursor.
					// moveTo is then reset so the position is applied only once.
					tnGallery.post(new Runnable()
					{
						@Override
						public void run()
						{
							setSelection(moveTo);
							moveTo = -1;
						}
					});
				}
				break;
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's cursor when the loader's data is released.
		mAdapter.swapCursor(null);
	}

	public void setIsSystemWorkout(boolean b) {
		// Stored for a later onCreateView and pushed to the adapter immediately if one exists.
		mIsSystemWorkout = b;
		if (mAdapter != null)
		{
			mAdapter.setIsSystemWorkout(mIsSystemWorkout);
		}
	}
}
