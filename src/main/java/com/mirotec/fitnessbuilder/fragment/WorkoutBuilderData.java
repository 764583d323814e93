/*
 * Holds workout builder data across activity recreation as a retained fragment. It loads a cursor
 * through the LoaderManager, keeps the current position and selected images, and queues the images
 * that the cursor rows need for download. loadCursor restarts loader 0; onCreateLoader records the
 * URI and where clause, and onLoadFinished stores the cursor and passes it to
 * OnDataLoadedListener. updateImageQueue runs UpdateImageQueueNames, which repeats the same query
 * in the background and hands image names to FBImageDownloadQueue in batches. Changes to gender,
 * image size or query restart that scan, and onPause stops it.
 */
package com.mirotec.fitnessbuilder.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.text.TextUtils;

import com.mirotec.fitnessbuilder.image_downloader.FBImageDownloadQueue;
import com.mirotec.fitnessbuilder.image_downloader.FBImageInfo;
import com.mirotec.fitnessbuilder.workout_builder.SelectedImage;

import java.util.ArrayList;

public class WorkoutBuilderData extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
	
	public static final String TAG = "com.mirotec.fitnessbuilder.WorkoutBuilderData";
	
    private Cursor mCursor;
    
    public interface OnDataLoadedListener {
    	public void dataLoaded(Cursor data);
    }
    
    private OnDataLoadedListener mOnDataLoadedListener;
    
    private int mCurrentPosition;
    
    private boolean isWoman = false;
    
    private FBImageDownloadQueue mImageDownloader;
    private ArrayList<SelectedImage> mSelectedImages = new ArrayList<SelectedImage>();
    private boolean downloadLargeImages = false;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps the cursor, position and selected images when the hosting
		// activity is recreated.
		setRetainInstance(true);
	}
    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	// The download queue is obtained with the application context rather than the activity.
    	this.mImageDownloader = FBImageDownloadQueue.getInstance(activity.getApplicationContext());
    }
    
    /**
     * Image size decides whether names get the "t_" prefix, so the queue is rebuilt.
     */
    public void setDownloadLargeImages(boolean value) {
    	this.downloadLargeImages = value;
    	updateImageQueue();
    }
    
    /**
     * restartLoader calls onCreateLoader, which cancels any running scan and records the new URI
     * and where clause. The updateImageQueue call afterwards therefore scans the new query.
     */
    public void loadCursor(Uri uri, String whereClause, boolean isWoman) {
    	Bundle args = new Bundle();
    	args.putString("uri", uri.toString());
    	args.putString("whereClause", whereClause);
    	
    	this.isWoman = isWoman;
    	
    	getLoaderManager().restartLoader(0, args, this);
    	
    	updateImageQueue();
    }
    
    public void setCurrentPosition(int currentPosition) {
    	this.mCurrentPosition = currentPosition;
    }
    
    public int getCurrentPosition() {
    	return this.mCurrentPosition;
    }
    
    public void setOnDataLoadedListener(OnDataLoadedListener listener) {
    	this.mOnDataLoadedListener = listener;
    }
    
    public void setIsWoman(boolean value) {
    	this.isWoman = value;
    	updateImageQueue();
    }
    
    public Cursor getCursor() {
    	return this.mCursor;
    }
    
    public ArrayList<SelectedImage> getSelectedImages() {
    	return this.mSelectedImages;
    }
    
    /**
     * Builds a new list of only the selected images whose isTrackable flag is set, whereas
     * getSelectedImages returns the stored list itself.
     */
    public ArrayList<SelectedImage> getTrackableItems() {
    	ArrayList<SelectedImage> trackable = new ArrayList<SelectedImage>();
    	for(SelectedImage x : this.mSelectedImages) {
    		if(x.isTrackable) trackable.add(x);
    	}
    	
    	return trackable;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    	stopUpdatingImageQueue();
    	
    	Uri uri = Uri.parse(args.getString("uri"));
        String whereClause = args.getString("whereClause");
        
        lastUri = uri;
        lastWhereClause = whereClause;
        
        return new CursorLoader(getActivity(), uri, null, whereClause, null, null);
    }
    
    private Uri lastUri;
    private String lastWhereClause;

    /**
     * The cursor belongs to the loader. onLoaderReset clears the stored reference so it is not
     * used after the loader releases the cursor.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        mCursor = data;
        if(mOnDataLoadedListener != null) mOnDataLoadedListener.dataLoaded(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mCursor = null;
    }
    
    private UpdateImageQueueNames mUpdateImageQueueNames;
    
    /**
     * Runs its own query with the same URI and where clause as the loader. For each row it takes
     * the image column for the current gender and falls back to the other gender's column when
     * that one is empty.
     */
    private class UpdateImageQueueNames extends AsyncTask<Void,Void,Void> {
		protected Void doInBackground(Void... params) {
			ArrayList<FBImageInfo> imageNames  = new ArrayList<FBImageInfo>();
			String name;
			if(lastUri != null) {

					Cursor cursor = getActivity().getContentResolver().query(lastUri, null, lastWhereClause, null, null);
					int primary;
					if(isWoman) {
						primary = cursor.getColumnIndex("female_image");
					} else {
						primary = cursor.getColumnIndex("male_image");
					}
					int secondary;
					if(isWoman) {
						secondary = cursor.getColumnIndex("male_image");
					} else {
						secondary = cursor.getColumnIndex("female_image");
					}
					int typePosition = cursor.getColumnIndex("screen_type");
					
					while(cursor.moveToNext() && !isCancelled()) {

						name = cursor.getString(primary);
						if(TextUtils.isEmpty(name)) name = cursor.getString(secondary);
						if(!TextUtils.isEmpty(name)) {
							
							FBImageInfo.ImageType imageType;
							
							// screen_type 0 means a static image and any other value a custom one.
							// A custom row whose optional isShared column equals 1 becomes shared.
							if(cursor.getInt(typePosition) == 0) {
								imageType = FBImageInfo.ImageType.STATIC;
							} else {
								imageType = FBImageInfo.ImageType.CUSTOM;
							}	
							
							if(imageType == FBImageInfo.ImageType.CUSTOM) {
								int isShared = cursor.getColumnIndex("isShared");
								if(isShared > -1 && cursor.getInt(isShared) == 1) imageType = FBImageInfo.ImageType.SHARED;
							}
							// Unless large images are requested, names get a "t_" prefix, so
							// "squat.png" is queued as "t_squat.png".
							if(!downloadLargeImages) name = "t_" + name;
							imageNames.add(FBImageDownloadQueue.makeImageInfo(imageType,name));
						}
						// hand images to the downloader in batches
						if(imageNames.size() > 19 && !isCancelled()) {
							// The batch is handed over once 20 names have collected, then the list
							// is cleared. A 45-name cursor gives two batches of 20 here, and the
							// last 5 are handed over after the loop.
							mImageDownloader.setImagesToDownload(imageNames);
							imageNames.clear();
						}
					}
					cursor.close();
				
				
			}
			
			// The remainder, fewer than 20 names, is handed over after the loop unless the task
			// was cancelled.
			if(!isCancelled() && imageNames.size() > 0) mImageDownloader.setImagesToDownload(imageNames);
			
			return null;
		}
    }

	
	/**
	 * Cancels the previous scan, which stops at its next isCancelled check, and stops the
	 * downloader before starting a fresh scan.
	 */
	private void updateImageQueue() {
		stopUpdatingImageQueue();
		mUpdateImageQueueNames = new UpdateImageQueueNames();
   		mUpdateImageQueueNames.execute();
   	}
	
	private void stopUpdatingImageQueue() {
		if(mUpdateImageQueueNames != null) mUpdateImageQueueNames.cancel(true);
		if(mImageDownloader != null) mImageDownloader.stopDownload();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		stopUpdatingImageQueue();
	}
	
	@Override
	public void onResume() {
		// The scan is rebuilt only when a query has already been made, because onPause stopped it.
		if(lastUri != null) updateImageQueue();
		super.onResume();
	}
    
    public void setSelectedImages(ArrayList<SelectedImage> selectedImages) {
    	mSelectedImages = selectedImages;
    }
    
    /**
     * Unlike stopUpdatingImageQueue, this stops only the downloader and leaves any running scan
     * task alone.
     */
    public void stopDownloading() {
    	mImageDownloader.stopDownload();
    }

}
