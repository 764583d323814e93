/*
 * Lists products from the product content URI, filtered by an optional where clause, with a footer
 * totalling workouts across the listed products. Each load queues thumbnail downloads and sums
 * workout_count over the rows. A tap builds an Intent for the Splash screen that points at the
 * product's program list, or straight at the workouts when the product has exactly one program.
 * The intent goes to the host activity through OnProductPickedListener when the host implements
 * it, and is started directly otherwise.
 */
package com.mirotec.fitnessbuilder.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.adapter.PumpProductAdapter;
import com.mirotec.fitnessbuilder.image_downloader.FBImageDownloadQueue;
import com.mirotec.fitnessbuilder.image_downloader.FBImageInfo;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;
import com.mirotec.platform.Splash;
import com.mirotec.platform.model.DataModel;

import java.util.ArrayList;

public class PumpWorkouts extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {
	
	PumpProductAdapter mAdapter;
	private TextView tvFooter;
	private long mClientId;
	private ArrayList<Long> mFavoriteIds = new ArrayList<Long>();
	private FBImageDownloadQueue mImageDownloader;
	private OnProductPickedListener mOnProductPickedListener;

	/**
	 * The where clause travels as the "where" argument; a null clause lists every product.
	 */
	public static PumpWorkouts getInstance(String whereClause){

        PumpWorkouts f = new PumpWorkouts();
        Bundle b = new Bundle();
        b.putString("where", whereClause);
        f.setArguments(b);
        return f;
}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mImageDownloader = FBImageDownloadQueue.getInstance(getActivity());
		getListView().setItemsCanFocus(true);
		// Fast scrolling is only enabled when the stored access level is above 0.
		if (SettingsHelper.getInstance(getActivity()).getAccessLevel() > 0) {
			getListView().setFastScrollEnabled(true);
		}
		tvFooter = (TextView)LayoutInflater.from(getActivity()).inflate(R.layout.list_footer, null);
		Bundle b = getArguments();
		getLoaderManager().initLoader(0, b, this);
		setEmptyText("No Workouts");
		getListView().addFooterView(tvFooter,null,false);
		registerForContextMenu(getListView());
		// The isValid column is bound to the plusCarrot view alongside the name and image.
		mAdapter = new PumpProductAdapter(getActivity(), R.layout.product_item, null, 
				new String[] {"name", "fileName", "isValid" },
				new int[] { android.R.id.text1, R.id.ivImage, R.id.plusCarrot });
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mImageDownloader.stopDownload();
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// There is no header view here, so the list position maps directly to the adapter row.
		Cursor c = (Cursor)mAdapter.getItem(position); 
		String imageName = c.getString(c.getColumnIndex("fileName"));
		String title = c.getString(c.getColumnIndex("name"));
		showNextScreen(id, imageName, title);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String s = null;
        if (args != null) {
        	s = args.getString("where");
        }
		CursorLoader loader = new CursorLoader(getActivity(), DataModel.Product.CONTENT_URI, null, s, null, null);
		return loader;
	}
	
	/**
	 * Reruns the product query with a new where clause, replacing the one given in getInstance.
	 */
	public void updateWhereClause(String s) {
        
        Bundle b = new Bundle();
        b.putString("where", s);
        
        // Hides the list while the new query runs; onLoadFinished shows it again.
        setListShown(false);
		getLoaderManager().restartLoader(0, b, this);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// Stops the previous download queue before the new rows' images are queued.
		mImageDownloader.stopDownload();

		ArrayList<FBImageInfo> imageInfos = new ArrayList<FBImageInfo>();
		int workoutCount = 0;
		int imagePosition = cursor.getColumnIndex("fileName");
		int countPosition = cursor.getColumnIndex("workout_count");
		cursor.moveToPosition(-1);
		while (cursor.moveToNext()) {
			// Sums workout_count over all rows, for example rows with 3 and 5 give 8 workouts for
			// the footer.
			workoutCount += cursor.getInt(countPosition);
			String imageName = cursor.getString(imagePosition);
			if (imageName != null) {
				// Thumbnails are queued under the t_ prefix; rows with a null file name are
				// skipped.
				imageInfos.add(FBImageDownloadQueue.makeImageInfo(FBImageInfo.ImageType.STATIC,"t_" + imageName));
			}
		}
		if (imageInfos.size() > 0) {
			mImageDownloader.setImagesToDownload(imageInfos);
		}
		//this is a hack to show the list
		if (getListAdapter() == null) {
			setListAdapter(mAdapter);
		}
		
		int count = cursor.getCount();
        int id = R.plurals.plural_programs_count;	    
	    // Joins the workout total and the product count, each through its own plural resource,
	    // into "%s in %s".
	    tvFooter.setText(String.format("%s in %s", getResources().getQuantityString(R.plurals.workoutCount, workoutCount, workoutCount), getResources().getQuantityString(id, count, count)));
		setListShown(true);
		mAdapter.swapCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		mAdapter.swapCursor(null);
	}

	private void showNextScreen(long productId,String imageName, String title) {
		StringBuilder sb = new StringBuilder();
		sb.append(DataModel.Product.CONTENT_URI).append("/").append(productId);
		sb.append("/programs");

		// if there is only one program go straight to the workouts
		Uri dataUri = Uri.parse(String.format("%s/%s/programs", DataModel.Product.CONTENT_URI, productId));
		
		String programId = null;
		// Only the number of programs is used, plus the first id when there is exactly one.
		Cursor c = getActivity().getContentResolver().query(dataUri, new String[]{"program._id as programId"},
				null, null, "programId");
		int programCount = c.getCount();
		// programId is read only when the count is exactly 1. Only a count of exactly 1 takes the
		// workouts URI below.
		if (programCount == 1) {
			if (c.moveToFirst()) {
				programId = c.getString(0);
			}
		}
		c.close();

		Intent intent = new Intent(getActivity(),Splash.class);
		if (!TextUtils.isEmpty(imageName)) {
			// A t_ thumbnail prefix is removed before the name is passed on, for example t_abc
			// becomes abc.
			if (imageName.startsWith("t_")) {
				intent.putExtra("imageName", imageName.substring(2));
			}
			else {
				intent.putExtra("imageName", imageName);
			}
		}
		if (!TextUtils.isEmpty(title)) {
			intent.putExtra("title", title);
		}
		if (programCount != 1) {
			intent.setData(dataUri);
		}
		else {
			// For example, product 5 with its only program 12 gives .../5/programs/12/workouts.
			intent.setData(Uri.withAppendedPath(dataUri, programId + "/workouts"));
		}
		
		// The listener is null when the host activity does not implement OnProductPickedListener.
		if (mOnProductPickedListener != null) {		
			mOnProductPickedListener.productPicked(intent);
		}
		else {
			startActivity(intent);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement the interface is allowed; the cast failure is ignored
			// and the listener stays null.
			mOnProductPickedListener = (OnProductPickedListener) activity;
		}
		catch (ClassCastException e) {
			
		}
	}



	public interface OnProductPickedListener {
		public void productPicked(Intent intent);
	}
}
