/*
 * Shows the exercise library as a list that a filter panel narrows. The panel's left selection
 * picks the content URI and, with the right selection and search text, the where clause that a
 * CursorLoader runs; the loaded cursor goes to the list fragment. Tapping a row swaps in a detail
 * fragment over the same cursor, and Back restores the list and its selection. A background task
 * reruns the same query to feed image names to the shared download queue: thumbnails while the
 * list shows, full-size while the detail shows. Favorite ids are read once and then kept in step
 * by the add and delete callbacks.
 */
package com.mirotec.fitnessbuilder.activity;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ViewSwitcher;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.fragment.LibraryDetailFragment;
import com.mirotec.fitnessbuilder.fragment.LibraryFragment;
import com.mirotec.fitnessbuilder.image_downloader.FBImageDownloadQueue;
import com.mirotec.fitnessbuilder.image_downloader.FBImageInfo;
import com.mirotec.fitnessbuilder.interfaces.IFavoriteHelper;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;
import com.mirotec.fitnessbuilder.utils.RecordUtils;
import com.mirotec.fitnessbuilder.widget.FilterPanel;
import com.mirotec.platform.model.DataModel;

import java.util.ArrayList;

public class Library extends FBFragActivity implements FilterPanel.FilterPanelChangeListener,IFavoriteHelper,AdapterView.OnItemClickListener,View.OnClickListener,LoaderManager.LoaderCallbacks<Cursor>{

	/**
	 * Attributes
	 */
	private FBImageDownloadQueue mFBImageDownloadQueue;

	/**
	 * Ids of favorites whose type is not 1; loadFavoriteIds only reads rows of type 0 or 1.
	 */
	private ArrayList<Long> mFavoriteIds = new ArrayList<Long>();
	/**
	 * Ids of favorites stored with type 1, which isFavorite, addFavorite and deleteFavorite treat
	 * as the custom kind.
	 */
	private ArrayList<Long> mCustomFavoriteIds = new ArrayList<Long>();
	SettingsHelper mSettingsHelper;

	/**
	 * UI
	 */
	private FilterPanel mFilterPanel;
	private CheckBox cbIsWoman;
	private LibraryFragment libraryFragment;
	private LibraryDetailFragment libraryDetailFragment;
	private ViewSwitcher vsListSwitcher;

	/**
	 * State
	 */

	private boolean isDisplayingDetail = false;// Are we displaying the detail dialog

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.library_fragment_container);
		mSettingsHelper = SettingsHelper.getInstance(getApplicationContext());
		mFBImageDownloadQueue = FBImageDownloadQueue.getInstance(getApplicationContext());

		// Order matters: the filter panel needs mSettingsHelper for the checkbox, and the loader
		// started below calls getCursorUri and makeWhereClause, which read mFilterPanel.
		initializeFilterPanel();
		loadFavoriteIds();

		// Must be set before the loader delivers, since onLoadFinished and onLoaderReset use it.
		libraryFragment = (LibraryFragment) getSupportFragmentManager().findFragmentById(R.id.libraryList);
		vsListSwitcher = (ViewSwitcher)findViewById(R.id.vsListSwitcher);

		// initialize the cursor loader
		getSupportLoaderManager().initLoader(R.layout.library_fragment_container, null, this);

	}

	/**
	 * Stops the background scan and the shared download queue so no downloads continue while the
	 * screen is hidden.
	 */
	@Override
	protected void onPause() {
		stopUpdatingImageQueue();
		if(mFBImageDownloadQueue != null){
			mFBImageDownloadQueue.stopDownload();
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// Also runs after onCreate, so it starts the first image scan.
		updateImageQueue();
		super.onResume();
	}

	private UpdateImageQueueNames mUpdateImageQueueNames;

	/**
	 * The running task is cancelled first so only one scan feeds the queue. A new task is made
	 * each time because an AsyncTask can be executed only once.
	 */
	private void updateImageQueue(){	
		stopUpdatingImageQueue();
		mUpdateImageQueueNames = new UpdateImageQueueNames();
		mUpdateImageQueueNames.execute();
	}
	
	private void stopUpdatingImageQueue(){
		if(mUpdateImageQueueNames != null){
			mUpdateImageQueueNames.cancel(true);
		}
		if(mFBImageDownloadQueue != null){
			mFBImageDownloadQueue.stopDownload();
		}
	}
		

	/**
	 * Walks every row the list query returns and hands image names to the download queue in
	 * batches of 20, stopping early once cancelled.
	 */
	private class UpdateImageQueueNames extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {

			ArrayList<FBImageInfo> imageNames = new ArrayList<FBImageInfo>();

			// use the same logic to get the data for the cursor when adding images to the queue to download
			Cursor cursor = getContentResolver().query(getCursorUri(),null,makeWhereClause(),null,null);

			// getColumnIndex gives -1 for a column the chosen URI lacks.
			int maleIndex = cursor.getColumnIndex("male_image");
			int femaleIndex = cursor.getColumnIndex("female_image");
			// The checkbox picks the preferred gender's image column; the other gender is the
			// fallback when that cell is empty.
			int genderIndex = cbIsWoman.isChecked() ? femaleIndex : maleIndex;
			int backupGenderIndex = cbIsWoman.isChecked() ? maleIndex : femaleIndex;
			int screenTypeIndex = cursor.getColumnIndex("screen_type");

			while(cursor.moveToNext() && !isCancelled()){

				// get the image name		
				String imageName = cursor.getString(genderIndex);
				if(TextUtils.isEmpty(imageName)){
					// try with the backup gender image name
					imageName = cursor.getString(backupGenderIndex);
				}

				if(!TextUtils.isEmpty(imageName)){

					//determine the image type static/custom/shared
					FBImageInfo.ImageType imageType = cursor.getInt(screenTypeIndex) == 0 ? FBImageInfo.ImageType.STATIC : FBImageInfo.ImageType.CUSTOM;
					
					// Only some URIs return isShared, so the index is checked before it is read. A
					// custom row with isShared 1 becomes SHARED.
					int sharedIndex = cursor.getColumnIndex("isShared");
					if(imageType == FBImageInfo.ImageType.CUSTOM && sharedIndex > -1){
						if(cursor.getInt(sharedIndex) == 1){
							imageType = FBImageInfo.ImageType.SHARED;
						}
					}
					//if the library detail is showing then display the large image
					if(!isDisplayingDetail){
						// While the list shows, names get the thumbnail prefix, e.g. "abc" becomes
						// "t_abc".
						imageName = "t_" + imageName;
					} 


					// make the image info and add it to the array
					imageNames.add(FBImageDownloadQueue.makeImageInfo(imageType, imageName));
				}

				// A size above 19 means 20 names are waiting: that batch is sent and the list
				// cleared, so 45 names go out as 20, 20, then 5 after the loop.
				if(imageNames.size() > 19 && !isCancelled()){
					// add the new images names to the download queue
					mFBImageDownloadQueue.setImagesToDownload(imageNames);
					imageNames.clear();
				}
			}

			cursor.close();
			if(!isCancelled() && imageNames.size() > 0){
				mFBImageDownloadQueue.setImagesToDownload(imageNames);
			}

			return null;
		}
	}

	private void initializeFilterPanel(){
		mFilterPanel = (FilterPanel) findViewById(R.id.filterArea);
		mFilterPanel.setType(1);
		mFilterPanel.setFilterPanelChangeListener(this);
		cbIsWoman = (CheckBox)findViewById(R.id.cbIsWoman);
		// The stored setting says male while the checkbox means woman, so the value is inverted.
		cbIsWoman.setChecked(!mSettingsHelper.getLibraryImageIsMale());
		cbIsWoman.setOnClickListener(this);
	}

	/**
	 * Load up our favorites and custom favorites id's
	 */
	private void loadFavoriteIds(){
		// The selection reads "type=0 OR type=1"; column 0 is table_key (the id) and column 1 is
		// type.
		Cursor cursor = getContentResolver().query(DataModel.Favorite.CONTENT_URI, new String[]{"table_key","type"}, String.format("%s=%s OR %s=%s", "type",0,"type",1), null, null);
		while(cursor.moveToNext()){
			if(cursor.getInt(1) == 1)
				mCustomFavoriteIds.add(cursor.getLong(0));
			else
				mFavoriteIds.add(cursor.getLong(0));	
		}
		cursor.close();
	}

	/**
	 * Restarting with the same loader id makes onCreateLoader rebuild the URI and where clause
	 * from the panel's current state; the image scan is restarted to match.
	 */
	@Override
	public void filterPanelChanged() {
		// set the cursor loader uri and where clause
		getSupportLoaderManager().restartLoader(R.layout.library_fragment_container, null, this);
		updateImageQueue();
	}

	/**
	 * Determine the uri for the cursor loader based on the filter selection
	 */
	private Uri getCursorUri(){
		Uri cursorUri = null;

		// The same left ids (-99 and 16) are switched on in makeWhereClause, so the two switches
		// must stay in step.
		switch (mFilterPanel.getLeftId()) {

		case -99: // favorites
			cursorUri = DataModel.Show_Library.CONTENT_URI_FAVORITES;
			break;

		case 16: // my exercises
			cursorUri = DataModel.Show_Library.CONTENT_URI_MY_EXERCISES;
			break;

		default:
			cursorUri = DataModel.Show_Library.CONTENT_URI;
			break;
		}

		return cursorUri;
	}

	/**
	 * Determine the where clause based on the filter selection that will be used by the cursor loader
	 */
	private String makeWhereClause(){
		// For favorites and my exercises the clause holds only the text search and is an empty
		// string when there is no text.
		int leftId = mFilterPanel.getLeftId();
		int rightId = mFilterPanel.getRightId();
		// quotes are doubled so the text can sit inside the SQL string literals
		String filterText = mFilterPanel.getFilterText().replace("'", "''");
		int type = mFilterPanel.getLeftType();
		StringBuilder whereClause = new StringBuilder();

		// create where clause based on selected filter
		switch (leftId) {
		case -99: // favorites
			// filtered by search criteria
			if(filterText.length()>0){
				if(whereClause.length()>0){
					whereClause.append(" AND ");
				}
				whereClause.append("(");
				whereClause.append("sys.title");
				whereClause.append(" ");
				whereClause.append(" LIKE '%"+filterText+"%'");
				whereClause.append(" OR ");

				whereClause.append(" body_part.name");
				whereClause.append(" "+"LIKE '%"+filterText+"%'");
				whereClause.append(" OR ");

				whereClause.append(" my_screen.title");
				whereClause.append(" "+"LIKE '%"+filterText+"%'");
				whereClause.append(")");
			}

			break;

		case 16: // my exercises
			if(filterText.length()>0){
				if(whereClause.length()>0){
					whereClause.append(" AND ");
				}

				whereClause.append("my_screen.title ");
				whereClause.append(" "+"LIKE '%"+filterText+"%'");
			}
			break;
		default:
			whereClause.append("length(screen.title) > 0");
			whereClause.append(String.format(" AND screen.type='%s'", "exercise"));

			if(leftId == -99){
				whereClause.append(" AND (fav._id is not null)");
			}
			else if(leftId > 0){
				// Left type 0 filters by category, any other type by body part; e.g. leftId 5 with
				// type 0 appends " AND (screen.category_id = 5)".
				if(type == 0){
					whereClause.append(String.format(" AND (screen.category_id = %s)", leftId));
				}else{
					whereClause.append(String.format(" AND (screen.filter_body_part_id = %s)", leftId));
				}
			}				

			// equipment filter
			if(rightId != -1){
				// A rightId of -1 means no equipment filter; otherwise either equipment slot may
				// match, e.g. 3 gives "screen.equipment1_id = 3 or screen.equipment2_id = 3".
				whereClause.append(" AND (screen.equipment1_id = "+rightId + " or screen.equipment2_id = "+rightId+") ");
			}

			// filtered by search criteria
			if(filterText.length()>0){
				// In this branch the clause already holds the title and type tests, so the search
				// is always joined with AND.
				if(whereClause.length()>0){
					whereClause.append(" AND ");
				}
				whereClause.append("(");
				whereClause.append("screen.title");
				whereClause.append(" ");
				whereClause.append(" LIKE '%"+filterText+"%'");
				whereClause.append(" OR ");

				whereClause.append(" body_part.name");
				whereClause.append(" "+"LIKE '%"+filterText+"%'");
				whereClause.append(")");
			}
			break;
		}

		return whereClause.toString();
	}

	@Override
	public boolean isFavorite(int type, long id) {

		// The primitive id is boxed to Long, so contains compares by value.
		return type == 1 ? mCustomFavoriteIds.contains(id) : mFavoriteIds.contains(id); 
	}

	@Override
	public void addFavorite(int type, long id) {
		// The record is written first, then the in-memory list is updated so isFavorite answers
		// without a new query.
		RecordUtils.addFavorite(getContentResolver(), type, id,-1L);

		if(type == 1)
			mCustomFavoriteIds.add(id);
		else 
			mFavoriteIds.add(id);
	}

	@Override
	public void deleteFavorite(int type, long id) {

		if(type == 1)
			mCustomFavoriteIds.remove(id);
		else
			mFavoriteIds.remove(id);

		RecordUtils.deleteFavorite(getContentResolver(),type, id, -1L);

		// When favorites are on screen, the list is reloaded so the deleted row disappears.
		if(mFilterPanel.getLeftId() == -99)
			filterPanelChanged();
	}

	/**
	 * Last cursor delivered by the loader; onItemClick passes it to the detail fragment.
	 */
	private Cursor mCursor;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// launch the detail dialog/fragment and show the selected item
		libraryDetailFragment = LibraryDetailFragment.newCursorInstance(mCursor, position, -1L, !cbIsWoman.isChecked());
		// The detail fragment replaces the container and goes on the back stack, so Back pops it.
		// The flag is set before updateImageQueue so the new scan requests full-size names.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragContainer, libraryDetailFragment);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.addToBackStack(null);
		ft.commit();
		mFilterPanel.setVisibility(View.GONE);
		isDisplayingDetail = true;
		updateImageQueue();// change from downloading small images to large ones
	}


	@Override
	public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
		// The id and args are ignored; the URI and selection come from the filter panel each time.
		return new CursorLoader(getApplicationContext(), getCursorUri(), null, makeWhereClause(), null, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// Keeps the cursor for onItemClick, gives it to the list and shows the switcher's second
		// child.
		mCursor = cursor;
		libraryFragment.updateCursor(cursor);
		vsListSwitcher.setDisplayedChild(1);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {
		// Skips the view reset while the activity is finishing.
		if(isFinishing())return;
		vsListSwitcher.setDisplayedChild(0);
		libraryFragment.updateCursor(null);
	}

	@Override
	public void onBackPressed() {
		// The superclass pops the detail fragment first. The flag guards the restore, since
		// libraryDetailFragment is set only in onItemClick.
		super.onBackPressed();
		// set the selector to show the selected library item after popping back
		if(isDisplayingDetail){
			int position = libraryDetailFragment.getSelectedPosition();
			libraryFragment.setSelection(position);
			isDisplayingDetail = false;
			mFilterPanel.setVisibility(View.VISIBLE);
			updateImageQueue();// change images types back to the small images
		}
	}

	@Override
	public void onClick(View v) {
		// The checkbox has already toggled, so b is true when male images are now chosen; the
		// setting and the list fragment both get it.
		boolean b = !cbIsWoman.isChecked();
		mSettingsHelper.setLibraryImageIsMale(b);// save the gender type selection
		libraryFragment.setIsMale(b);
	}

}
