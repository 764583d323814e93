/*
 * Shows the most recently logged workout as a tappable header above a list of suggested next
 * workouts. The HEADER loader reads the log, newest first, and updateHeader copies its first row
 * into mIsValid, mProductId, mProgramId and mWorkoutId. It then starts the SUGGESTIONS loader,
 * whose URI is built from mWorkoutId, so the header row must be read before suggestions can load.
 * Suggestion rows feed the image download queue and the adapter, and the host activity gets the
 * row count through OnDataLoadedListener. Tapping the header or a row opens the workout screen
 * when the item is valid and the Upgrade screen otherwise.
 */
package com.mirotec.fitnessbuilder.fragment;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.activity.Upgrade;
import com.mirotec.fitnessbuilder.image_downloader.FBImageDownloadQueue;
import com.mirotec.fitnessbuilder.image_downloader.FBImageInfo;
import com.mirotec.platform.Workout;
import com.mirotec.platform.model.DataModel;

import java.util.ArrayList;

public class NextWorkoutFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {
	
	/**
	 * Loader id for the suggestions query; HEADER, declared further down, is 1.
	 */
	private static final int SUGGESTIONS = 2;

	private NextSimpleCursorAdapter mAdapter;
	private FBImageDownloadQueue mImageDownloader;
	private OnDataLoadedListener mOnDataLoadedListener;
	/**
	 * Stay -1 until updateHeader reads a header row; openWorkout and the SUGGESTIONS loader both
	 * rely on these values.
	 */
	private long mWorkoutId = -1, mProductId = -1, mProgramId = -1;
	private boolean mIsValid = false;
    
    /**
     * A non-empty uri is stored as an argument and replaces the default workout-log query in the
     * HEADER loader; a null or empty uri leaves the arguments unset, so the default query is used.
     */
    public static NextWorkoutFragment getInstance(String uri) {
    	NextWorkoutFragment f = new NextWorkoutFragment();
    	if (!TextUtils.isEmpty(uri)) {
        	Bundle b = new Bundle();
        	b.putString("uri", uri);
        	f.setArguments(b);    		
    	}
    	return f;
    }
  
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// the header view occupies position 0
		Cursor c = (Cursor)mAdapter.getItem(position-1);
		// Only a stored value of exactly 1 counts as valid; any other value sends the user to the
		// Upgrade screen instead of the workout.
		boolean isValid = c.getInt(c.getColumnIndex("isValid")) == 1 ? true : false;
		if (!isValid) {
			startActivity(new Intent(getActivity(),Upgrade.class));
		}
		else {
			long productId = c.getLong(c.getColumnIndex("next_product_id"));
			long programId = c.getLong(c.getColumnIndex("next_program_id"));
			long workoutId = c.getLong(c.getColumnIndex("next_workout_id"));

			Uri screenUri = ContentUris.withAppendedId(DataModel.Product.CONTENT_URI, productId);
			// Appends the program and workout path to the product URI, for example product 5,
			// program 7 and workout 9 give .../5/programs/7/workouts/9.
			screenUri = screenUri.buildUpon().appendEncodedPath(String.format("programs/%s/workouts/%s",programId, workoutId)).build();
			
			Intent intent = new Intent(getActivity(),Workout.class);
			intent.setData(screenUri);
			startActivity(intent);
		}
	}
	
	private static final int HEADER = 1;
	LinearLayout header;
	private TextView tvProduct,tvProgram,tvWorkout;
	private ImageView ivImage;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mImageDownloader = FBImageDownloadQueue.getInstance(getActivity());
		setEmptyText("Perform at least one Pump Workout \nto see NEXT Workout suggestions");
		
		// The file_name column is bound to ivImage, so each row's image goes through the
		// overridden setViewImage and the shared download queue.
		mAdapter = new NextSimpleCursorAdapter(getActivity(), R.layout.next_workout_item, 
				null, new String[]{
						"product_name",
						"program_name",
						"workout_name",
						"file_name"
						}, new int[]{android.R.id.text1,android.R.id.text2,R.id.text3,R.id.ivImage});		

		// restartLoader discards any existing HEADER loader, so the log query runs again each time
		// the activity is created.
		getLoaderManager().restartLoader(HEADER, null, this);
		header = (LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.next_workout_header_area, null);
		header.findViewById(R.id.rlLastWorkout).setBackgroundColor(getResources().getColor(R.color.translucent_bar));
		ivImage = (ImageView)header.findViewById(R.id.ivImage);
		tvProduct = (TextView)header.findViewById(android.R.id.text1);
		tvProgram = (TextView)header.findViewById(android.R.id.text2);
		tvWorkout = (TextView)header.findViewById(R.id.text3);
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openWorkout();
			}
		});
		// The header is added as not selectable, so its taps go through its own click listener
		// rather than onListItemClick, and list positions are shifted by one.
		getListView().addHeaderView(header, null, false);
	}
	
	private void openWorkout() {
		// Before updateHeader has read a row, mIsValid is still false, so a tap on the header
		// opens Upgrade.
		if (!mIsValid) {
			startActivity(new Intent(getActivity(),Upgrade.class));
		}
		else {
			Uri screenUri = ContentUris.withAppendedId(DataModel.Product.CONTENT_URI, mProductId);
			screenUri = screenUri.buildUpon().appendEncodedPath(String.format("programs/%s/workouts/%s",mProgramId, mWorkoutId)).build();
			
			Intent intent = new Intent(getActivity(),Workout.class);
			intent.setData(screenUri);
			startActivity(intent);
		}
		
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader loader = null;
		
		switch (id) {
		case HEADER:
			// With arguments, the passed uri is queried unfiltered; without them, only logs with
			// workout_type=2 are read. Both sort by logDate DESC, so the newest log comes first.
			loader = (getArguments() !=null) ? 
					new CursorLoader(getActivity(), 
							Uri.parse(getArguments().getString("uri")), 
							null, 
							null, 
							null, 
							"logDate DESC") : 
					new CursorLoader(getActivity(), 
							DataModel.Workout_Log_Display.CONTENT_URI, 
							null, 
							"workout_type=2", 
							null, 
							"logDate DESC");
			break;
		case SUGGESTIONS:
			// The suggestions URI is the Next_Workout URI with mWorkoutId appended, so it is only
			// meaningful after updateHeader has set that field.
			loader = new CursorLoader(getActivity(), 
					ContentUris.withAppendedId(DataModel.Next_Workout.CONTENT_URI, mWorkoutId),
					null, null, null, null);
			break;
		}
		return loader;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Stops queued image downloads while the fragment is not in the foreground.
		mImageDownloader.stopDownload();
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor c) {

		switch (loader.getId()) {
		case HEADER:
			// With no logs, the adapter is attached with no cursor so the empty text shows, the
			// listener is told 0, and the suggestions loader is never started.
			if (c.getCount() == 0) {
				mAdapter.swapCursor(null);
				
				//this is a hack to show the list
				if (getListAdapter() == null) {
					setListAdapter(mAdapter);
				}

				mOnDataLoadedListener.dataLoaded(0);
			}
			else {
				updateHeader(c);
			}
			break;
		case SUGGESTIONS:			
			ArrayList<FBImageInfo> images = new ArrayList<FBImageInfo>();
			// Rewinds to before the first row so the loop visits every row, whatever position the
			// cursor was left at.
			c.moveToPosition(-1);
			while (c.moveToNext()) {
				String imageName = c.getString(c.getColumnIndex("file_name"));
				if (!TextUtils.isEmpty(imageName)) {	
				}
				images.add(FBImageDownloadQueue.makeImageInfo(FBImageInfo.ImageType.STATIC,imageName));
			}
			mImageDownloader.setImagesToDownload(images);
		
			// The adapter shows this cursor, but the loader still owns it; onLoaderReset clears it
			// from the adapter.
			mAdapter.swapCursor(c);

			//this is a hack to show the list
			if (getListAdapter() == null) {
				setListAdapter(mAdapter);
			}

			// The count covers suggestion rows only, not the header.
			mOnDataLoadedListener.dataLoaded(c.getCount());
			break;
		}
	}
	
	public void updateHeader(Cursor c) {
		
		// A fresh loader cursor sits before the first row, so this reads the newest log.
		if (c.moveToNext()) {
			mIsValid = c.getInt(c.getColumnIndex("isValid")) == 1 ? true : false;
			mProductId = c.getLong(c.getColumnIndex("product_id"));
			mProgramId = c.getLong(c.getColumnIndex("program_id"));
			mWorkoutId = c.getLong(c.getColumnIndex("workout_id"));
			
			tvProduct.setText(c.getString(c.getColumnIndex("main_title")));
			tvProgram.setText(c.getString(c.getColumnIndex("program_name")));
			tvWorkout.setText(String.format("%s (%s)", c.getString(c.getColumnIndex("sub_title")),
					c.getInt(c.getColumnIndex("workout_counts"))));
			
			String productImage = c.getString(c.getColumnIndex("first_screen_image"));
			// The header shows the thumbnail version of the product image, so the name gets a t_
			// prefix, for example abc becomes t_abc.
			mAdapter.setViewImage(ivImage, "t_" + productImage);
			// Exactly one of the two markers is shown: the plus for an invalid item, the arrow for
			// a valid one.
			header.findViewById(R.id.plusCarrot).setVisibility(mIsValid ? View.GONE : View.VISIBLE);
			header.findViewById(R.id.ivArrow).setVisibility(!mIsValid ? View.GONE : View.VISIBLE);
			
			// load suggestions for the last logged workout
			getLoaderManager().restartLoader(SUGGESTIONS, null, this);			
			// Destroying the header loader after starting suggestions stops later log changes from
			// calling updateHeader and restarting the suggestions again.
			getLoaderManager().destroyLoader(HEADER);		
		}
	}
	
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		switch (loader.getId()) {
		// Only the suggestions cursor is held by the adapter; the header cursor is only read in
		// updateHeader, so nothing else needs releasing.
		case SUGGESTIONS:
			mAdapter.swapCursor(null);
			break;
		}
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement OnDataLoadedListener; otherwise attaching fails
			// with a message naming the activity.
			mOnDataLoadedListener = (OnDataLoadedListener)activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.getLocalClassName() + " must implement OnDataLoadedListener");
		}
	}

	private class NextSimpleCursorAdapter extends SimpleCursorAdapter {
		public NextSimpleCursorAdapter(Context context, int layout, Cursor c,
				String[] from, int[] to) {
			super(context, layout, c, from, to, 0);
		}

		@Override
		public void bindView(View v, Context context, Cursor cursor) {
			super.bindView(v, context, cursor);
			// Each row gets the same plus or arrow marker rule as the header, based on that row's
			// isValid column.
			boolean isValid = cursor.getInt(cursor.getColumnIndex("isValid")) == 1 ? true : false;
			v.findViewById(R.id.plusCarrot).setVisibility(isValid ? View.GONE : View.VISIBLE);
			v.findViewById(R.id.ivArrow).setVisibility(!isValid ? View.GONE : View.VISIBLE);
		}

		@Override
		public void setViewImage(ImageView v, String value) {
			// Empty names show the loading placeholder. Other names go through the shared download
			// queue.
			if (!TextUtils.isEmpty(value)) {
				mImageDownloader.setImageView(v,FBImageDownloadQueue.makeImageInfo(FBImageInfo.ImageType.STATIC,value));
			} else {
				mImageDownloader.setImageView(v, null, R.drawable.t_loading_bg);
			}
		}
	}

	public interface OnDataLoadedListener {
		/**
		 * Called with 0 when there are no logs, or with the number of suggestion rows once they
		 * load.
		 */
		public void dataLoaded(int count);
	}
}
