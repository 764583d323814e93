/*
 * Shows a workout's screens as groups of an expandable list, each holding its tracked sets, and
 * lets the user add, copy, delete, time and annotate those sets before handing them to a
 * background service. Data arrives in two loader passes. The group pass fills mGroup and gives
 * every group an empty child list, then starts the children pass, whose rows are filed into those
 * lists by matching their "position" column. The "workoutLogId" intent extra decides whether the
 * passed URI is read as a workout or a saved log, which picks the URIs in both passes and the
 * service used by updateReps. mGroup and mChildren are handed to the adapter, so every edit
 * changes them in place and then notifies it.
 */
package com.mirotec.fitnessbuilder.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ViewSwitcher;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.activity.workout_details.EditNote;
import com.mirotec.fitnessbuilder.adapter.NewTrackingDetailsAdapter;
import com.mirotec.fitnessbuilder.image_downloader.FBImageDownloadQueue;
import com.mirotec.fitnessbuilder.image_downloader.FBImageInfo;
import com.mirotec.fitnessbuilder.model.HomeModel;
import com.mirotec.fitnessbuilder.service.SaveCurrentRepService;
import com.mirotec.fitnessbuilder.service.UpdateWorkoutLogReps;
import com.mirotec.fitnessbuilder.widget.ElapsedTimerPickerDialog;
import com.mirotec.fitnessbuilder.widget.NumberPicker;
import com.mirotec.fitnessbuilder.workout_builder.SuggestedReps;
import com.mirotec.platform.model.DataModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the loader callback for both passes, as the adapter's row listener and as the accept
 * listener of the new-rep dialog.
 */
public class EditTrackingFragment extends Fragment implements
		LoaderManager.LoaderCallbacks<Cursor>, NewTrackingDetailsAdapter.OnRowModifiedListener,
		NewRepDialog.OnRepDialogAcceptListener {

	/**
	 * Codes returned by sUriMatcher; getWhereClause branches on them to build its filter.
	 */
	private static final int MY_WORKOUT = 11;
	private static final int SYSTEM_WORKOUT = 10;

	/**
	 * Loader ids; onLoadFinished treats GET_GROUPS as the group pass and any other id as the
	 * children pass.
	 */
	private final int GET_GROUPS = 124;
	private final int GET_CHILDREN = 94;

	/**
	 * Matches the activity's data URI against two path shapes whose numeric segments
	 * getWhereClause reads by index.
	 */
	private final static UriMatcher sUriMatcher;

	FBImageDownloadQueue mImageDownloader;

	private NewTrackingDetailsAdapter mAdapter;
	ExpandableListView mList;
	private ViewSwitcher vsSwitcher;

	/**
	 * One map per screen, keyed by cursor column names; the adapter shows "title" in text1, and
	 * mChildren stays index-aligned with this list.
	 */
	private ArrayList<HashMap<String, Object>> mGroup = new ArrayList<HashMap<String, Object>>();
	private ArrayList<ArrayList<SuggestedReps>> mChildren = new ArrayList<ArrayList<SuggestedReps>>();

	/**
	 * Holds -1 when the intent carries no log id, which puts the fragment in workout mode.
	 */
	long mWorkoutLogId;
	Uri passedData;
	static {
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

		sUriMatcher.addURI("com.mirotec.fitnessbuilder.dataprovider",
				"products/#/programs/#/workouts/#", SYSTEM_WORKOUT);

		sUriMatcher.addURI("com.mirotec.fitnessbuilder.dataprovider",
				"my_workouts/#", MY_WORKOUT);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageDownloader = FBImageDownloadQueue.getInstance(getActivity());
		mWorkoutLogId = getActivity().getIntent().getLongExtra(
				"workoutLogId", -1);
		this.passedData = getActivity().getIntent().getData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		vsSwitcher = (ViewSwitcher) inflater.inflate(
				R.layout.edit_tracking_frag, container, false);
		mList = (ExpandableListView) vsSwitcher.findViewById(android.R.id.list);
		getLoaderManager().initLoader(GET_GROUPS, null, this);

		mAdapter = new NewTrackingDetailsAdapter(getActivity(),
				mGroup, new String[] { "title" },
				new int[] { android.R.id.text1 },
				mChildren);

		// In workout mode, images are forced only when the URI contains "programs", as in
		// products/#/programs/#/workouts/#.
		if (mWorkoutLogId == -1) {
			mAdapter.setForceShowImage(passedData.toString().contains("programs"));
		}
		else {
			ContentResolver mContentResolver = getActivity().getContentResolver();
			// The first column of the first row is taken as the workout id; with no row it stays
			// -1.
			Cursor c = mContentResolver.query(passedData, new String[]{}, null, null, null);
			long workoutId = -1;
			if(c.moveToFirst()) {
				workoutId = c.getLong(0);
			}

			c.close();
			// Looks up the workout's access level; a missing row or blank value leaves -1.
			c = mContentResolver.query(
					DataModel.Access_Content.CONTENT_URI,
					new String[] { "access_level_id" },
					String.format("%s='%s' AND %s=%s",
							"type",
							"workout",
							"content_id",
							workoutId),
					null,
					null);
			int accessLevel = -1;
			if(c.moveToNext()) {
				String level = c.getString(0);
				if(!TextUtils.isEmpty(level)) {
					accessLevel = Integer.parseInt(level);
				}
			}
			c.close();
			boolean forceShowImage = false;
			// An access level of exactly 0 forces images.
			if(accessLevel == 0) {
				forceShowImage = true;
			}

			if(!forceShowImage) {

				// Otherwise a home entry of type 1 for the same workout also forces them.
				c = mContentResolver.query(
						HomeModel.HomeInfo.CONTENT_URI,
						new String[] { "_id" },
						"type=1 AND workout_id=" + workoutId,
						null,
						null);

				if(c.moveToFirst()) {
					forceShowImage=true;
				}
				c.close();

			}

			mAdapter.setForceShowImage(forceShowImage);
		}

		mList.setAdapter(mAdapter);
		mAdapter.setOnRowModifiedListener(this);

		return vsSwitcher;
	}

	/**
	 * Sends the current reps to a service that saves them to the database.
	 */
	public void updateReps() {
		// Keyed by each group's "position" value, not by its list index; groups with no sets are
		// left out.
		HashMap<Integer, ArrayList<SuggestedReps>> currentReps = new HashMap<Integer, ArrayList<SuggestedReps>>();

		int count = mChildren.size();

		for(int i = 0; i < count; i++) {

			ArrayList<SuggestedReps> reps = mChildren.get(i);

			if (reps.size() > 0) {
				currentReps.put((Integer)mGroup.get(i).get("position"), reps);
			}

		}

		Intent intent;

		// Ids below 1 use SaveCurrentRepService; a log also sends the group rows so the service
		// can map positions to screens.
		if(mWorkoutLogId < 1) {
			intent = new Intent(getActivity(), SaveCurrentRepService.class);
		}
		else {
			intent = new Intent(getActivity(), UpdateWorkoutLogReps.class);
			intent.putExtra("currentScreens", mGroup);
		}

		intent.setData(getActivity().getIntent().getData());
		intent.putExtra("currentReps", currentReps);
		getActivity().startService(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader loader;
		// Groups come from the passed URI plus "screens_tracking_header" in workout mode, or from
		// the log's screens by id otherwise.
		if (GET_GROUPS == id) {
			if (mWorkoutLogId == -1) {
				Uri trackingUri = Uri.withAppendedPath(passedData, "screens_tracking_header");
				loader = new CursorLoader(getActivity(), trackingUri, null, null,
						null, null);
			} else {
				loader = new CursorLoader(getActivity(), ContentUris
						.withAppendedId(
								DataModel.Workout_Log_Screens.CONTENT_URI,
								mWorkoutLogId), null, null, null, null);
			}
		} else {
			loader = getChildrenCursor();
		}

		return loader;

	}

	/**
	 * Request code that routes the EditNote result back to onActivityResult.
	 */
	private static final int COMMENT = 6543;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case COMMENT:
				String note = data.getStringExtra(EditNote.EXTRA_NOTE);
				// Carries "group:child" as set by editComment; for example "2:0" stores the note
				// on the first set of the third group.
				String combinedPosition = data.getStringExtra("combinedPosition");
				String[] pos = combinedPosition.split(":");
				mChildren.get(Integer.valueOf(pos[0])).get(Integer.valueOf(pos[1])).comment = note;
				mAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		if (loader.getId() == GET_GROUPS) {
			int cursorCount = cursor.getCount();
			// The lists are null after onLoaderReset, so they are rebuilt here rather than
			// cleared.
			if (mGroup == null) {
				mGroup = new ArrayList<HashMap<String, Object>>(cursorCount);
			} else {
				mGroup.clear();
			}

			if(mChildren == null) {
				mChildren = new ArrayList<ArrayList<SuggestedReps>>(cursorCount);
			}
			else {
				mChildren.clear();
			}

			ArrayList<FBImageInfo> images = new ArrayList<FBImageInfo>(cursorCount);

			// Rewinds first because a reloaded cursor may not start before its first row.
			cursor.moveToPosition(-1);
			while (cursor.moveToNext()) {
				//create the groups for the group list
				HashMap<String, Object> row = new HashMap<String, Object>();

				// The "t_" name is both stored in the row and queued for download, so the two stay
				// in step.
				String imageName = "t_" + cursor.getString(cursor.getColumnIndex("imageName"));

				boolean isSystemScreen = cursor.getInt(cursor
						.getColumnIndex("isSystemScreen")) == 1;

				row.put("title",
						cursor.getString(cursor.getColumnIndex("title")));
				row.put("imageName", imageName);
				row.put("isSystemScreen", isSystemScreen);
				row.put("screenId",
						cursor.getLong(cursor.getColumnIndex("screenId")));
				row.put("position",
						cursor.getInt(cursor.getColumnIndex("position")));
				row.put("equipment_1", cursor.getString(cursor.getColumnIndex("equipment_1")));
				row.put("isValid", cursor.getInt(cursor.getColumnIndex("isValid")));
				row.put("isShared", cursor.getInt(cursor.getColumnIndex("isShared")));

				mGroup.add(row);

				// System screens use static images; other screens use custom ones, or shared ones
				// when isShared is 1.
				FBImageInfo.ImageType type = isSystemScreen ? FBImageInfo.ImageType.STATIC : FBImageInfo.ImageType.CUSTOM;

				if(type == FBImageInfo.ImageType.CUSTOM && cursor.getInt(cursor.getColumnIndex("isShared")) == 1) {
					type = FBImageInfo.ImageType.SHARED;
				}

				images.add(FBImageDownloadQueue.makeImageInfo(type, imageName));

				//create the children
				ArrayList<SuggestedReps> child = new ArrayList<SuggestedReps>();
				mChildren.add(child);
			}
			mImageDownloader.setImagesToDownload(images);
			mAdapter.notifyDataSetInvalidated();
			// Children load only after the groups exist, because findGroupPosition needs group
			// rows to match against.
			getLoaderManager().initLoader(GET_CHILDREN, null, this);
		} else {
			// Fill the children
			for (ArrayList<SuggestedReps> reps : mChildren) {
				reps.clear();
			}
			cursor.moveToPosition(-1);
			while (cursor.moveToNext()) {
				int position = cursor.getInt(cursor
						.getColumnIndex("position"));
				int type = cursor.getInt(cursor
						.getColumnIndex("type"));
				SuggestedReps rep;
				// Rows of type 1 read level, incline, speed, time, distance, calories and
				// heart-rate bounds; every other type reads only rep count and weight, and both
				// read the comment.
				if (type == 1) {
					rep = new SuggestedReps(cursor.getFloat(cursor
							.getColumnIndex("level")), cursor
							.getFloat(cursor.getColumnIndex("incline")),
							cursor.getFloat(cursor.getColumnIndex("speed")),
							cursor.getInt(cursor.getColumnIndex("time")),
							cursor.getFloat(cursor
									.getColumnIndex("distance")),
							cursor.getFloat(cursor
									.getColumnIndex("calories")),
							cursor.getFloat(cursor.getColumnIndex("min_hr")),
							cursor.getFloat(cursor
									.getColumnIndex("max_hr")),
							cursor.getString(cursor.getColumnIndex("comment")));
				} else {
					rep = new SuggestedReps(cursor.getInt(cursor
							.getColumnIndex("rep")), cursor.getFloat(cursor.getColumnIndex("weight")),
							cursor.getString(cursor.getColumnIndex("comment")));
				}

				// A position with no matching group falls back to group 0, so its set lands there.
				int groupPosition = findGroupPosition(position);
				ArrayList<SuggestedReps> holder = mChildren.get(groupPosition);

				if (holder == null) {
					holder = new ArrayList<SuggestedReps>();
				}
				holder.add(rep);
				// Each group that receives at least one set is expanded.
				mList.expandGroup(groupPosition);
			}

			mAdapter.notifyDataSetInvalidated();
			// Shows the second child of the switcher once the sets are in; onLoaderReset switches
			// back to the first.
			vsSwitcher.setDisplayedChild(1);
		}
	}

	/**
	 * Given a mGroup position , find its childrens postion in the mChildren array
	 *
	 * @param position
	 * @return the children position or 0 if not found
	 */
	private int findGroupPosition(int position) {
		int size = mGroup.size();
		for (int i = 0; i < size; i++) {
			if ((Integer) mGroup.get(i).get("position") == position) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Set up a cursor loader to download the child data. The source differs
	 * depending on whether a workout log id was passed in or not.
	 */
	protected CursorLoader getChildrenCursor() {
		CursorLoader loader;
		// Workout mode filters Reps_For_Screen with getWhereClause; log mode reads the log's
		// "reps" sub-path; both sort by position so sets keep their order.
		if (mWorkoutLogId == -1) {
			loader = new CursorLoader(getActivity(),
					DataModel.Reps_For_Screen.CONTENT_URI, null, getWhereClause(), null,
					"position");
		} else {
			Uri childUri = ContentUris.withAppendedId(
					DataModel.Workout_Log_Display.CONTENT_URI, mWorkoutLogId);
			childUri = childUri.buildUpon().appendPath("reps").build();
			loader = new CursorLoader(getActivity(), childUri, null, null, null,
					"position");
		}

		return loader;
	}

	/**
	 * For products/5/programs/7/workouts/9 this yields "product_id = 5 AND program_id = 7 AND
	 * workout_id = 9 AND workout_type = 2"; for my_workouts/4 it yields "workout_id = 4 AND
	 * workout_type = 3"; an unmatched URI yields an empty string.
	 */
	private String getWhereClause() {
		StringBuilder sb = new StringBuilder();
		Uri passedData = getActivity().getIntent().getData();
		List<String> pathSegments = passedData.getPathSegments();

		int uriType = sUriMatcher.match(passedData);
		switch (uriType) {
		case SYSTEM_WORKOUT:
			sb.append("product_id = "
					+ pathSegments.get(1));
			sb.append(" AND program_id = "
					+ pathSegments.get(3));
			sb.append(" AND workout_id = "
					+ pathSegments.get(5));
			sb.append(" AND workout_type = 2");
			break;
		case MY_WORKOUT:
			sb.append("workout_id = "
					+ pathSegments.get(1));
			sb.append(" AND workout_type = 3");
		default:
			break;
		}

		return sb.toString();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Dropped here and recreated by the next onLoadFinished.
		mGroup = null;
		mChildren = null;

		vsSwitcher.setDisplayedChild(0);
	}

	@Override
	public void addNewRow(final int groupPosition) {
		// BUILD A DIALOG FOR CHOOSE THE TYPE OF REP THEN ADD A NEW ONE

		NewRepDialog nrd = new NewRepDialog(groupPosition, this);
		// The chosen rep type comes back through dialogAccepted.
		nrd.show(getFragmentManager(), "new rep");

	}

	@Override
	public void deleteAll(final int groupPosition) {
		String title = String.format(
				"Are you sure you want to delete all tracking for %s ?",
				mGroup.get(groupPosition).get("title"));
		PromptDialog df = new PromptDialog(title,
				new PromptDialog.OnDialogAcceptListener() {
					public void dialogAccepted() {
						// Clears only the in-memory sets; nothing is saved until updateReps runs.
						mChildren.get(groupPosition).clear();
						mList.collapseGroup(groupPosition);
						mAdapter.notifyDataSetInvalidated();
					}
				});
		df.show(getFragmentManager(), "deleteAll");
	}

	@Override
	public void dialogAccepted(final int position, int repType) {
		SuggestedReps newReps = new SuggestedReps(repType);
		mChildren.get(position).add(newReps);

		mList.expandGroup(position);
		mAdapter.notifyDataSetChanged();
		// Posted so the scroll runs after the list has laid out the newly expanded group; it
		// targets that group's first set.
		mList.post(new Runnable() {
			public void run() {
				int p = mList
						.getFlatListPosition(ExpandableListView
								.getPackedPositionForChild(position, 0));
				mList.smoothScrollToPosition(p);
			}
		});
	}

	@Override
	public void addRow(final int groupPosition, int childPosition) {
		// Appends a clone of the chosen set at the end of its group, then scrolls to that last
		// child once the list has updated.
		mChildren.get(groupPosition).add(
				mChildren.get(groupPosition).get(childPosition).clone());
		mAdapter.notifyDataSetChanged();

		mList.post(new Runnable() {
			public void run() {
				int p = mList
						.getFlatListPosition(ExpandableListView
								.getPackedPositionForChild(groupPosition,
										(mChildren.get(groupPosition).size()) - 1));
				mList.smoothScrollToPosition(p);
			}
		});
	}

	@Override
	public void deleteRow(int groupPosition, int childPosition) {
		ArrayList<SuggestedReps> r = mChildren.get(groupPosition);
		r.remove(childPosition);
		// Collapses the group when its last set is removed.
		if (mChildren.get(groupPosition).size() == 0) {
			mList.collapseGroup(groupPosition);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void editComment(int groupPosition, int childPosition) {

		SuggestedReps rep = mChildren.get(groupPosition).get(childPosition);

		String comment = rep.comment;
		Intent intent = new Intent(getActivity(), EditNote.class);
		// Limits the note to 1024 characters and titles it from a 1-based set number, so child 0
		// shows "SET 1".
		intent.putExtra(EditNote.EXTRA_MAX_CHARS, 1024);
		intent.putExtra(EditNote.EXTRA_TITLE, "SET " + (childPosition + 1));
		intent.putExtra("combinedPosition", String.format("%s:%s", groupPosition, childPosition));
		intent.putExtra(EditNote.EXTRA_NOTE, comment);
		startActivityForResult(intent, COMMENT);
	}

	@Override
	public void editTime(final int groupPosition, final int childPosition) {

		// Time is kept in seconds with -1 meaning unset, shown as 0; the dialog works in
		// milliseconds, so 90 s opens at 90000 and the result is divided back by 1000, dropping
		// any remainder.
		int currentTime = mChildren.get(groupPosition).get(childPosition).time;

		TimeDialogFragment frag = new TimeDialogFragment(
				new ElapsedTimerPickerDialog.OnElapsedTimeSetListener() {

					@Override
					public void onTimeSet(NumberPicker np,
							long elapsedMilliseconds) {
						mChildren.get(groupPosition).get(childPosition).time = (int)(elapsedMilliseconds / 1000);
						mAdapter.notifyDataSetChanged();
					}
				}, currentTime == -1 ? 0 : currentTime * 1000);

		frag.show(getFragmentManager(), "timeDialog");

	}
}
