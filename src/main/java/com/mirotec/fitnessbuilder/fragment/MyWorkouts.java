/*
 * Lists either the user's own workouts or the workouts shared with them, read from a content
 * provider, and turns taps, context menu choices, favorite toggles and share taps into activities,
 * service calls or provider updates. Three loaders share the list. Loader 0 feeds the adapter.
 * FAVORITE_QUERY refills mFavoriteIds, which the adapter reads to mark favorites. Each finished
 * load of loader 0 starts a one-shot IMAGE_DOWNLOAD load that queues thumbnails and then destroys
 * itself. A content observer, registered in onResume and removed in onPause, restarts loader 0
 * when workout or shared-summary data changes, and mShareId carries a pending unlock across the
 * terms screen.
 */
package com.mirotec.fitnessbuilder.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.Toast;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.activity.Share;
import com.mirotec.fitnessbuilder.activity.SharedSplash;
import com.mirotec.fitnessbuilder.activity.ShowShareTerms;
import com.mirotec.fitnessbuilder.activity.Upgrade;
import com.mirotec.fitnessbuilder.adapter.MyWorkoutsAdapter;
import com.mirotec.fitnessbuilder.image_downloader.FBImageDownloadQueue;
import com.mirotec.fitnessbuilder.image_downloader.FBImageInfo;
import com.mirotec.fitnessbuilder.service.UnlockSharedWorkoutService;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;
import com.mirotec.fitnessbuilder.utils.RecordUtils;
import com.mirotec.fitnessbuilder.workout_builder.Name;
import com.mirotec.platform.Workout;
import com.mirotec.platform.model.DataModel;

import java.util.ArrayList;

public class MyWorkouts extends ListFragment  implements LoaderManager.LoaderCallbacks<Cursor>,
													  MyWorkoutsAdapter.OnFavoriteChangedListener, MyWorkoutsAdapter.OnShareClickedListener{
	
	/**
	 * Footer row showing the workout count; it is added as non-selectable and refreshed on every
	 * load of loader 0.
	 */
	private TextView tvFooter;
	/**
	 * Taken from the arguments in onActivityCreated; it selects the query, the row layout, the
	 * empty text and the click behavior.
	 */
	private boolean mIsShared = false;
	private SettingsHelper mSettingsHelper;
	private FBImageDownloadQueue mImageDownloader;
	/**
	 * Read once when the activity is created; level 3 or higher is needed to open shared workouts
	 * and to get the Edit menu item.
	 */
	private int mAccessLevel;
	/**
	 * Id of a shared workout waiting for the terms screen to return; zero means nothing is
	 * pending.
	 */
	private long mShareId;
	public static final String EXTRA_IS_SHARED = "isShared";
	MyWorkoutsAdapter mAdapter;
	/**
	 * Handed to the adapter by reference and refilled in place by the favorites loader, so the
	 * adapter sees new favorites without being rebuilt.
	 */
	private final ArrayList<Long> mFavoriteIds = new ArrayList<Long>();
	private static final int FAVORITE_QUERY = 124;
	private static final int TERMS = 125;
	/**
	 * onCreateLoader has no case for this id, so it falls to the default branch and runs the same
	 * workout query as loader 0; only the image columns are used.
	 */
	private final int IMAGE_DOWNLOAD = 241;
	Handler mHandler = new Handler();
	private final ContentObserver mContentObserver = new ContentObserver(mHandler) {
		
		@Override
		public boolean deliverSelfNotifications() {
			return true;
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// restartLoader rather than initLoader, because loader 0 already exists and a fresh
			// query is wanted; the favorites loader is not restarted here.
			getLoaderManager().restartLoader(0, null, MyWorkouts.this);
		}
	};

	/**
	 * The flag goes into the arguments under the same key as EXTRA_IS_SHARED, so it survives the
	 * fragment being re-created by the system.
	 */
	public static MyWorkouts getInstance(boolean isShared){
		MyWorkouts f = new MyWorkouts();
		Bundle b = new Bundle();
		b.putBoolean("isShared", isShared);
		f.setArguments(b);
		return f;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mImageDownloader  = FBImageDownloadQueue.getInstance(getActivity());
		mSettingsHelper = SettingsHelper.getInstance(getActivity());
		Bundle b = getArguments();
		if (b !=null && b.containsKey(EXTRA_IS_SHARED))
			mIsShared = b.getBoolean(EXTRA_IS_SHARED);
		mAccessLevel = mSettingsHelper.getAccessLevel();
		getListView().setItemsCanFocus(true);
		getListView().setFastScrollEnabled(true);
		tvFooter = (TextView)LayoutInflater.from(getActivity()).inflate(R.layout.list_footer, null);
		getLoaderManager().initLoader(0, null, this);
		getLoaderManager().initLoader(FAVORITE_QUERY, null, this);
		setEmptyText(!mIsShared ? "You have not made any workouts yet"
				:"Share workouts by tapping the \nshare icon on any workout\n\nWorkouts will appear here");
		
		// The footer is added here, before the adapter is attached in onLoadFinished.
		getListView().addFooterView(tvFooter, null, false);
		
		registerForContextMenu(getListView());
		
		int layout;
		
		// shared workouts need access level 3 or higher to be opened
		if (mAccessLevel >= 3  || !mIsShared)
			layout = R.layout.my_workout_item;
		else
			layout = R.layout.product_item;
		
		// The adapter starts without a cursor; rows arrive later through swapCursor in
		// onLoadFinished.
		mAdapter = new MyWorkoutsAdapter(getActivity(), layout, null,
				new String[] {"name", "first_screen_image", 
							"first_screen_type"},
				new int[] {android.R.id.text1, R.id.ivImage}, mFavoriteIds, mIsShared);
		mAdapter.setOnFavoriteChangedListener(this);
		mAdapter.setOnShareClickedListener(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Downloads and change notifications stop while paused; onResume registers the observer
		// again.
		mImageDownloader.stopDownload();
		getActivity().getContentResolver().unregisterContentObserver(mContentObserver);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Passing true for descendants means changes to individual rows under either URI also
		// reach the observer.
		getActivity().getContentResolver().registerContentObserver(DataModel.My_Workouts.CONTENT_URI, true, mContentObserver);
		getActivity().getContentResolver().registerContentObserver(DataModel.Shared_Workout_Summary.CONTENT_URI, true, mContentObserver);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode) {
		// If the terms were accepted, the pending shared workout is unlocked; if they were
		// declined, the pending id is cleared.
		case TERMS:
			if (resultCode == Activity.RESULT_OK) {
				if (mShareId != 0)
					unlockSharedWorkout(mShareId);
			} else {
				mShareId = 0;
			}
			break;
		}
	}
	
	private void unlockSharedWorkout(long id) {
		if (mSettingsHelper.isInternetAvailable()) {
			Intent intent = new Intent(getActivity(), UnlockSharedWorkoutService.class);
			// The id is negated: the delete path treats a negative record id as a shared workout,
			// so a list id of -42 becomes summary row 42 here.
			intent.setData(ContentUris.withAppendedId(DataModel.Shared_Workout_Summary.CONTENT_URI, -id));
			getActivity().startService(intent);
		} else
			Toast.makeText(getActivity(), "Check internet connection", Toast.LENGTH_SHORT).show();
	}
	
	 
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Users below access level 3 who tap a shared workout are sent to the upgrade screen
		// instead of opening it.
		if (mIsShared && mAccessLevel < 3)
			startActivity(new Intent(getActivity(), Upgrade.class));
		else {
			boolean isShared, isDownloaded;
			Cursor c = (Cursor)mAdapter.getItem(position);
			// The own-workouts projection has neither isShared nor isDownloaded, so both indexes
			// are -1 there and the row opens as a normal workout.
			int isDownloadedPosition = c.getColumnIndex("isDownloaded");
			int isSharedPosition =c.getColumnIndex("isShared");
			
			if (isSharedPosition > -1)
				isShared = c.getInt(isSharedPosition) == 1;
			else
				isShared = false;
			
			if (isDownloadedPosition > -1) {
				isDownloaded = c.getInt(isDownloadedPosition) == 1;
				
				// A shared workout that isn't downloaded yet is unlocked at once if the user
				// already agreed to the share terms; otherwise its id is parked in mShareId and
				// the terms screen is shown. Either way the method returns without opening
				// anything.
				if (!isDownloaded) {
					if (mSettingsHelper.getHasAgreedShareReceive())
						unlockSharedWorkout(id);
					else {
						mShareId = id;
						Intent intent = new Intent(getActivity(), ShowShareTerms.class);
						intent.putExtra("type", 2);
						startActivityForResult(intent, TERMS);
					}
					return;
				}
			}
			
			Intent intent;
			
			// Shared workouts open through SharedSplash with no history, so that screen drops off
			// the back stack; both cases pass the same My_Workouts item URI.
			if (isShared) {
				intent = new Intent(getActivity(), SharedSplash.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			}
			else
				intent = new Intent(getActivity(), Workout.class);

			intent.setData(ContentUris.withAppendedId(DataModel.My_Workouts.CONTENT_URI, (id)));
			startActivity(intent);
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderIcon(android.R.drawable.ic_dialog_alert).setHeaderTitle("Workout Options");
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		
		// The row view's tag is read as an Integer downloaded flag; Edit is offered only at access
		// level 3 or higher and only for downloaded rows, while Delete is always offered.
		if (mAccessLevel >= 3) {	
			int isDownloaded = (Integer)info.targetView.getTag();
    	
			if (isDownloaded == 1)
				menu.add(0, EDIT_ID, 0, "Edit");
		}
    	menu.add(0, DELETE_ID, 0, "Delete");
	}
	
	private static final int DELETE_ID = 1;
	private static final int EDIT_ID = 2;
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		final AdapterView.AdapterContextMenuInfo inf =
				(AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		final long recordId = inf.id;
		final int isDownloaded = (Integer)inf.targetView.getTag();
		Intent intent;
		boolean handled;
		String mDeleteText;
		switch(item.getItemId()) {
		case EDIT_ID:
			// Edit opens Name with the workout URI and its current name, using the clone action in
			// the shared list and ACTION_EDIT otherwise.
			intent =new Intent(getActivity(), Name.class);
			intent.setData(ContentUris.withAppendedId(DataModel.My_Workouts.CONTENT_URI, inf.id));
			Cursor c = (Cursor)mAdapter.getItem(inf.position);
			String name = c.getString(c.getColumnIndex("name"));
			intent.putExtra("name", name);
			if (mIsShared)
				intent.setAction("com.mirotec.fitnessbuilder.action.CLONE");
			else
				intent.setAction(Intent.ACTION_EDIT);
			startActivity(intent);
			handled=true;
			break;
		case DELETE_ID:
			mDeleteText = "Deleting this workout will also remove any associated logs. Delete?";
			// A negative record id marks a shared workout, which gets its own warning text.
			if (recordId < 0)
				mDeleteText = "Are you sure you want to delete this shared workout?";
			
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("Warning").setIcon(android.R.drawable.ic_dialog_alert);
				builder.setMessage(mDeleteText).setCancelable(false)
				.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id){
						// Downloaded workouts are removed through RecordUtils with type 3. Others
						// only get mark_deleted = 1 on their shared-summary row, addressed by the
						// negated id.
						if (isDownloaded == 1)
							RecordUtils.deleteWorkout(getActivity(), recordId, 3);
						else {
							ContentValues cv = new ContentValues();
							cv.put("mark_deleted", 1);
							getActivity().getContentResolver().update(ContentUris
									.withAppendedId(DataModel.Shared_Workout_Summary.CONTENT_URI, -recordId), cv, null, null);
						}
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		
			AlertDialog alert = builder.create();
			alert.show();
			handled = true;
			break;
		default:
			handled=super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader loader;

		switch (id) {
			case FAVORITE_QUERY:
				// Favorites of type 3 with no client; table_key is the only column, so
				// onLoadFinished reads it at index 0. Type 3 matches the value passed in
				// onFavoriteChanged.
				loader = new CursorLoader(getActivity(), DataModel.Favorite.CONTENT_URI, new String[] {
						"table_key"}, "(client_id is null OR client_id = 0) AND type=3", null, null);
				break;
			default: {
				if (mIsShared)
					loader = new CursorLoader(getActivity(), DataModel.SharedWorkouts.CONTENT_URI, null, 
							null, null, null);
				else {
					// Own workouts exclude shared rows and rows tied to a client, and are sorted
					// by name case-insensitively; the shared query takes all columns with no
					// filter.
					String s = "(isShared is null or isShared =0";

					s += ") AND (client_id = 0 OR client_id is null)";

					loader = new CursorLoader(getActivity(), DataModel.My_Workouts.CONTENT_URI, new String[] {
							"_id", 
							"name", 
							"first_screen_image", 
							"first_screen_type" }, s, null, "name COLLATE NOCASE");
				}
			}
		}
		
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		
		if (loader.getId() == FAVORITE_QUERY) {
			// The list is emptied and refilled in place. The cursor is rewound to before the first
			// row because the loader can deliver the same cursor again after it has already been
			// read.
			mFavoriteIds.clear();
			
			cursor.moveToPosition(-1);
			while (cursor.moveToNext()) {
				mFavoriteIds.add(cursor.getLong(0));
			}
			
			if (getListAdapter() != null)
				mAdapter.notifyDataSetChanged();
		} else if (loader.getId() == IMAGE_DOWNLOAD) {
			// Any earlier queue is stopped before the new set of thumbnails is built.
			mImageDownloader.stopDownload();
			ArrayList<FBImageInfo> imageInfos = new ArrayList<FBImageInfo>();
			String imageName;
			int type;
			FBImageInfo.ImageType imageType;
			int sharedPosition, sharedPathPostition;
			String  path;
			
			// Only the shared query can supply first_screen_path; the own-workouts projection
			// lacks it, so there this index is -1 and every image is static or custom by type.
			sharedPathPostition = cursor.getColumnIndex("first_screen_path");
			
			while (cursor.moveToNext()) {
				imageName = cursor.getString(cursor.getColumnIndex("first_screen_image"));
				
				if (imageName == null)
					continue;
				
				type = cursor.getInt(cursor.getColumnIndex("first_screen_type"));
				// type 1 marks a custom image
				imageType = (type == 1)? FBImageInfo.ImageType.CUSTOM
															  : FBImageInfo.ImageType.STATIC;
				
				// A custom image with a non-empty path gets an info built from that path;
				// everything else gets a typed info. Rows marked isShared = 1 switch the type to
				// SHARED first. All names get the t_ prefix.
				if (sharedPathPostition > -1 && imageType == FBImageInfo.ImageType.CUSTOM) {
					sharedPosition = cursor.getColumnIndex("isShared");
					
					if (sharedPosition > -1)
						if (cursor.getInt(sharedPosition) == 1)
							imageType = FBImageInfo.ImageType.SHARED;
					
					path = cursor.getString(sharedPathPostition);
					
					if (!TextUtils.isEmpty(path)) {
						imageInfos.add(FBImageDownloadQueue.makeWorkoutSummaryImageInfo(
								"t_" + imageName, path));
						continue;
					}
				}
				
				imageInfos.add(FBImageDownloadQueue.makeImageInfo(imageType, 
						"t_" + imageName));
			}
			
			if (imageInfos.size() > 0)
				mImageDownloader.setImagesToDownload(imageInfos);
			
			// Destroying the loader lets the next initLoader call create a fresh one; otherwise
			// initLoader would reuse it and no new image pass would run.
			getLoaderManager().destroyLoader(IMAGE_DOWNLOAD);
		} else {
    		// swapCursor, not changeCursor, so the loader keeps ownership of the old cursor; the
    		// adapter is attached only on the first load.
    		mAdapter.swapCursor(cursor);
    		
    		if (getListAdapter()==null)
    			setListAdapter(mAdapter);	
    		
    		int count = cursor.getCount();
    		int pluralResource = R.plurals.workoutCount;
    		// The count is passed twice: once to pick the plural form and once as the format
    		// argument.
    		tvFooter.setText(getResources().getQuantityString(pluralResource, count, count));
    		
    		getLoaderManager().initLoader(IMAGE_DOWNLOAD,  null, this);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {
		// Only loader 0's cursor is held by the adapter, so only its reset releases it.
		if (arg0.getId() == 0)
			mAdapter.swapCursor(null);
	}

	@Override
	public void onFavoriteChanged(View v, long id, boolean isFavorite) {
		// Favorites are stored with type 3 and -1L as the last argument, which matches the type
		// filter in the favorites query.
		if (isFavorite)
			RecordUtils.addFavorite(getActivity().getContentResolver(), 3, id, -1L);
		else
			RecordUtils.deleteFavorite(getActivity().getContentResolver(), 3, id, -1L);
	}

	@Override
	public void onShareClicked(long id) {
		Intent intent =new Intent(getActivity(), Share.class);
		intent.setData(ContentUris.withAppendedId(DataModel.My_Workouts.CONTENT_URI, id));
		startActivity(intent);
	}
}
