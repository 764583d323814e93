/*
 * A retained fragment that loads a workout's screens and rep data through loaders and feeds them
 * into a WorkoutPagerAdapter. onCreate starts the history and suggested-reps loaders, and when the
 * suggested reps arrive they start the current-reps loader. onActivityCreated requeries the
 * screens; when they arrive, the adapter gets the cursor and a second query of the same screens
 * drives a background pass that queues every image and thumbnail. The current-reps map is edited
 * in place by the row methods, and each edit is pushed back to the adapter. That map is sent to
 * SaveCurrentRepService on pause unless a manual save came just before.
 */
package com.mirotec.fitnessbuilder.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.adapter.WorkoutPagerAdapter;
import com.mirotec.fitnessbuilder.image_downloader.FBImageDownloadQueue;
import com.mirotec.fitnessbuilder.image_downloader.FBImageInfo;
import com.mirotec.fitnessbuilder.loaders.AsyncLoader;
import com.mirotec.fitnessbuilder.loaders.GetCurrentRepsLoader;
import com.mirotec.fitnessbuilder.loaders.GetHistoryRepsLoader;
import com.mirotec.fitnessbuilder.loaders.GetSuggestedRepsLoader;
import com.mirotec.fitnessbuilder.service.DeleteAllLogsForScreenService;
import com.mirotec.fitnessbuilder.service.SaveCurrentRepService;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;
import com.mirotec.fitnessbuilder.workout_builder.SuggestedReps;

import java.util.ArrayList;
import java.util.HashMap;

public class WorkoutData extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

	public static final String TAG = "com.mirotec.fitnessbuilder.fragment.WorkoutData";

	/**
	 * Display modes passed to the adapter's setType; onActivityCreated picks one from the stored
	 * settings radio-button id.
	 */
	public static final int TYPE_TIP = 0;
	public static final int TYPE_HISTORY = 1;
	public static final int TYPE_TRACKING = 2;
	
	/**
	 * Loader ids. WORKOUT_SCREENS and DOWNLOAD_IMAGES use this fragment's own cursor callbacks and
	 * query the same screens URI, SUGGESTED_REPS and CURRENT_REPS use RepLoader, and HISTORY uses
	 * HistoryLoader.
	 */
	private static final int WORKOUT_SCREENS = 1;
	private static final int SUGGESTED_REPS = 2;
	private static final int CURRENT_REPS = 3;
	private static final int HISTORY = 4;
	private static final int DOWNLOAD_IMAGES = 5;
	
	/**
	 * Implemented by the host activity when it wants to know that the screens cursor reached the
	 * adapter; onAttach leaves the listener null otherwise.
	 */
	public interface OnLoadCompleteListener {
		public void loadCompleted();
	}
	
	/**
	 * Parsed in onCreate from the "uri" argument set by getInstance; the loaders use it directly
	 * or with "screens" appended.
	 */
	private Uri mUri;
	
	private WorkoutPagerAdapter mAdapter;
	private Cursor mCursor;
	private OnLoadCompleteListener mOnLoadCompleteListener;
	/**
	 * Result of the SUGGESTED_REPS loader; it is handed to the CURRENT_REPS loader as its starting
	 * data.
	 */
	private HashMap<Integer, ArrayList<SuggestedReps>> mSuggestedReps;
	/**
	 * Keyed by pager position plus one, so page 0 reads key 1. The row methods below change it in
	 * place, and updateCurrentReps sends it to the save service.
	 */
	private HashMap<Integer, ArrayList<SuggestedReps>> mCurrentReps;
	/**
	 * Keyed "screenId:0" for system screens and "screenId:1" for custom ones, the format that
	 * clearAll builds.
	 */
	private HashMap<String, String> mHistoryReps;

	private final RepLoader mRepLoader = new RepLoader();
	private final HistoryLoader mHistoryLoader = new HistoryLoader();
	private boolean isManualSave = false;
	/**
	 * Kept in the fragment so a value set before onCreate still reaches the adapter when it is
	 * created.
	 */
	private boolean mIsSystemWorkout = false;
	
	private int counter;
	/**
	 * Returns the counter before incrementing it, so successive calls give 0, 1, 2 and so on.
	 */
	public int getPagerId() {
		return counter++;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment survives configuration changes, so its adapter and rep maps are kept rather
		// than rebuilt.
		setRetainInstance(true);
		
		mUri = Uri.parse(getArguments().getString("uri"));
		// The host activity must implement both adapter listener interfaces, or these casts throw
		// ClassCastException.
		mAdapter = new WorkoutPagerAdapter(getActivity(), null, 0, mHistoryReps, (WorkoutPagerAdapter.OnClearAllClickListener)getActivity(), (WorkoutPagerAdapter.OnRowItemChangedListener)getActivity());
		mAdapter.setIsSystemWorkout(mIsSystemWorkout);
		getLoaderManager().initLoader(HISTORY, null, mHistoryLoader);
		// Only the suggested reps start here, because the current-reps loader is built from them
		// and starts in RepLoader.onLoadFinished.
		getLoaderManager().initLoader(SUGGESTED_REPS, null, mRepLoader);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
    	try {
    		// An activity that does not implement the interface only loses the load-complete
    		// callback.
    		mOnLoadCompleteListener = (OnLoadCompleteListener)activity;
    	} catch (ClassCastException ex) {
    		// do nothing
    	}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// mImageDownloader is assigned in onActivityCreated, so this relies on that step having
		// run.
		mImageDownloader.stopDownload();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// save the current reps unless they were already saved manually
		if(!isManualSave) {
			updateCurrentReps();
		}
		// Cleared on every pause, so edits made after a manual save are saved at the next pause.
		isManualSave = false;
	}

	/**
	 * The flag is set after the save is started, so the next onPause does not send a second save.
	 * That onPause clears it again, so later edits are saved.
	 */
	public void manualSave() {
		updateCurrentReps();
		isManualSave = true;
	}
	
	public void updateCurrentReps() {
		// The service receives the whole current-reps map plus the activity's intent data URI to
		// persist it against.
		Intent service = new Intent(getActivity(), SaveCurrentRepService.class);
		service.setData(getActivity().getIntent().getData());
		service.putExtra("currentReps", mCurrentReps);
		getActivity().startService(service);
	}

	/**
	 * The URI travels as a string argument so it survives fragment recreation; onCreate parses it
	 * back.
	 */
	public static WorkoutData getInstance(Uri uri) {
		WorkoutData workoutData = new WorkoutData();
		Bundle args = new Bundle();
		args.putString("uri", uri.toString());
		workoutData.setArguments(args);
		return workoutData;
	}

	FBImageDownloadQueue mImageDownloader;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		mImageDownloader = FBImageDownloadQueue.getInstance(getActivity());
		isManualSave = false;
		
		// Restarted rather than initialised, so the screens are queried again each time the
		// activity is created.
		getLoaderManager().restartLoader(WORKOUT_SCREENS, null, this);
		
		// The setting holds a radio-button id; a value matching none of the three cases leaves the
		// adapter's type unchanged.
		int value = SettingsHelper.getInstance(getActivity()).getWorkoutDisplayType();
		switch (value) {
		case R.id.rbTip:
			mAdapter.setType(TYPE_TIP);
			break;
			
		case R.id.rbTrack:
			mAdapter.setType(TYPE_TRACKING);
			break;
		
		case R.id.rbHistory:
			mAdapter.setType(TYPE_HISTORY);
			break;
		}
	}
	
	public WorkoutPagerAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader loader = null;
		// Any other id gets a null loader; the rep and history ids have their own callback
		// objects.
		if (id == WORKOUT_SCREENS || id == DOWNLOAD_IMAGES) {
			loader = new CursorLoader(getActivity(), Uri.withAppendedPath(mUri, "screens"), null, null, null, null);
		}

		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		switch (loader.getId()) {
		case WORKOUT_SCREENS:
			mAdapter.swapCursor(cursor);
			if (mOnLoadCompleteListener != null) {
				mOnLoadCompleteListener.loadCompleted();
			}
			// The image pass runs on its own loader and cursor, so walking it in the background
			// does not move the cursor the adapter shows.
			getLoaderManager().restartLoader(DOWNLOAD_IMAGES, null, this);
			break;
			
		case DOWNLOAD_IMAGES:
			DownloadImages dl = new DownloadImages();
			dl.execute(cursor);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Walks every screen row off the main thread and queues a full image and a "t_"-prefixed
	 * thumbnail for each.
	 */
	private class DownloadImages extends AsyncTask<Cursor, Void, Void> {

		@Override
		protected Void doInBackground(Cursor... params) {
			ArrayList<FBImageInfo> imageInfos = new ArrayList<FBImageInfo>();
			ArrayList<FBImageInfo> thumbInfos = new ArrayList<FBImageInfo>();
			
			Cursor c = params[0];
			// A freshly delivered cursor starts before its first row, so this loop visits every
			// row once.
			while(c.moveToNext()) {
				boolean isSystem = c.getInt(c.getColumnIndex("isSystemScreen")) == 1 ? true : false;
				String imageName = c.getString(c.getColumnIndex("imageName"));
				// System screens use STATIC, shared custom screens SHARED, and other custom
				// screens CUSTOM.
				FBImageInfo.ImageType type = isSystem ? FBImageInfo.ImageType.STATIC : FBImageInfo.ImageType.CUSTOM;
				boolean isShared = c.getInt(c.getColumnIndex("isShared")) == 1 ? true : false;
				
				if(!isSystem && isShared) {
					type = FBImageInfo.ImageType.SHARED;
				}
				
				thumbInfos.add(FBImageDownloadQueue.makeImageInfo(type, "t_" + imageName));
				imageInfos.add(FBImageDownloadQueue.makeImageInfo(type, imageName));
			}
			
			// All full-size images are queued before any thumbnails.
			mImageDownloader.setImagesToDownload(imageInfos);
			mImageDownloader.setImagesToDownload(thumbInfos);
			
			return null;
		}
		
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		if (loader.getId() == WORKOUT_SCREENS) {
			mAdapter.swapCursor(null);
		}
	}

	public Cursor getCursorAtPosition(int position) {
		return mAdapter.getCursorAtPosition(position);
	}

	public void updateType(int type) {
		mAdapter.setType(type);
	}

	private class RepLoader implements LoaderManager.LoaderCallbacks<HashMap<Integer, ArrayList<SuggestedReps>> > {

		@Override
		public Loader<HashMap<Integer, ArrayList<SuggestedReps>>> onCreateLoader(int id, Bundle args) {
			AsyncLoader<HashMap<Integer, ArrayList<SuggestedReps>>> loader = null;
			
			switch (id) {
			case SUGGESTED_REPS:
				loader = new GetSuggestedRepsLoader(getActivity(), mUri);
				break;
				
			case CURRENT_REPS:
				// Built from whatever suggested reps are held at creation time, which is why it is
				// only started after they load.
				loader = new GetCurrentRepsLoader(getActivity(), mUri, mSuggestedReps);
				break;

			default:
				break;
			}
			
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<HashMap<Integer, ArrayList<SuggestedReps>>> loader, HashMap<Integer, ArrayList<SuggestedReps>> data) {

				switch (loader.getId()) {
				case SUGGESTED_REPS:
					mSuggestedReps = data;
					mAdapter.updateSuggestedReps(mSuggestedReps);
					// Restarted so the current reps are rebuilt each time the suggestions reload.
					getLoaderManager().restartLoader(CURRENT_REPS, null, mRepLoader);
					break;
	
				case CURRENT_REPS:
					mCurrentReps = data;
					mAdapter.updateCurrentReps(mCurrentReps);
					break;
	
				default:
					break;
				}
		}

		@Override
		public void onLoaderReset(Loader<HashMap<Integer, ArrayList<SuggestedReps>>> loader) {
			switch (loader.getId()) {
			case SUGGESTED_REPS:
				mSuggestedReps = null;
				break;

			case CURRENT_REPS:
				mCurrentReps = null;
				break;

			default:
				break;
			}
		}
		
	}
	
	private class HistoryLoader implements LoaderManager.LoaderCallbacks<HashMap<String, String>> {

		@Override
		public Loader<HashMap<String, String>> onCreateLoader(int id, Bundle args) {
			// The client id comes from the activity intent extra and is -1 when that extra is
			// absent.
			return new GetHistoryRepsLoader(getActivity(), mUri, getActivity().getIntent().getLongExtra("extraClientId", -1));
		}

		@Override
		public void onLoadFinished(Loader<HashMap<String, String>> loader, HashMap<String, String> data) {
			mHistoryReps = data;
			mAdapter.updateHistory(mHistoryReps);
		}

		@Override
		public void onLoaderReset(Loader<HashMap<String, String>> loader) {
			mHistoryReps = null;
		}
		
	}

	/**
	 * Replaces every row of the screen at this position with a single new rep of the given type,
	 * creating the list if the key is missing. mCurrentReps must already be loaded.
	 */
	public void addRepOfType(int position, int type) {
		ArrayList<SuggestedReps> reps = mCurrentReps.get(position+1);
		
		if (reps == null) {
			reps = new ArrayList<SuggestedReps>();
			mCurrentReps.put(position+1, reps);
		}
		
		reps.clear();
		reps.add(new SuggestedReps(type));
		
		mAdapter.updateCurrentReps(mCurrentReps);
		mAdapter.notifyDataSetChanged();
	}

	public void clearAll(long screenId, boolean isSystemScreen) {
		
		WaitDialogFragment wait = new WaitDialogFragment();
		wait.show(getFragmentManager(), "wait");
		
		// For example, system screen 42 gives "42:0" and custom screen 42 gives "42:1", matching
		// the history map keys.
		String key = String.format("%s:%s", screenId, isSystemScreen ? 0 : 1);
		mHistoryReps.remove(key);
		mAdapter.updateHistory(mHistoryReps);
		
		Intent deleteTrackingService = new Intent(getActivity(), DeleteAllLogsForScreenService.class);
		deleteTrackingService.putExtra("extraClientId", (getActivity().getIntent().getLongExtra("extraClientId", -1)));
		deleteTrackingService.putExtra("screen_id", screenId);
		// 0 for a system screen, 1 for a custom screen
		deleteTrackingService.putExtra("screen_type", isSystemScreen ? 0 : 1);
		
		getActivity().startService(deleteTrackingService);
		
		wait.dismiss();
	}

	/**
	 * The type argument is used as a row index to copy. With three rows, type 1 clones row 1 and
	 * type 5 clones the last row; an empty list adds nothing.
	 */
	public void addRow(int position, int type) {
		ArrayList<SuggestedReps> reps = mCurrentReps.get(position+1);
		SuggestedReps rep = null;
		
		if(type < reps.size()) {	// clone the rep in the requested position
			rep = reps.get(type).clone();
		} else if(reps.size() > 0) {	// clone the last rep
			rep = reps.get(reps.size()-1).clone();
		}
		
		if(rep != null) {
			reps.add(rep);
			mAdapter.updateCurrentReps(mCurrentReps);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * The index must be within the screen's row list, or ArrayList.remove throws.
	 */
	public void deleteRow(int position, int index) {
		
		ArrayList<SuggestedReps> reps = mCurrentReps.get(position+1);
		reps.remove(index);
		
		mAdapter.updateCurrentReps(mCurrentReps);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Reads the note of one row; the screen's list must exist for this position plus one.
	 */
	public String getComment(int position, int rowPosition) {
		SuggestedReps rep = mCurrentReps.get(position + 1).get(rowPosition);
		String note = "";
		if(rep != null) {
			note = rep.comment;
		}
		
		return note;
	}

	/**
	 * Mutates the row object inside mCurrentReps, so the change is in the map the next save sends.
	 */
	public void setNote(int position, int rowPosition, String note) {
		SuggestedReps rep = mCurrentReps.get(position + 1).get(rowPosition);
		rep.comment = note;
		
		mAdapter.updateCurrentReps(mCurrentReps);
		mAdapter.notifyDataSetChanged();
	}
	
	public int getRepTime(int position, int rowPosition) {
		SuggestedReps rep = mCurrentReps.get(position + 1).get(rowPosition);
		int time = 0;
		if(rep != null) {
			time = rep.time;
		}
		
		return time;
	}

	/**
	 * Stores the elapsed time on the row in place, then refreshes the adapter so the page shows
	 * it.
	 */
	public void setRepTime(int position, int rowPosition, int elapsedTime) {
		SuggestedReps rep = mCurrentReps.get(position + 1).get(rowPosition);
		rep.time = elapsedTime;
		
		mAdapter.updateCurrentReps(mCurrentReps);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Stored even before the adapter exists; onCreate applies the stored value when it creates the
	 * adapter.
	 */
	public void setIsSystemWorkout(boolean isSystemWorkout) {
		mIsSystemWorkout = isSystemWorkout;
		if(mAdapter != null) {
			mAdapter.setIsSystemWorkout(mIsSystemWorkout);
		}
	}
}
