/*
 * Hosts the workout design screen. onCreate sets up two fragments by tag: a view-less
 * WorkoutBuilderData holding the selected images, and the visible WorkoutBuilderFragment. On
 * recreation it reuses the instances the fragment manager restored instead of adding new ones.
 * Loader 0 reads the favorite rows for the current client into two id lists. isFavorite answers
 * from those lists, while addFavorite and deleteFavorite update both the database and the lists.
 */
package com.mirotec.fitnessbuilder.workout_builder;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.view.View;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.activity.FBFragActivity;
import com.mirotec.fitnessbuilder.activity.Help;
import com.mirotec.fitnessbuilder.fragment.WorkoutBuilderData;
import com.mirotec.fitnessbuilder.fragment.WorkoutBuilderFragment;
import com.mirotec.fitnessbuilder.interfaces.IFavoriteHelper;
import com.mirotec.fitnessbuilder.utils.RecordUtils;
import com.mirotec.platform.model.DataModel;

import java.util.ArrayList;

/**
 * Used to design a workout by selecting exercises and set reps, weight, rest,
 * notes
 * 
 */
public class WorkoutBuilder extends FBFragActivity implements
		LoaderManager.LoaderCallbacks<Cursor>, IFavoriteHelper {

	/**
	 * Extra names that Name fills in before starting this activity.
	 */
	public final static String EXTRA_IS_IN_WORKOUT = "isInWorkout";

	public final static String EXTRA_WORKOUT_NAME = "workoutName";

	public static final String EXTRA_DATA = "data";

	private WorkoutBuilderData workoutBuilderData;
	/**
	 * Holds -1 without the extra. Only values above 0 limit favorites to a client.
	 */
	private long mClientId;

	/**
	 * Cached table_key values from favorite rows. Rows of type 1 go to mCustomFavoriteIds and all
	 * other rows go here.
	 */
	private final ArrayList<Long> mFavoriteIds = new ArrayList<Long>();
	private final ArrayList<Long> mCustomFavoriteIds = new ArrayList<Long>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.generic_layout);

		mClientId = getIntent().getLongExtra("extraClientId", -1);

		// reuse the data fragment if it already exists
		workoutBuilderData = (WorkoutBuilderData) getSupportFragmentManager()
				.findFragmentByTag("com.mirotec.fitnessbuilder.WorkoutBuilderData");
		// Images are read from the intent URI only when the data fragment is first created. A
		// restored fragment keeps what it already held.
		if (workoutBuilderData == null) {
			workoutBuilderData = new WorkoutBuilderData();
			// Without a data URI, for example a new workout, no images are set.
			if (getIntent().getData() != null) {
				workoutBuilderData.setSelectedImages(RecordUtils
						.getSelectedImages(getApplicationContext(), getIntent()
								.getData()));
			}
			getSupportFragmentManager().beginTransaction()
					.add(workoutBuilderData, "com.mirotec.fitnessbuilder.WorkoutBuilderData")
					.commit();
		}

		Fragment frag = getSupportFragmentManager().findFragmentByTag(
				"workoutBuilderFragment");
		// Built only when no fragment with this tag exists yet. It receives the name, the
		// in-workout flag and the client id.
		if (frag == null) {
			frag = WorkoutBuilderFragment.getInstance(
					getIntent().getStringExtra(EXTRA_WORKOUT_NAME), getIntent()
							.getBooleanExtra(EXTRA_IS_IN_WORKOUT, false), mClientId);
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.fragContainer, frag,
							"workoutBuilderFragment").commit();
		}

		// The cached lists stay empty until onLoadFinished fills them.
		getSupportLoaderManager().initLoader(0, null, this);
	}

	@Override
	public boolean isFavorite(int favoriteType, long id) {
		boolean isFavorite;
		switch (favoriteType) {
		case 1:
			isFavorite = mCustomFavoriteIds.contains(id);
			break;
		default:
			isFavorite = mFavoriteIds.contains(id);
			break;
		}
		return isFavorite;
	}

	@Override
	public void addFavorite(final int favoriteType, final long id) {
		// Writes to the database first and then to the cache. Repeating the call adds the id to
		// the list again.
		RecordUtils.addFavorite(getContentResolver(), favoriteType, id,
				mClientId);
		switch (favoriteType) {
		case 1:
			mCustomFavoriteIds.add(id);
			break;
		default:
			mFavoriteIds.add(id);
			break;
		}
	}

	@Override
	public void deleteFavorite(int favoriteType, long id) {
		switch (favoriteType) {
		case 1:
			// Boxing to Long makes remove match by value and drop the first occurrence.
			mCustomFavoriteIds.remove(Long.valueOf(id));
			break;
		default:
			mFavoriteIds.remove(Long.valueOf(id));
			break;
		}
		RecordUtils.deleteFavorite(getContentResolver(), favoriteType, id,
				mClientId);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// For example, mClientId 42 gives "(type=0 OR type=1) AND  client_id = 42". With -1 the
		// query matches rows whose client_id is null or 0.
		String clientSelection = (mClientId > 0) ? " client_id = " + mClientId
				: " (client_id is null or client_id = 0)";
		CursorLoader cl = new CursorLoader(this, DataModel.Favorite.CONTENT_URI,
				new String[] { "table_key", "type" },
				String.format("(%s=%s OR %s=%s) AND %s", "type",
						Integer.valueOf(0),
						"type",
						Integer.valueOf(1), clientSelection),
				null, null);
		return cl;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		mCustomFavoriteIds.clear();
		mFavoriteIds.clear();
		// Rewinds before the loop, because the loader can deliver the same cursor again after it
		// has been read.
		cursor.moveToPosition(-1);
		while (cursor.moveToNext()) {
			// Column 1 is type and column 0 is table_key, in the projection order of
			// onCreateLoader.
			if (cursor.getInt(1) == 1)
				mCustomFavoriteIds.add(cursor.getLong(0));
			else
				mFavoriteIds.add(cursor.getLong(0));
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Empties both caches when the cursor is released, so no stale ids are reported.
		mCustomFavoriteIds.clear();
		mFavoriteIds.clear();
	}

	/**
	 * Opens the help screen with the builder's help page.
	 */
	public void workoutBuilderHelpClicked(View v) {
		Intent i = new Intent(getApplicationContext(), Help.class);
		i.putExtra("helpFile", "ConfiguratorHelp.html");
		startActivity(i);

	}
}
