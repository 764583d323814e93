/*
 * Shows one library screen record, whose id is the last segment of the intent's data URI, in a
 * LibraryDetailFragment after queuing its static image for download. The CursorLoader started in
 * onCreate supplies the row. onLoadFinished picks the image by gender and then opens the fragment
 * on the UI thread. Favorite calls from the fragment are answered from an in-memory id list.
 * loadFavoriteIds fills that list from the Favorite table, and addFavorite and deleteFavorite keep
 * it current.
 */
package com.mirotec.fitnessbuilder.activity;

import android.content.ContentUris;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.text.TextUtils;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.fragment.LibraryDetailFragment;
import com.mirotec.fitnessbuilder.image_downloader.FBImageDownloadQueue;
import com.mirotec.fitnessbuilder.image_downloader.FBImageInfo;
import com.mirotec.fitnessbuilder.interfaces.IFavoriteHelper;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;
import com.mirotec.fitnessbuilder.utils.RecordUtils;
import com.mirotec.platform.model.DataModel;

import java.util.ArrayList;

public class ShowDailyExercise extends FragmentActivity implements LoaderManager.LoaderCallbacks<Cursor>, IFavoriteHelper {

	/**
	 * When this extra is absent, gender falls back to the library image setting.
	 */
	public static final String EXTRA_IS_MALE = "isMale";

	private Handler mHandler;

	private FBImageDownloadQueue mImageDownloader;

	/**
	 * These are the ids reported as favorites; only loadFavoriteIds, addFavorite and
	 * deleteFavorite change the list.
	 */
	private final ArrayList<Long> mFavoriteIds = new ArrayList<Long>();

	private boolean genderIsMale;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mHandler = new Handler();

		mImageDownloader = FBImageDownloadQueue.getInstance(getApplicationContext());

		setContentView(R.layout.generic_layout);
		getSupportLoaderManager().initLoader(0, null, this);
		loadFavoriteIds();

		genderIsMale = getIntent().getBooleanExtra(EXTRA_IS_MALE, SettingsHelper.getInstance(getApplicationContext()).getLibraryImageIsMale());
	}

	private void loadFavoriteIds() {
		// Queries Favorite rows of type 0 for this screen id and reads only the first row, so at
		// most this one id is added.
		Cursor c = getContentResolver().query(DataModel.Favorite.CONTENT_URI, 
			new String[] { "table_key", 
				"type" }, 
				String.format("%s=%s AND %s=%s", 
						"type", 0,
						"table_key", ContentUris.parseId(getIntent().getData())),
						
				null,
				null);

		if (c.moveToNext()) {
			mFavoriteIds.add(c.getLong(0));
		}

		c.close();

	}

	private void openRecord(Cursor c) {

		LibraryDetailFragment ld = LibraryDetailFragment.newCursorInstance(c, 0, -1, genderIsMale);

		getSupportFragmentManager().beginTransaction().replace(R.id.fragContainer, ld).commit();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {

		return new CursorLoader(getApplicationContext(), DataModel.Show_Library.CONTENT_URI, null, 
				"screen._id = " + ContentUris.parseId(getIntent().getData()) + "IGNORE_ACCESS_LEVEL",
				null, null);

	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, final Cursor cursor) {

		// Set image to download
		if (cursor.moveToFirst()) {
			int MALE_POSITION   = cursor.getColumnIndex("male_image");
			int FEMALE_POSITION = cursor.getColumnIndex("female_image");
			// Picks the preferred gender's column; e.g. genderIsMale with a null or empty
			// male_image uses female_image instead.
			int position = genderIsMale ? MALE_POSITION : FEMALE_POSITION;
			String image = cursor.getString(position);
			// Fall back to the other gender's image
			if (TextUtils.isEmpty(image)) {
				position = genderIsMale ? FEMALE_POSITION : MALE_POSITION;
				image = cursor.getString(position);
			}
			mImageDownloader.setImageToDownload(FBImageDownloadQueue.makeImageInfo(FBImageInfo.ImageType.STATIC, image));
		}

		// The fragment is opened even when the cursor is empty; in that case no image is queued.
		mHandler.post(new Runnable() {
			public void run() {
				openRecord(cursor);
			}
		});

	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {	}

	@Override
	public boolean isFavorite(int type, long id) {
		// The type is ignored; only membership of the id is checked.
		return mFavoriteIds.contains(id);
	}

	@Override
	public void addFavorite(int type, long id) {
		RecordUtils.addFavorite(getContentResolver(), type, id, -1);
		mFavoriteIds.add(id);
	}

	@Override
	public void deleteFavorite(int type, long id) {
		// Long.valueOf selects remove(Object), which removes by value rather than by index.
		mFavoriteIds.remove(Long.valueOf(id));
		RecordUtils.deleteFavorite(getContentResolver(), type, id, -1);
	}

}
