/*
 * Shows a horizontal list of workout screens or trackable items and lets the user log sets (reps,
 * weight or timed cardio values, plus a comment) against the selected one. The "suggestedRep"
 * argument picks the mode. In normal mode, screens load through a CursorLoader on the activity's
 * workout URI, and AsyncTasks then fetch suggested sets (custom workouts only), saved current sets
 * and past history. In suggested-rep mode, items come from the shared WorkoutBuilderData fragment
 * and only history is queried. Row callbacks edit the set list of the selected item and refresh
 * the adapter. onPause hands mCurrentReps to SaveCurrentRepService.
 */
package com.mirotec.fitnessbuilder.fragment;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.activity.workout_details.EditNote;
import com.mirotec.fitnessbuilder.adapter.SuggestedRepAdapter;
import com.mirotec.fitnessbuilder.adapter.WorkoutBaseAdapter;
import com.mirotec.fitnessbuilder.image_downloader.FBImageDownloadQueue;
import com.mirotec.fitnessbuilder.service.DeleteAllLogsForScreenService;
import com.mirotec.fitnessbuilder.service.SaveCurrentRepService;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;
import com.mirotec.fitnessbuilder.utils.Utils;
import com.mirotec.fitnessbuilder.widget.ElapsedTimerPickerDialog;
import com.mirotec.fitnessbuilder.widget.NumberPicker;
import com.mirotec.fitnessbuilder.workout_builder.SelectedImage;
import com.mirotec.fitnessbuilder.workout_builder.SuggestedReps;
import com.mirotec.platform.adapter.CurrentRepAdapter;
import com.mirotec.platform.model.DataModel;
import com.mirotec.platform.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment class used for rendering the lateral list of trackable items in the workout activity
 */
public class WorkoutTip extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,
		AdapterView.OnItemSelectedListener, WorkoutBaseAdapter.OnClearAllClickListener,
		CurrentRepAdapter.OnRowItemChangedListener {

	/**
	 * Maps the activity's data URI to SYSTEM_WORKOUT or MY_WORKOUT so onAttach knows which path
	 * segments hold the ids; it is filled once in the static block.
	 */
	private static final UriMatcher sUriMatcher;
	private static final int LOADER_TIPS = 124124;
	private static final int LOADER_SUGGESTED_REPS = 9023;

	/**
	 * Request code for the EditNote activity; onActivityResult matches it to apply the returned
	 * comment.
	 */
	private static final int COMMENT = 126;

	private static final int SYSTEM_WORKOUT = 10;

	private static final int MY_WORKOUT = 11;

	/**
	 * The activity, if it implements the interface, otherwise null; onItemSelected forwards each
	 * selection to it.
	 */
	private AdapterView.OnItemSelectedListener mOnItemSelectedListener;

	private HorizontalListView mList;

	/**
	 * A WorkoutBaseAdapter in normal mode or a SuggestedRepAdapter in suggested-rep mode, chosen
	 * in onCreate; the casts throughout the class depend on which mode is active.
	 */
	private BaseAdapter mAdapter;

	/**
	 * Sets being logged, keyed by the 1-based database position of a list item, so list position 0
	 * is key 1; each value is the ordered list of sets. Null until GetCurrentReps finishes or
	 * saved state is restored.
	 */
	private HashMap<Integer, ArrayList<SuggestedReps>> mCurrentReps;

	/**
	 * Formatted history text keyed "screenId:screenType", where screenType is 0 for system screens
	 * and 1 otherwise; for example, system screen 42 gives "42:0".
	 */
	private HashMap<String, String> mHistoryReps;

	/**
	 * Suggested sets of a custom workout, keyed by the same position column as mCurrentReps;
	 * GetCurrentReps pads the current sets against them.
	 */
	private HashMap<Integer, ArrayList<SuggestedReps>> mSuggestedReps;

	private long mProductId;

	private long mProgramId;

	private long mWorkoutId;

	/**
	 * Chooses the system or the custom form of the where clause in getCurrentRepWhereClause.
	 */
	private boolean isSystemWorkout = false;

	private int mCurrentPosition = 0;

	/**
	 * Every setter keeps this equal to mCurrentPosition + 1, because the database position column
	 * starts at 1; it is the key into mCurrentReps.
	 */
	private int mDatabasePosition = 1;

	// default types to track
	private int mCurrentType = WorkoutBaseAdapter.TYPE_TIP;

	// flag, that we are comming from note
	private boolean isNoteReturning = false;

	// flag, suggested reps, passed via arguments, hence no need to retrieve it from db
	boolean isSuggestedRep = false;

	// tracking only data
	private WorkoutBuilderData mWorkoutBuilderData;

	Handler mHandler;

	static {
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// A system URI such as products/2/programs/3/workouts/7 splits into the segments products,
		// 2, programs, 3, workouts, 7, so onAttach reads the ids at indexes 1, 3 and 5.
		sUriMatcher.addURI("com.mirotec.fitnessbuilder.dataprovider",
				"products/#/programs/#/workouts/#", SYSTEM_WORKOUT);
		sUriMatcher.addURI("com.mirotec.fitnessbuilder.dataprovider",
				"my_workouts/#", MY_WORKOUT);
	}

	/**
	 *
	 * @return new Instance
	 */
	public static WorkoutTip getInstance(boolean isSuggestedRep, int position) {
		// onAttach reads the mode flag and onCreateView reads the starting position from these
		// arguments.
		WorkoutTip f = new WorkoutTip();
		Bundle b = new Bundle();
		b.putBoolean("suggestedRep", isSuggestedRep);
		b.putInt("position", position);
		f.setArguments(b);
		return f;
	}

	/**
	 * onSaveInstanceState
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreateView restores these values. A restored history map lets onLoadFinished skip
		// GetRepHistory, and restored current reps let onResume skip GetCurrentReps for system
		// workouts.
		outState.putInt("position", mList.getSelectedPosition());
		outState.putInt("type", mCurrentType);
		outState.putSerializable("historyReps", mHistoryReps);
		outState.putSerializable("currentReps", mCurrentReps);
	}

	/**
	 * onAttach
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// When the cast fails, the listener stays null and selections are handled only inside
			// this fragment.
			mOnItemSelectedListener = (AdapterView.OnItemSelectedListener) activity;
		} catch (ClassCastException e) {
			// the activity is not required to implement the interface
		}

		// check, what type of a fragment we are
		isSuggestedRep = getArguments() == null ? false : getArguments().getBoolean("suggestedRep",
				false);

		// Normal mode takes its ids from the activity's data URI; suggested-rep mode has no
		// workout URI of its own and is treated as a custom workout.
		if (!isSuggestedRep) {
			Uri passedData = activity.getIntent().getData();
			List<String> pathSegments = passedData.getPathSegments();

			// A URI that matches neither pattern leaves the ids at their defaults.
			switch (sUriMatcher.match(passedData)) {
				case SYSTEM_WORKOUT:
					// get data
					mProductId = Long.parseLong(pathSegments.get(1));
					mProgramId = Long.parseLong(pathSegments.get(3));
					mWorkoutId = Long.parseLong(pathSegments.get(5));
					isSystemWorkout = true;
					break;
				case MY_WORKOUT:
					// For my_workouts/15 the id is segment 1, giving mWorkoutId 15.
					mWorkoutId = Long.parseLong(pathSegments.get(1));
					isSystemWorkout = false;
					break;
			}
		} else {
			isSystemWorkout = false;
		}
	}

	/**
	 * onCreate
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mHandler = new Handler();
		// initialize adapter if not a tracking fragment
		if (!isSuggestedRep) {
			// The adapter starts with no cursor; onLoadFinished swaps in the screens and attaches
			// the adapter to the list.
			mAdapter = new WorkoutBaseAdapter(getActivity(), null,
					FBImageDownloadQueue.getInstance(getActivity().getApplicationContext()), this,
					this, SettingsHelper.getInstance(getActivity()).getWorkoutDisplayType());
			getLoaderManager().initLoader(LOADER_TIPS, null, this);
		} else {
			// No database queries here; the data is held by the WorkoutBuilderData fragment
			mWorkoutBuilderData = (WorkoutBuilderData) getFragmentManager().findFragmentByTag(
					"com.mirotec.fitnessbuilder.WorkoutBuilderData");
			// Suggested-rep mode cannot work without the shared WorkoutBuilderData fragment
			// registered under that tag, so creation fails at once when it is absent.
			if (mWorkoutBuilderData == null) {
				throw new ClassCastException("WorkoutBuilderData not found");
			}
			// The tracking type is forced here, since these items only show set rows.
			mCurrentType = WorkoutBaseAdapter.TYPE_TRACKING;
			mAdapter = new SuggestedRepAdapter(getActivity(), R.layout.workout_track,
					mWorkoutBuilderData.getTrackableItems(), this, this);
		}
	}

	/**
	 * onCreateView
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The argument position is only the starting value; a saved state below overrides it.
		mCurrentPosition = getArguments().getInt("position", 0);
		mDatabasePosition = mCurrentPosition + 1;
		// The root of the inflated layout is the HorizontalListView itself, which is returned as
		// the fragment's view.
		mList = (HorizontalListView) inflater.inflate(R.layout.frag_workout_w_text, container, false);
		mList.setOnItemSelectedListener(this);

		// restore position
		if (savedInstanceState != null) {
			mCurrentPosition = savedInstanceState.getInt("position", 0);
			mDatabasePosition = mCurrentPosition + 1;
			mCurrentType = savedInstanceState.getInt("type", SettingsHelper
					.getInstance(getActivity()).getWorkoutDisplayType());

			// Restored maps go straight to the adapter, so the list shows them before any query
			// runs.
			mHistoryReps = (HashMap<String, String>) savedInstanceState.getSerializable("historyReps");
			if (mHistoryReps != null) {
				if (isSuggestedRep) {
					((SuggestedRepAdapter) mAdapter).updateHistoryReps(mHistoryReps);
				} else {
					((WorkoutBaseAdapter) mAdapter).updateHistoryReps(mHistoryReps);
				}
			}

			mCurrentReps = (HashMap<Integer, ArrayList<SuggestedReps>>) savedInstanceState
					.getSerializable("currentReps");
			// Suggested-rep mode keeps its sets inside WorkoutBuilderData, so only normal mode
			// restores current reps into the adapter.
			if (mCurrentReps != null && !isSuggestedRep) {
				((WorkoutBaseAdapter) mAdapter).updateCurrentReps(mCurrentReps);
			}
			if (!isSuggestedRep) {
				((WorkoutBaseAdapter) mAdapter).updateType(mCurrentType);
			}

			// The freshly inflated list has no adapter yet in either mode, so the selection is
			// applied again once the adapter is attached.
			setSelection(mCurrentPosition);
		}

		if (isSuggestedRep) {

			// Posting defers attaching the adapter until the list view is attached; normal mode
			// attaches it in onLoadFinished instead.
			mList.post(new Runnable() {

				@Override
				public void run() {
					mList.setAdapter(mAdapter);
					setSelection(mCurrentPosition);
				}
			});
		}

		return mList;
	}

	/**
	 * redraw list.
	 */
	public void redrawList() {
		// Call this after the data the adapter reads has changed outside this class, such as the
		// WorkoutBuilderData items.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * onActivityCreated
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * onResume
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!isSuggestedRep) {
			// A null intent URI falls through to the system-workout branch below.
			Uri uri = getActivity().getIntent().getData() == null ? null : getActivity().getIntent()
					.getData();
			// custom workout
			if (uri != null && uri.toString().startsWith(DataModel.My_Workouts.CONTENT_URI.toString())) {
				// Custom workouts reload suggested sets on every resume. That task starts
				// GetCurrentReps itself, so it is not started here.
				new GetSuggestedReps().execute();
			}
			// system workout
			else {
				// System workouts query current reps only once. Coming back from EditNote, whose
				// result arrives before onResume, keeps the edited comment in memory instead of
				// reloading saved rows over it.
				if (mCurrentReps == null && !isNoteReturning) {
					new GetCurrentReps().execute();
				}
				isNoteReturning = false;
			}
		} else {
			// suggested reps: history still has to be repopulated
			new GetRepHistoryFromSelectedItem().execute();
		}
	}

	/**
	 * onPause
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Saving on every pause writes the edits out before the fragment can be left or destroyed.
		updateCurrentReps();
	}

	/**
	 * Updates workout data in the database through a service
	 */
	public void updateCurrentReps() {
		// Suggested-rep mode saves nothing here, because its sets live in WorkoutBuilderData.
		if (!isSuggestedRep) {
			Intent intent = new Intent(getActivity(), SaveCurrentRepService.class);
			// The service gets the same workout URI the sets were loaded from, together with the
			// whole map of sets.
			intent.setData(getActivity().getIntent().getData());
			intent.putExtra("currentReps", mCurrentReps);
			getActivity().startService(intent);
		}
	}

	/**
	 * Updates the display type
	 * 
	 * @param type
	 *            - new type
	 */
	public void updateType(int type) {
		mCurrentType = type;

		// The cast expects the WorkoutBaseAdapter created in normal mode.
		if (mAdapter != null) {
			((WorkoutBaseAdapter) mAdapter).updateType(type);
		}
	}

	/**
	 * 
	 * @return selected item
	 */
	public Cursor getSelectedItem() {
		return (Cursor) mAdapter.getItem(mList.getSelectedPosition());
	}

	/**
	 * Selects the given list position
	 */
	public void setSelection(int position) {
		// Keeps both position fields in step with the list; for example, setSelection(2) selects
		// the third item and keys mCurrentReps by 3.
		mCurrentPosition = position;
		mDatabasePosition = position + 1;
		mList.setSelection(mCurrentPosition);
	}

	/**
	 * Drops the current reps and reloads the screens
	 */
	public void updateScreens() {
		// With the map dropped, onResume and GetSuggestedReps reload the saved sets instead of
		// reusing the old ones.
		mCurrentReps = null;

		// Only custom workouts reload their suggested sets here, which in turn reloads current
		// reps; the screens reload in both cases.
		if (getActivity().getIntent().getData().toString()
				.startsWith(DataModel.My_Workouts.CONTENT_URI.toString())) {
			new GetSuggestedReps().execute();
		}
		getLoaderManager().restartLoader(LOADER_TIPS, null, this);
	}

	/**
	 * onCreateLoader
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader loader = null;
		switch (id) {
			case LOADER_TIPS:
				// Screens are queried from the workout URI with "screens" appended, for example
				// my_workouts/15/screens.
				loader = new CursorLoader(getActivity(), Uri.withAppendedPath(getActivity().getIntent()
						.getData(), "screens"), null, null, null, null);
				break;
		}
		// Any other loader id returns null.
		return loader;
	}

	/**
	 * onLoadFinished
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		switch (loader.getId()) {
			case LOADER_TIPS:
				((WorkoutBaseAdapter) mAdapter).swapCursor(data);
				// The cursor swap happens at once; attaching and selecting are posted to run on
				// the list's own queue.
				mList.post(new Runnable() {

					@Override
					public void run() {
						// The adapter is attached only on the first load; later loads keep it and
						// show the swapped cursor.
						if (mList.getAdapter() == null) {
							mList.setAdapter(mAdapter);
						}
						mList.setSelection(mCurrentPosition);

						// Called directly so the position fields and the activity listener reflect
						// the restored selection even if the list raises no selection event.
						onItemSelected(mList, null, mCurrentPosition, -1);

						// History is built from the adapter's rows, so it runs only after the
						// cursor is in place, and it is skipped when the map was restored from
						// saved state.
						if (mHistoryReps == null) {
							new GetRepHistory().execute();
						}
					}
				});
				break;
		}
	}

	/**
	 * onLoaderReset
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		((WorkoutBaseAdapter) mAdapter).swapCursor(null);
	}

	/**
	 * Builds the where clause for the current reps of this workout
	 */
	private String getCurrentRepWhereClause(long screenId) {
		// A custom workout 15 with screenId -1 gives "workout_id = 15 AND workout_type = 3";
		// system workout 7 in program 3 of product 2 gives "workout_id = 7 AND program_id = 3 AND
		// product_id = 2 AND workout_type = 2".
		StringBuilder sb = new StringBuilder();

		sb.append("workout_id = " + mWorkoutId);
		if (isSystemWorkout) {
			sb.append(" AND program_id = " + mProgramId);
			sb.append(" AND product_id = " + mProductId);
			sb.append(" AND workout_type = 2");
		} else {
			sb.append(" AND workout_type = 3");
		}

		// GetCurrentReps passes -1 and so gets every set of the workout; a positive screen id
		// narrows the result to that screen at the current database position.
		if (screenId > 0) {
			sb.append(" AND screen_id = " + screenId);
			sb.append(" AND position = " + mDatabasePosition);
		}

		return sb.toString();
	}

	/**
	 * onAddRow
	 */
	@Override
	public void addRow(int position) {
		// The row callbacks act on the sets of the selected item: WorkoutBuilderData's list in
		// suggested-rep mode, otherwise the mCurrentReps entry under mDatabasePosition, which must
		// already exist.
		ArrayList<SuggestedReps> reps;

		if (isSuggestedRep) {
			reps = mWorkoutBuilderData.getTrackableItems().get(mCurrentPosition).suggestedReps;
		} else {
			reps = mCurrentReps.get(mDatabasePosition);
		}
		// append new values to the arraylist.
		SuggestedReps newRep = reps.get(position).clone();
		// The copy of the row at position is appended at the end of the list, not inserted after
		// that row.
		reps.add(newRep);
		if (isSuggestedRep) {
			mAdapter.notifyDataSetChanged();
		} else {
			((WorkoutBaseAdapter) mAdapter).updateCurrentReps(mCurrentReps, -1);
		}

	}

	@Override
	public void doneClicked() {
		// Remove focus from  whatever is focused, and is editable (like weight control on timed work out)
		mList.requestFocus();
	}

	/**
	 * deleteRow
	 */
	@Override
	public void deleteRow(int position) {
		ArrayList<SuggestedReps> reps;

		if (isSuggestedRep) {
			reps = mWorkoutBuilderData.getTrackableItems().get(mCurrentPosition).suggestedReps;
		} else {
			reps = mCurrentReps.get(mDatabasePosition);
		}

		// save data type and removes item
		int type = reps.get(position).type;
		// The type is read before removal, so an emptied list can be refilled with a blank row of
		// the same kind.
		reps.remove(position);

		// The list is never left empty: removing the last type-1 row adds a blank type-1 row, and
		// any other type is replaced by a type-0 row.
		if (reps.size() == 0) {
			if (type == 1) {
				addRowOfType(1);
			} else {
				addRowOfType(0);
			}
		}

		if (isSuggestedRep) {
			mAdapter.notifyDataSetChanged();
		} else {
			((WorkoutBaseAdapter) mAdapter).updateCurrentReps(mCurrentReps);
		}
	}

	/**
	 * addRowOfType
	 */
	@Override
	public void addRowOfType(int type) {
		ArrayList<SuggestedReps> reps;
		if (isSuggestedRep) {
			reps = mWorkoutBuilderData.getTrackableItems().get(mCurrentPosition).suggestedReps;
		} else {
			reps = mCurrentReps.get(mDatabasePosition);
		}

		// Clearing first means the list ends with exactly one blank set of the given type,
		// whatever it held before.
		reps.clear();

		reps.add(new SuggestedReps(type));

		if (isSuggestedRep) {
			mAdapter.notifyDataSetChanged();
		} else {
			((WorkoutBaseAdapter) mAdapter).updateCurrentReps(mCurrentReps);
		}
	}

	/**
	 * onItemSelected
	 */
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Every selection updates both position fields, which pick the set list used by the row
		// callbacks and by onActivityResult.
		mCurrentPosition = arg2;
		mDatabasePosition = arg2 + 1;
		if (mOnItemSelectedListener != null) {
			mOnItemSelectedListener.onItemSelected(arg0, arg1, arg2, arg3);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		// noop
	}

	@Override
	public void commentClicked(int position) {
		// EditNote edits one set's comment, up to 1024 characters. The title is 1-based, so
		// position 0 shows "SET 1".
		Intent intent = new Intent(getActivity(), EditNote.class);
		intent.putExtra(EditNote.EXTRA_MAX_CHARS, 1024);
		intent.putExtra(EditNote.EXTRA_TITLE, "SET " + (position + 1));
		// The row position travels through the intent and comes back in the result, which tells
		// onActivityResult which set to update.
		intent.putExtra("position", position);

		if (isSuggestedRep) {
			String comment = mWorkoutBuilderData.getTrackableItems()
					.get(mCurrentPosition).suggestedReps.get(position).comment;
			intent.putExtra(EditNote.EXTRA_NOTE, comment);
		} else {
			intent.putExtra(EditNote.EXTRA_NOTE, mCurrentReps.get(mDatabasePosition).get(position).comment);
		}

		startActivityForResult(intent, COMMENT);
	}

	@Override
	public void setTime(int position) {
		final SuggestedReps finalRep;
		// The chosen set object is captured, so the dialog callback writes into it directly
		// without looking it up again.
		if (isSuggestedRep) {
			finalRep = mWorkoutBuilderData.getTrackableItems().get(mCurrentPosition).suggestedReps.get(position);
		} else {
			finalRep = mCurrentReps.get(mDatabasePosition).get(position);
		}

		// A time of -1 means no time yet and opens the dialog at zero; otherwise seconds become
		// milliseconds, so 90 becomes 90000.
		int currentTime = finalRep.time;

		// Show the dialog
		TimeDialogFragment frag = new TimeDialogFragment(new ElapsedTimerPickerDialog.OnElapsedTimeSetListener() {

			@Override
			public void onTimeSet(NumberPicker np, long elapsedMilliseconds) {
				// Milliseconds are truncated to whole seconds; for example, 95500 ms stores 95.
				finalRep.time = (int) (elapsedMilliseconds / 1000L);
				if (isSuggestedRep) {
					mAdapter.notifyDataSetChanged();
				} else {
					((WorkoutBaseAdapter) mAdapter).updateCurrentReps(mCurrentReps);
				}
			}
		}, currentTime == -1 ? 0 : currentTime * 1000);

		frag.show(getFragmentManager(), "timeDialog");
	}

	/**
	 * onActivityResult
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case COMMENT:
					String note = data.getStringExtra(EditNote.EXTRA_NOTE);
					int position = data.getIntExtra("position", 0);
					// The set is looked up under the current selection, so the comment lands on
					// the item that is selected now.
					if (!isSuggestedRep) {
						mCurrentReps.get(mDatabasePosition).get(position).comment = note;
						((WorkoutBaseAdapter) mAdapter).updateCurrentReps(mCurrentReps);

					} else {
						mWorkoutBuilderData.getTrackableItems().get(mCurrentPosition).suggestedReps.get(position).comment = note;
						mAdapter.notifyDataSetChanged();
					}
					// Tells onResume and GetSuggestedReps not to reload current reps over the
					// edited comment.
					isNoteReturning = true;

					break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * clearAllClicked
	 */
	@Override
	public void clearAllClicked(final long screenId, final boolean isSystemScreen) {
		// Nothing is removed until the user accepts the prompt.
		PromptDialog pf = new PromptDialog(
				"Are you sure you want to delete all history related to this exercise?",
				new PromptDialog.OnDialogAcceptListener() {

					@Override
					public void dialogAccepted() {
						WaitDialogFragment wdf = new WaitDialogFragment();
						wdf.show(getFragmentManager(), "wait");
						// Delete all from the ui
						String key = String.format("%s:%s", screenId, isSystemScreen ? 0 : 1);
						// The key is built the same way as in the history tasks (system screen 42
						// gives "42:0"), so the matching entry disappears from the list at once.
						mHistoryReps.remove(key);

						// update ui
						if (isSuggestedRep) {
							((SuggestedRepAdapter) mAdapter).updateHistoryReps(mHistoryReps);
						} else {
							((WorkoutBaseAdapter) mAdapter).updateHistoryReps(mHistoryReps);
						}

						// start service to update history
						Intent intent = new Intent(getActivity(), DeleteAllLogsForScreenService.class);
						// Get Client Id if Available
						intent.putExtra("extraClientId",
								getActivity().getIntent().getLongExtra("extraClientId", -1));
						// The service receives the client id from the activity intent (-1 when
						// absent), the screen id and the 0/1 screen type, the same values the
						// history queries filter on.
						intent.putExtra("screen_id", screenId);
						intent.putExtra("screen_type", isSystemScreen ? 0 : 1);
						getActivity().startService(intent);
						wdf.dismiss();
					}
				});
		pf.show(getFragmentManager(), "DeleteAll");
	}

	/**
	 * hide keyboard
	 * 
	 * @param v
	 *            - view holding the keyboard
	 */
	public void hideKeyboard(final View v) {
		// Posted so the call runs on the view's queue, once the view can supply its window token.
		v.post(new Runnable() {

			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
						Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
	}

	/**
	 * show keyboard
	 * 
	 * @param v
	 *            - view to receive the input
	 */
	public void showKeyboard(final View v) {
		// Posted so the keyboard request runs after the view's pending work, such as taking focus.
		v.post(new Runnable() {

			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
						Activity.INPUT_METHOD_SERVICE);
				imm.showSoftInput(v, 0);
			}
		});
	}

	/**
	 * AsyncTask class for getting the personalized reps assigned to this workout. Is ran before the current reps query
	 */
	private class GetSuggestedReps extends AsyncTask<Void, Void, HashMap<Integer, ArrayList<SuggestedReps>>> {

		@Override
		protected HashMap<Integer, ArrayList<SuggestedReps>> doInBackground(Void... params) {
			// The workout id is the last segment of the activity URI; for example, my_workouts/15
			// gives 15.
			StringBuilder sb = new StringBuilder("workout_id="
					+ ContentUris.parseId(getActivity().getIntent().getData()));

			Cursor repCursor = getActivity()
					.getContentResolver()
					.query(DataModel.Workout_Suggested_Rep.CONTENT_URI, null, sb.toString(), null,
							"my_workout_screens_id,position");

			HashMap<Integer, ArrayList<SuggestedReps>> savedReps = new HashMap<Integer, ArrayList<SuggestedReps>>();
			// Rows are grouped into one list per position value; each list keeps the order of the
			// query.
			while (repCursor.moveToNext()) {
				SuggestedReps rep;
				int type = repCursor.getInt(repCursor.getColumnIndex("type"));
				int position = repCursor.getInt(repCursor.getColumnIndex("position"));
				// type 1: time based rep
				if (type == 1) {
					// Type 1 rows carry the timed cardio fields; any other type is read as reps
					// and weight.
					rep = new SuggestedReps(
							repCursor.getFloat(repCursor.getColumnIndex("level")),
							repCursor.getFloat(repCursor.getColumnIndex("incline")),
							repCursor.getFloat(repCursor.getColumnIndex("speed")),
							repCursor.getInt(repCursor.getColumnIndex("time")),
							repCursor.getFloat(repCursor.getColumnIndex("distance")),
							repCursor.getFloat(repCursor.getColumnIndex("calories")),
							repCursor.getFloat(repCursor.getColumnIndex("min_hr")),
							repCursor.getFloat(repCursor.getColumnIndex("max_hr")));
				} else {
					rep = new SuggestedReps(repCursor.getInt(repCursor.getColumnIndex("rep")),
							repCursor.getFloat(repCursor.getColumnIndex("weight")));
				}
				// Unlike GetCurrentReps, the comment is set after construction here, for both row
				// types.
				rep.comment = repCursor.getString(repCursor.getColumnIndex("comment"));

				ArrayList<SuggestedReps> holder = savedReps.get(position);
				if (holder == null) {
					holder = new ArrayList<SuggestedReps>();
				}
				holder.add(rep);

				savedReps.put(position, holder);
			}
			repCursor.close();
			return savedReps;
		}

		@Override
		protected void onPostExecute(HashMap<Integer, ArrayList<SuggestedReps>> result) {
			// The adapter gets the suggested sets first. Current sets are loaded afterwards, so
			// GetCurrentReps can pad against them.
			mSuggestedReps = result;
			((WorkoutBaseAdapter) mAdapter).updateSuggestedReps(mSuggestedReps);
			// unless we returned from a note with current reps still held
			if (!isNoteReturning || mCurrentReps == null) {
				// Reloads unless this resume comes from EditNote while current sets are still held
				// in memory.
				new GetCurrentReps().execute();
			}
			// The flag is used up here, so the next resume reloads as usual.
			isNoteReturning = false;
			super.onPostExecute(result);
		}

	}

	/**
	 * AsyncTask class for getting the reps saved for this workout
	 */
	private class GetCurrentReps extends AsyncTask<Void, Void, HashMap<Integer, ArrayList<SuggestedReps>>> {

		@Override
		protected HashMap<Integer, ArrayList<SuggestedReps>> doInBackground(Void... params) {
			// Find the saved reps for this workout
			Cursor repCursor = getActivity()
					.getContentResolver()
					.query(DataModel.Reps_For_Screen.CONTENT_URI, null,
							getCurrentRepWhereClause(-1),
							null, "position,setNum");

			// The map key is the position column, which matches mDatabasePosition; the sets within
			// a position keep the setNum order from the query.
			HashMap<Integer, ArrayList<SuggestedReps>> currentReps = new HashMap<Integer, ArrayList<SuggestedReps>>();
			while (repCursor.moveToNext()) {
				SuggestedReps rep;
				int position = repCursor.getInt(repCursor.getColumnIndex("position"));
				// type 1: time based rep
				if (repCursor.getInt(repCursor.getColumnIndex("type")) == 1) {
					rep = new SuggestedReps(repCursor.getFloat(repCursor.getColumnIndex("level")),
							repCursor.getFloat(repCursor.getColumnIndex("incline")),
							repCursor.getFloat(repCursor.getColumnIndex("speed")),
							repCursor.getInt(repCursor.getColumnIndex("time")),
							repCursor.getFloat(repCursor.getColumnIndex("distance")),
							repCursor.getFloat(repCursor.getColumnIndex("calories")),
							repCursor.getFloat(repCursor.getColumnIndex("min_hr")),
							repCursor.getFloat(repCursor.getColumnIndex("max_hr")),
							repCursor.getString(repCursor.getColumnIndex("comment")));
				} else {
					rep = new SuggestedReps(repCursor.getInt(repCursor.getColumnIndex("rep")),
							repCursor.getFloat(repCursor.getColumnIndex("weight")),
							repCursor.getString(repCursor.getColumnIndex("comment")));
				}

				ArrayList<SuggestedReps> holder = currentReps.get(position);
				if (holder == null) {
					holder = new ArrayList<SuggestedReps>();
				}
				holder.add(rep);

				currentReps.put(position, holder);
			}
			repCursor.close();
			return currentReps;
		}

		@Override
		protected void onPostExecute(HashMap<Integer, ArrayList<SuggestedReps>> result) {
			// Padding works on the freshly loaded map, so the blank rows exist only in memory
			// until onPause saves them.
			mCurrentReps = result;

			// pad the current reps up to the number of suggested reps
			if (mSuggestedReps != null && mSuggestedReps.size() > 0) {
				for (int x : mSuggestedReps.keySet()) {
					ArrayList<SuggestedReps> sugReps = mSuggestedReps.get(x);
					ArrayList<SuggestedReps> actualReps = mCurrentReps.get(x);

					if (actualReps == null) {
						actualReps = new ArrayList<SuggestedReps>();
						mCurrentReps.put(x, actualReps);
					}

					// Example: three suggested type-0 sets and one logged type-0 set give two
					// blank type-0 sets, three in all. With none logged, one blank set is added
					// first and the loop adds the rest.
					int suggestedSize = sugReps.size();
					int currentSize = actualReps.size();

					if (suggestedSize != 0 && suggestedSize > currentSize) {
						int type = sugReps.get(0).type;

						if (currentSize == 0) {
							actualReps.add(new SuggestedReps(type));
							currentSize += 1;
						}

						// If the logged sets are of another type, nothing is padded, so sets of
						// different types are never mixed in one list.
						if (actualReps.get(0).type == type) {
							for (int i = currentSize; i < suggestedSize; i++) {
								actualReps.add(new SuggestedReps(type));
							}
						}
					}

				}
			}

			((WorkoutBaseAdapter) mAdapter).updateCurrentReps(mCurrentReps);
			super.onPostExecute(result);
		}
	}

	/**
	 * AsyncTask class for getting the reps which have been done before
	 */
	private class GetRepHistory extends AsyncTask<Void, Void, HashMap<String, String>> {

		@Override
		protected HashMap<String, String> doInBackground(Void... params) {
			// Each distinct screen is queried once, even when it appears at several list
			// positions.
			HashMap<String, String> history = new HashMap<String, String>();

			// client id, if any
			long mClientId = getActivity().getIntent().getLongExtra("extraClientId", -1);
			// The count comes from the adapter, so this runs only after onLoadFinished has swapped
			// in the screen cursor.
			long count = mAdapter.getCount();
			Cursor c = null;
			long mScreenId;
			boolean mIsSystemScreen;

			for (int i = 0; i < count; i++) {
				c = (Cursor) mAdapter.getItem(i);
				if (c != null) {
					mScreenId = c.getLong(c.getColumnIndex("screenId"));
					// A value of 1 in isSystemScreen marks a system screen, which becomes screen
					// type 0 in the key and the query.
					mIsSystemScreen = c.getInt(c.getColumnIndex("isSystemScreen")) == 1 ? true : false;
					String key = String.format("%s:%s", mScreenId, mIsSystemScreen ? 0 : 1);

					if (!history.containsKey(key)) {
						StringBuilder whereClause = new StringBuilder();

						whereClause.append(String.format("%s=%s AND %s=%s", "screen_id",
								mScreenId,
								"screen_type", mIsSystemScreen ? 0 : 1));
						// A positive client id limits the history to that client; otherwise only
						// logs with client id 0 or null are included.
						if (mClientId > 0) {
							whereClause.append(String.format(" AND workout_log.client_id=%s", mClientId));
						} else {
							whereClause.append(" AND (workout_log.client_id=0 OR workout_log.client_id is null) ");
						}
						// The newest archived workouts come first, and within each one the sets
						// follow position and set number.
						Cursor repCursor = getActivity().getContentResolver().query(
								DataModel.Display_Reps_History.CONTENT_URI,
								null, whereClause.toString(), null,
								"dateArchived DESC, position,setNum");
						history.put(key, Utils.formatHistoryReps(repCursor, 20));
						repCursor.close();
					}
				}
			}
			return history;
		}

		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			((WorkoutBaseAdapter) mAdapter).updateHistoryReps(result);
			// Stored after it is pushed to the adapter; onSaveInstanceState keeps it and
			// clearAllClicked edits it.
			mHistoryReps = result;
			super.onPostExecute(result);
		}
	}

	/**
	 * Gets the rep history for the trackable items held by WorkoutBuilderData
	 */
	private class GetRepHistoryFromSelectedItem extends AsyncTask<Void, Void, HashMap<String, String>> {

		@Override
		protected HashMap<String, String> doInBackground(Void... params) {
			HashMap<String, String> history = new HashMap<String, String>();

			// client id, if any
			long mClientId = getActivity().getIntent().getLongExtra("extraClientId", -1);
			// Same query as GetRepHistory, but the screens come from the WorkoutBuilderData items,
			// where a type of 0 marks a system screen.
			ArrayList<SelectedImage> data = mWorkoutBuilderData.getTrackableItems();
			int count = data.size();
			SelectedImage si;
			long mScreenId;
			boolean mIsSystemScreen;

			for (int i = 0; i < count; i++) {
				si = data.get(i);
				if (si != null) {
					mScreenId = si.id;
					mIsSystemScreen = si.type == 0 ? true : false;
					String key = String.format("%s:%s", mScreenId, mIsSystemScreen ? 0 : 1);

					if (!history.containsKey(key)) {
						StringBuilder whereClause = new StringBuilder();
						whereClause.append(String.format("%s=%s AND %s=%s", "screen_id",
								mScreenId,
								"screen_type", mIsSystemScreen ? 0 : 1));
						if (mClientId > 0) {
							whereClause.append(String.format(" AND workout_log.client_id=%s", mClientId));
						} else {
							whereClause.append(" AND (workout_log.client_id=0 OR workout_log.client_id is null) ");
						}
						Cursor repCursor = getActivity().getContentResolver().query(
								DataModel.Display_Reps_History.CONTENT_URI,
								null, whereClause.toString(), null, "dateArchived DESC, position,setNum");
						history.put(key, Utils.formatHistoryReps(repCursor, 20));
						repCursor.close();
					}
				}
			}
			return history;
		}

		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			((SuggestedRepAdapter) mAdapter).updateHistoryReps(result);
			// Kept for onSaveInstanceState and clearAllClicked, as in normal mode.
			mHistoryReps = result;
			super.onPostExecute(result);
		}
	}
}
