/*
 * Lists either saved workouts or the user's own exercises from a content provider, depending on
 * the intent's data URI, and lets the user search, pick, open, edit or delete entries. onCreate
 * reads the URI, the "isShared" and "extraClientId" extras and the intent action. From these it
 * sets the projection, the base selection, the title and the delete dialog wording, then runs the
 * first query and binds it to a ProductAdapter. Filter changes rebuild the selection in the
 * UpdateMyScreens task, which replaces mCursor and swaps it into the adapter. The footer count is
 * read from mCursor and refreshed on resume, on adapter changes through MyListObserver, after each
 * filter run and after a delete.
 */
package com.mirotec.fitnessbuilder.workout_builder;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.adapter.ProductAdapter;
import com.mirotec.fitnessbuilder.image_downloader.FBImageDownloadQueue;
import com.mirotec.fitnessbuilder.image_downloader.FBImageInfo;
import com.mirotec.fitnessbuilder.utils.RecordUtils;
import com.mirotec.fitnessbuilder.widget.FilterPanel;
import com.mirotec.platform.Workout;
import com.mirotec.platform.model.DataModel;

import java.util.ArrayList;

public class MyExerciseLibrary extends ListActivity implements
		FilterPanel.FilterPanelChangeListener {

	/**
	 * Context menu item ids, offset from Menu.FIRST; onContextItemSelected switches on them.
	 */
	private static final int DELETE_ID = Menu.FIRST + 9;

	private static final int EDIT_ID = Menu.FIRST + 10;

	/**
	 * Request codes that onActivityResult handles the same way, by cloning the returned workout.
	 */
	public static final int PICK_SHARED_WORKOUT = 235;

	public static final int PICK_MY_WORKOUT = 256;

	public static final int PICK_CLIENT_WORKOUT = 320;

	/**
	 * Content URI from the launching intent; compared with the My_Workouts and Product URIs
	 * throughout to choose behaviour.
	 */
	private Uri mUri;

	/**
	 * Columns queried; mBindProjection is the subset mapped, in order, onto text1 and ivImage.
	 */
	private String[] mProjection;

	private String[] mBindProjection;

	private FilterPanel mFilterPanel;

	private ProductAdapter mAdapter;

	/**
	 * Current query result; replaced by each filter run and read by updateFooter for the count.
	 */
	private Cursor mCursor;

	private TextView tvFooter;

	private TextView tvTitle;

	private FBImageDownloadQueue mImageDownloadQueue;

	private String mOrderBy;

	/**
	 * Base SQL WHERE clause for the current mode, or null; a filter adds its text condition to it
	 * for workouts.
	 */
	private String mSelection = null;

	private boolean isSharedWorkout = false;

	private String mDeleteText;

	private String mDeleteTitle;

	/**
	 * Client id from "extraClientId", -1 when absent; only values above zero switch to client
	 * workouts.
	 */
	private long mClientId = -1;

	private Button ibPlus;

	/**
	 * Ids of the client's favourite workouts (Favorite rows of type 3); loaded only in client mode
	 * and null otherwise.
	 */
	private ArrayList<Long> mFavoriteIds = null;

	private ProductAdapter.OnFavoriteChangedListener mFavoriteChangedListener = null;

	public static final int PICK_PUMP_WORKOUT = 11;

	/**
	 * Name from the last pick result; it persists, so a later result without a "name" extra reuses
	 * the old value.
	 */
	private String mirotecName;

	private final MyListObserver mListObserver = new MyListObserver();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workout_builder_my_exercise_library);
		mFilterPanel = (FilterPanel) findViewById(R.id.filterArea);
		mFilterPanel.setFilterPanelChangeListener(this);
		// The woman switch in the filter panel has no use on this screen, so it is hidden.
		mFilterPanel.findViewById(R.id.cbIsWoman).setVisibility(View.GONE);
		mUri = getIntent().getData();
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		mClientId = getIntent().getLongExtra("extraClientId", -1);
		// Workout mode; any other URI goes to the exercise setup in the else branch.
		if (DataModel.My_Workouts.CONTENT_URI.equals(mUri)) {
			// Shared mode only when "isShared" is exactly 1.
			isSharedWorkout = getIntent().getIntExtra("isShared", 0) == 1;
			mProjection = new String[] { "_id", "name",
					"first_screen_image",
					"first_screen_type" };
			mBindProjection = new String[] { "name",
					"first_screen_image" };
			// Kept only in shared mode; the other branches replace this adapter below, after
			// mFavoriteIds is set.
			mAdapter = new ProductAdapter(this,
					R.layout.exercise_library_item, null, mBindProjection,
					new int[] { android.R.id.text1, R.id.ivImage },
					mFavoriteIds, FBImageInfo.ImageType.CUSTOM);
			mFilterPanel.setFilterHint("Workout Search");
			mFilterPanel.setFilterSwitchersVisibility(View.GONE);
			if (isSharedWorkout) {
				if (Intent.ACTION_PICK.equals(getIntent().getAction())) {
					tvTitle.setText("Choose A Shared Workout");
				} else {
					tvTitle.setText("Edit Shared Workouts");
				}
				mDeleteText = "Deleting this workout will also remove any associated logs. Delete?";
				mDeleteTitle = "Delete Workout?";
				// Shared workouts that are downloaded and not tied to a client (client_id 0 or
				// null).
				mSelection = "isShared = 1 AND isDownloaded=1";
				mSelection += " AND (my_workout.client_id = 0 OR my_workout.client_id is null)";
			} else {
				if (mClientId > 0) {
					mDeleteText = "Deleting this workout will also remove any associated logs. Delete?";
					mDeleteTitle = "Workout Options";
					tvTitle.setText("Workouts");
					// Client mode lists that client's workouts, e.g. id 42 gives
					// "my_workout.client_id = 42".
					mSelection = "my_workout.client_id = " + mClientId;
					findViewById(R.id.llAction).setVisibility(View.VISIBLE);
					// Loads the client's favourite workout ids (type 3) so the adapter can mark
					// those rows.
					Cursor c = getContentResolver().query(
							DataModel.Favorite.CONTENT_URI,
							new String[] { "table_key" },
							"client_id=" + mClientId + " AND type=3", null, null);
					mFavoriteIds = new ArrayList<Long>(c.getCount());
					while (c.moveToNext()) {
						mFavoriteIds.add(c.getLong(0));
					}
					c.close();
					// Toggling the star adds or removes a Favorite row of type 3 for this client
					// and workout id.
					mFavoriteChangedListener = new ProductAdapter.OnFavoriteChangedListener() {

						@Override
						public void onFavoriteChanged(View v, long id,
								boolean isFavorite) {
							if (isFavorite) {
								RecordUtils.addFavorite(
										getContentResolver(),
										3,
										id,
										mClientId);
							} else {
								RecordUtils.deleteFavorite(
										getContentResolver(),
										3,
										id,
										mClientId);
							}

						}
					};
				} else {
					if (Intent.ACTION_PICK.equals(getIntent().getAction())) {
						tvTitle.setText("Choose A Workout");
					} else {
						tvTitle.setText("Edit My Workouts");
					}
					mDeleteText = "Deleting this workout will also remove any associated logs. Delete?";
					mDeleteTitle = "Workout Options";
					// Own workouts: not shared and not tied to any client.
					mSelection = "(isShared = 0 OR isShared is null)";
					mSelection += " AND (my_workout.client_id = 0 OR my_workout.client_id is null)";
				}
				// Made after the client's favourites are loaded, so it shows them.
				mAdapter = new ProductAdapter(this,
						R.layout.exercise_library_item, null, mBindProjection,
						new int[] { android.R.id.text1, R.id.ivImage },
						mFavoriteIds, FBImageInfo.ImageType.CUSTOM);
				// Edit/Delete context menu for non-shared workout lists; shared mode gets none.
				registerForContextMenu(getListView());
			}
			mOrderBy = "name";
		} else {
			initializeMyExercises();

			mAdapter = new ProductAdapter(this,
					R.layout.exercise_library_item, null, mBindProjection,
					new int[] { android.R.id.text1, R.id.ivImage }, mFavoriteIds, FBImageInfo.ImageType.CUSTOM);
		}
		mImageDownloadQueue = FBImageDownloadQueue
				.getInstance(getApplicationContext());
		tvFooter = (TextView) findViewById(R.id.footer);
		// managedQuery ties the cursor's lifecycle to the activity.
		mCursor = managedQuery(mUri, mProjection, mSelection, null, mOrderBy);
		mAdapter.swapCursor(mCursor);
		if (mFavoriteChangedListener != null) {
			mAdapter.setOnFavoriteChangedListener(mFavoriteChangedListener);
		}
		// The footer that updateFooter writes is this inflated view, added as a non-selectable
		// list footer.
		tvFooter = (TextView) LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.list_footer, null);
		getListView().addFooterView(tvFooter, null, false);

		setListAdapter(mAdapter);
	}

	/**
	 * Exercise mode: sets the projection, texts and title ordering, and shows the add bar and
	 * context menu; mSelection stays null, so every row of mUri is listed.
	 */
	private void initializeMyExercises() {
		mFilterPanel.setFilterHint("Exercise Search");
		mFilterPanel.setFilterSwitchersVisibility(View.GONE);
		findViewById(R.id.llAction).setVisibility(View.VISIBLE);
		mProjection = new String[] { "_id", "title",
				"imageName" };
		mBindProjection = new String[] { "title", "imageName" };

		tvTitle.setText("My Exercises");
		mDeleteText = "Deleting this exercise will remove it from all of your workouts.";
		mDeleteTitle = "Delete Exercise?";
		mOrderBy = "title";
		registerForContextMenu(getListView());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled. A result from newWorkoutClicked (request R.id.ibPlus)
		// refreshes the footer, and a picked workout is opened in Name with the CLONE action.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case R.id.ibPlus:
				updateFooter();
				break;
			case PICK_SHARED_WORKOUT:
			case PICK_MY_WORKOUT:
			case PICK_CLIENT_WORKOUT:
				Intent intent = new Intent(getApplicationContext(), Name.class);
				intent.setData(data.getData());
				if(data.hasExtra("name")){
					mirotecName = data.getStringExtra("name");
				}
				// For a client the clone keeps the picked name; otherwise " Copy" is appended,
				// e.g. "Legs" becomes "Legs Copy".
				if (mClientId > 0) {
					intent.putExtra("extraClientId", mClientId);
					if (!TextUtils.isEmpty(mirotecName)) {
						intent.putExtra("name", mirotecName);
					}
				} else {
					if (!TextUtils.isEmpty(mirotecName)) {
						intent.putExtra("name", mirotecName + " Copy");
					}
				}
				intent.setAction("com.mirotec.fitnessbuilder.action.CLONE");
				startActivity(intent);
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onResume() {
		// The observer is registered here and removed in onPause, so the footer follows adapter
		// changes only while the screen is in the foreground.
		getListAdapter().registerDataSetObserver(mListObserver);
		updateFooter();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Image downloads stop while the screen is paused.
		mImageDownloadQueue.stopDownload();
		mImageDownloadQueue.stopService();
		getListAdapter().unregisterDataSetObserver(mListObserver);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent;
		// In pick mode this returns the workout URI and its "name" to the caller and finishes.
		// Otherwise it opens the row: a workout in Workout (client mode) or Name, an exercise in
		// CreateExercise, with CLONE for shared workouts and EDIT otherwise.
		if (DataModel.My_Workouts.CONTENT_URI.equals(mUri)) {
			if (Intent.ACTION_PICK.equals(getIntent().getAction())) {
				Intent i = new Intent();
				i.setData(ContentUris.withAppendedId(
						DataModel.My_Workouts.CONTENT_URI, id));
				// getItem returns the adapter's cursor moved to this position, so the name comes
				// from the clicked row.
				Cursor c = (Cursor) mAdapter.getItem(position);
				String name = c.getString(c
						.getColumnIndex("name"));
				i.putExtra("name", name);
				setResult(RESULT_OK, i);
				finish();
				return;
			}
			if (mClientId > 0) {
				intent = new Intent(getApplicationContext(), Workout.class);
				intent.putExtra("extraClientId", mClientId);
			} else {
				intent = new Intent(getApplicationContext(), Name.class);
			}

			intent.putExtra("isShared",
					isSharedWorkout ? 1 : 0);
		} else
			intent = new Intent(getApplicationContext(), CreateExercise.class);
		intent.setData(ContentUris.withAppendedId(mUri, id));
		if (isSharedWorkout)
			intent.setAction("com.mirotec.fitnessbuilder.action.CLONE");
		else
			intent.setAction(Intent.ACTION_EDIT);
		startActivity(intent);
		super.onListItemClick(l, v, position, id);
	}

	/**
	 * Opens CreateExercise in insert mode on mUri; request code R.id.ibPlus makes onActivityResult
	 * refresh the footer.
	 */
	public void newWorkoutClicked(View v) {
		Intent intent = new Intent(getApplicationContext(),
				CreateExercise.class);
		intent.setAction(Intent.ACTION_INSERT);
		intent.setData(mUri);
		startActivityForResult(intent, R.id.ibPlus);
	}

	private void updateFooter() {
		// For the Product URI, the text is "%s in %s": each row's workout_count is summed, then
		// the row count is added. Rows with counts 2 and 3 give quantities 5 and 2.
		int count = mCursor.getCount();
		int stringResource = R.plurals.plural_exercises_count;
		if (DataModel.My_Workouts.CONTENT_URI.equals(mUri)) {
			stringResource = R.plurals.workoutCount;
		} else if (DataModel.Product.CONTENT_URI.equals(mUri)) {
			Cursor c = ((ProductAdapter) getListAdapter()).getCursor();
			int totalWorkouts = 0;
			int countPosition = c.getColumnIndex("workout_count");
			// Rewinds before the first row so the loop visits every row, whatever position the
			// cursor was left at.
			c.moveToPosition(-1);
			while (c.moveToNext()) {
				totalWorkouts += c.getInt(countPosition);
			}
			tvFooter.setText(String.format("%s in %s", getResources()
					.getQuantityString(R.plurals.workoutCount, totalWorkouts,
							totalWorkouts), getResources().getQuantityString(
					R.plurals.plural_programs_count, count, count)));
			return;
		}
		tvFooter.setText(getResources().getQuantityString(stringResource,
				count, count));
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// The header title is the mode-specific mDeleteTitle set in onCreate or
		// initializeMyExercises.
		menu.setHeaderIcon(android.R.drawable.ic_dialog_alert)
				.setHeaderTitle(mDeleteTitle);
		menu.add(0, EDIT_ID, 0, "Edit");
		menu.add(0, DELETE_ID, 0, "Delete");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// Row id of the long-pressed item, captured final for use in the dialog callback.
		final long recordId = info.id;
		boolean result = true;
		switch (item.getItemId()) {
		case DELETE_ID:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Warning").setIcon(
					android.R.drawable.ic_dialog_alert);
			builder.setMessage(mDeleteText)
					.setCancelable(false)
					.setPositiveButton("Delete",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// Workouts are deleted with type 3 and anything else as a
									// screen, both by the row id.
									if (DataModel.My_Workouts.CONTENT_URI.equals(mUri)) {
										RecordUtils.deleteWorkout(
												getApplicationContext(),
												recordId,
												3);
									} else {
										RecordUtils.deleteScreen(
												getApplicationContext(),
												recordId);
									}
									// Queues the footer refresh on the UI thread after the delete
									// call returns.
									runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											updateFooter();
										}
									});
								}
							})
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
			break;
		case EDIT_ID:
			Intent intent = new Intent(getApplicationContext(), Name.class);
			if (DataModel.My_Workouts.CONTENT_URI.equals(mUri)) {
				intent.setData(ContentUris.withAppendedId(
						DataModel.My_Workouts.CONTENT_URI, info.id));
				Cursor c = (Cursor) mAdapter.getItem(info.position);
				String name = c.getString(c
						.getColumnIndex("name"));
				intent.putExtra("name", name);
				intent.setAction(Intent.ACTION_EDIT);
				if (isSharedWorkout)
					intent.setAction("com.mirotec.fitnessbuilder.action.CLONE");
				// Client mode passes the client id on to the editor.
				if(mClientId > 0L){
					intent.putExtra("extraClientId", mClientId);
				}
				startActivity(intent);
				break;
			}
		default:
			result = super.onContextItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	public void filterPanelChanged() {
		// Shows loading; UpdateMyScreens clears it and binds the new cursor when the query
		// finishes.
		mFilterPanel.setLoading(true);
		new UpdateMyScreens().execute();
	}

	private class UpdateMyScreens extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPostExecute(Void result) {
			mFilterPanel.setLoading(false);
			mAdapter.swapCursor(mCursor);
			updateFooter();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// With text, workouts get mSelection plus "AND name like '%text%'" and exercises get
			// "title like '%text%'". Single quotes are doubled, so "Bob's" becomes 'Bob''s'. With
			// no text, mSelection alone or no selection is used.
			String text = mFilterPanel.getFilterText();
			StringBuilder query = new StringBuilder();
			if (!TextUtils.isEmpty(text)) {
				if (DataModel.My_Workouts.CONTENT_URI.equals(mUri)) {
					query.append(mSelection + " AND ");
					query.append("name");
				} else {
					query.append("title");
				}
				query.append(" like '%");
				query.append(text.replace("'", "''"));
				query.append("%'");
			} else if (!TextUtils.isEmpty(mSelection)) {
				query.append(mSelection);
			}
			// Stored in mCursor for onPostExecute to swap into the adapter.
			mCursor = managedQuery(mUri, mProjection,
					query.length() > 0 ? query.toString() : null, null,
					mOrderBy);
			return null;
		}

	}
	
	/**
	 * Refreshes the footer whenever the adapter reports changed data.
	 */
	private class MyListObserver extends DataSetObserver {

		@Override
		public void onChanged() {
			updateFooter();
			super.onChanged();
		}

	}
}
