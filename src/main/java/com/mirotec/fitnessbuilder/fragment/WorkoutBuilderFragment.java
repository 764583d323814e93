/*
 * Lets the user build a workout by picking exercises from a library: a body or category list, an
 * equipment list, a search box and a PT checkbox narrow an options list, and exercises move from
 * it into a numbered selected list by double tap or drag. A filter change runs through
 * hasFiltersSelected, getCursorUri and makeWhereClause into loadData, which asks the
 * WorkoutBuilderData fragment for a cursor and gets it back in dataLoaded. The selected list is
 * the ArrayList held by WorkoutBuilderData, shared by reference, so it outlives this view. Drag
 * callbacks add placeholder (temp) entries that convertTemp later makes permanent. Save starts
 * AddWorkoutService, and a broadcast receiver then moves on to the next screen.
 */
package com.mirotec.fitnessbuilder.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.cursoradapter.widget.CursorAdapter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.activity.ShowWorkouts;
import com.mirotec.fitnessbuilder.activity.Upgrade;
import com.mirotec.fitnessbuilder.activity.WorkoutList;
import com.mirotec.fitnessbuilder.adapter.BucketListAdapter;
import com.mirotec.fitnessbuilder.image_downloader.FBImageDownloadQueue;
import com.mirotec.fitnessbuilder.image_downloader.FBImageInfo;
import com.mirotec.fitnessbuilder.service.AddWorkoutService;
import com.mirotec.fitnessbuilder.settings.SettingsHelper;
import com.mirotec.fitnessbuilder.widget.FrameLayoutWDrag;
import com.mirotec.fitnessbuilder.widget.MoveableImageView;
import com.mirotec.fitnessbuilder.workout_builder.CreateExercise;
import com.mirotec.fitnessbuilder.workout_builder.SelectedImage;
import com.mirotec.platform.Workout;
import com.mirotec.platform.model.DataModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The fragment is its own listener for list clicks, drag events, button clicks, search text, data
 * loads and the PT checkbox, so each callback reads and writes the shared filter fields below
 * directly.
 */
public class WorkoutBuilderFragment extends Fragment implements
        AdapterView.OnItemClickListener, FrameLayoutWDrag.OnDragItemListener, View.OnClickListener,
        TextWatcher, WorkoutBuilderData.OnDataLoadedListener, CompoundButton.OnCheckedChangeListener {

    private static final int SHOW_LOADING_DIALOG = 0;
    /**
     * Request codes for startActivityForResult; onActivityResult handles IMAGE_OPTIONS and
     * ADD_SCREEN and passes any other code to the superclass.
     */
    private static final int IMAGE_OPTIONS = 1250;
    private static final int SELECTED_IMAGE = 1251;
    private static final int ADD_SCREEN = 1252;
    private ViewSwitcher vsSwitcher;
    public static final String TAG = "workoutBuilderFragment";
    private ListView lvBody;
    private ListView lvEquipment;

    private ProgressDialog mProgressDialog;

    private Animation flashAnimation;
    private ImageOptionsAdapter mOptionsAdapter;
    private SettingsHelper mSettingsHelper;
    private FrameLayoutWDrag mflDragLayout;

    /**
     * Set when Save registers insertReceiver and cleared in onPause, so the receiver is
     * unregistered at most once.
     */
    private boolean isReceiverRegistered = false;

    private EditText etSearch;
    private CheckBox cbPT;
    private CheckBox cbIsWoman;
    private TextView tvExerciseCount;

    private BucketListAdapter mBodyAdapter;
    private BucketListAdapter mEquipmentAdapter;
    private boolean mIsInWorkout;

    private ListView lvSelectedImages;
    private TextView bAdd;
    private Button bSave;
    /**
     * Read from the arguments, then replaced by the host intent's "extraClientId" extra (-1 when
     * absent); a value above 0 sends the finished save to the client's workout list.
     */
    private long mClientId;
    private FBImageDownloadQueue mFBImageDownloadQueue;
    /**
     * Same list object that WorkoutBuilderData returns, so changes made here are seen there and
     * through mSelectedAdapter.
     */
    private ArrayList<SelectedImage> mSelectedImages;
    private SelectedItemAdapter mSelectedAdapter;
    private ListView lvImageOptions;
    private WorkoutBuilderData mWorkoutBuilderData;
    /**
     * Long.MIN_VALUE means no body row is chosen; -99 selects favorites and 16 the user's own
     * exercises, in makeWhereClause, getCursorUri and onActivityResult alike.
     */
    private long mLastBodyId = Long.MIN_VALUE;
    private long mLastEquipmentId = Long.MIN_VALUE;
    /**
     * Adapter position of the checked body row, or -1; a second tap on the same position clears
     * the choice.
     */
    private int mLastBodyPosition = -1;
    public static final String EXTRA_DATA = "data";
    private String mWorkoutName;

    /**
     * The three arguments are read back in onCreateView; clientId there is then replaced by the
     * activity intent's extra.
     */
    public static WorkoutBuilderFragment getInstance(String workoutName,
                                                boolean isInWorkout, long clientId) {
        WorkoutBuilderFragment f = new WorkoutBuilderFragment();
        Bundle b = new Bundle();
        b.putBoolean("isInWorkout", isInWorkout);
        b.putString("workoutName", workoutName);
        b.putLong("clientId", clientId);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // -1 when the argument is missing.
        mClientId = getArguments().getLong("clientId", -1);

        // The host must already have added WorkoutBuilderData under this tag; without it there is
        // no cursor or selected list, so the view is not built and an exception is thrown instead.
        mWorkoutBuilderData = (WorkoutBuilderData) getFragmentManager()
                .findFragmentByTag("com.mirotec.fitnessbuilder.WorkoutBuilderData");

        if (mWorkoutBuilderData == null) {
            throw new ClassCastException("WorkoutBuilderData not found");
        }

        // Registered before any filter can call loadData, so every loaded cursor comes back to
        // dataLoaded here.
        mWorkoutBuilderData.setOnDataLoadedListener(this);
        mWorkoutBuilderData.setDownloadLargeImages(false);
        mSelectedImages = mWorkoutBuilderData.getSelectedImages();

        mWorkoutName = getArguments().getString("workoutName");
        mIsInWorkout = getArguments().getBoolean("isInWorkout");

        View v = inflater.inflate(R.layout.workout_builder, container, false);

        mFBImageDownloadQueue = FBImageDownloadQueue.getInstance(getActivity());

        mflDragLayout = (FrameLayoutWDrag) v.findViewById(R.id.flDragLayout);
        mflDragLayout.setOnDragItemListener(this);
        flashAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.flash);
        mSettingsHelper = SettingsHelper.getInstance(getActivity());

        vsSwitcher = (ViewSwitcher) v.findViewById(R.id.vsSwitcher);
        // Child 1 holds the results; loadData shows child 0 while a query runs and dataLoaded
        // switches back.
        vsSwitcher.setDisplayedChild(1);

        etSearch = (EditText) v.findViewById(R.id.etSearch);
        bAdd = (TextView) v.findViewById(R.id.bAdd);
        bAdd.setOnClickListener(this);
        bSave = (Button) v.findViewById(R.id.bSave);
        bSave.setOnClickListener(this);

        lvBody = (ListView) v.findViewById(R.id.lvBody);
        lvBody.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvBody.setOnItemClickListener(this);
        lvEquipment = (ListView) v.findViewById(R.id.lvEquipment);
        lvEquipment.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvEquipment.setOnItemClickListener(this);
        tvExerciseCount = (TextView) v.findViewById(R.id.tvExerciseCount);

        cbPT = (CheckBox) v.findViewById(R.id.cbPT);
        // Shown only at access level 5; hasFiltersSelected ignores its checked state while it is
        // hidden.
        cbPT.setVisibility(mSettingsHelper.getAccessLevel() == 5 ? View.VISIBLE
                : View.GONE);
        cbPT.setOnCheckedChangeListener(this);

        cbIsWoman = (CheckBox) v.findViewById(R.id.cbIsWoman);
        // The box is the inverse of the stored "image is male" setting. It is set before the
        // listener is attached, so restoring the value does not fire the listener before
        // buildImageOptionsList creates mOptionsAdapter.
        cbIsWoman.setChecked(!mSettingsHelper.getLibraryImageIsMale());
        cbIsWoman.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                // Keeps the saved setting, the options adapter's images and the data fragment's
                // query flag in step.
                mSettingsHelper.setLibraryImageIsMale(!isChecked);
                mOptionsAdapter.setIsMale(!isChecked);
                mWorkoutBuilderData.setIsWoman(isChecked);
            }

        });

        final String action = getActivity().getIntent().getAction();
        final Uri data = getActivity().getIntent().getData();
		// When editing or cloning an existing workout, the thumbnails of the already selected
		// exercises are queued for download up front.
		if ((Intent.ACTION_EDIT.equals(action) || "com.mirotec.fitnessbuilder.action.CLONE"
				.equals(action)) && data != null) {
			buildImageList();
		}

        lvImageOptions = (ListView) v.findViewById(R.id.lvImageOptions);
        lvSelectedImages = (ListView) v.findViewById(R.id.lvSelectedImages);
        buildCategoryList();
        buildEquipmentList();
        buildSelectedImagesList();

        // A non-empty list starts with the standard background; afterwards the hierarchy listener
        // in buildSelectedImagesList switches it.
        if (mSelectedImages.size() > 0) {
            lvSelectedImages
                    .setBackgroundResource(R.drawable.shape_builder_standard_bg);
        }
        buildImageOptionsList();

        mflDragLayout.setImageDownloadQueue(mFBImageDownloadQueue);

        mClientId = getActivity().getIntent().getLongExtra(
                "extraClientId", -1);

        return v;
    }

	/**
	 * Turns each selected exercise into a thumbnail request ("t_" plus its image name): type 1 is
	 * CUSTOM, or SHARED when flagged shared, and every other type is STATIC. The whole list is
	 * then handed to the download queue.
	 */
	private void buildImageList() {
		ArrayList<FBImageInfo> imageInfos = new ArrayList<FBImageInfo>(
				mSelectedImages.size());
		FBImageInfo.ImageType imageType;
		for (SelectedImage x : mSelectedImages) {
			if (x.type == 1) {
				if (x.isShared) {
					imageType = FBImageInfo.ImageType.SHARED;
				} else {
					imageType = FBImageInfo.ImageType.CUSTOM;
				}
			} else {
				imageType = FBImageInfo.ImageType.STATIC;
			}
			imageInfos.add(FBImageDownloadQueue.makeImageInfo(imageType, "t_"
					+ x.image));
		}

		mFBImageDownloadQueue.setImagesToDownload(imageInfos);
	}

    /**
     * Only RESULT_OK results count. For ADD_SCREEN the library is reloaded when the "my exercises"
     * view (16) is showing, so the new exercise appears there. Both handled codes then read a
     * SelectedImage from EXTRA_DATA, append it to the selection and scroll to the end once the
     * list has laid out.
     */
    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case IMAGE_OPTIONS:
                    break;
                case ADD_SCREEN:
                    // The long id is narrowed to int; Long.MIN_VALUE narrows to 0, so having no
                    // body row never matches 16.
                    int position = (int) mLastBodyId;
                    if (position == 16) {
                        loadData();
                    }
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    return;
            }
            SelectedImage si = data.getParcelableExtra(EXTRA_DATA);
            addSelectedScreen(si);
            Toast.makeText(getActivity(), "Exercised Added",
                    Toast.LENGTH_SHORT).show();

            lvSelectedImages.post(new Runnable() {
                @Override
                public void run() {
                    lvSelectedImages.setSelection(lvSelectedImages
                            .getCount());
                }
            });
        }
    }

    /**
     * The item goes in as a temp entry at the end and is converted at once, so it gets the same
     * flash as a dropped item. A null result adds nothing, and nothing is added either when the
     * last entry is already a temp.
     */
    private void addSelectedScreen(SelectedImage si) {
        if (si != null) {
            addTempItem(si, -1);
            convertTemp();
        }
    }

    @SuppressWarnings("deprecation")
    private void buildImageOptionsList() {

        // The adapter starts with no cursor; rows arrive later through dataLoaded or
        // restoreCursor.
        mOptionsAdapter = new ImageOptionsAdapter(getActivity(), null,
                cbIsWoman.isChecked());
        // The box's inverse is set here, so male images are used when the box is clear.
        mOptionsAdapter.setIsMale(!cbIsWoman.isChecked());
        lvImageOptions.setAdapter(mOptionsAdapter);

        // Raw touches on the list are turned into single and double taps by
        // ImageOptionsGestureDetector; onTouch returns whether the detector used the event.
        final GestureDetector gestureDetector = new GestureDetector(
                new ImageOptionsGestureDetector());

        View.OnTouchListener gestureListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        };

        lvImageOptions.setOnTouchListener(gestureListener);
    }

    @SuppressWarnings({"deprecation", "unchecked"})
    private void buildSelectedImagesList() {
        // The background tracks how full the list is. The count includes the footer, so a count of
        // 1 means no exercises: a removal that leaves 1 shows layer_your_workout, and an addition
        // that makes 2 or more shows translucent_bg.
        lvSelectedImages
                .setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {

                    @SuppressLint("NewApi")
                    @Override
                    public void onChildViewAdded(View parent, View child) {
                        if (lvSelectedImages.getCount() > 1) {
                            lvSelectedImages
                                    .setBackgroundResource(R.drawable.translucent_bg);
                        }
                    }

                    @SuppressLint("NewApi")
                    @Override
                    public void onChildViewRemoved(View parent, View child) {
                        if (lvSelectedImages.getCount() < 2) {

                            lvSelectedImages
                                    .setBackgroundResource(R.drawable.layer_your_workout);
                        }
                    }
                });

        View v = LayoutInflater.from(getActivity().getApplicationContext())
                .inflate(R.layout.builder_footer, null);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        v.setLayoutParams(lp);

        // The footer is not selectable and always adds one to getCount, which is why checks below
        // compare against 2 and getPositionOfClick skips it.
        lvSelectedImages.addFooterView(v, null, false);

        // The adapter wraps the shared list, so every change to mSelectedImages must be followed
        // by notifyDataSetChanged.
        mSelectedAdapter = new SelectedItemAdapter(getActivity(),
                mSelectedImages);
        lvSelectedImages.setAdapter(mSelectedAdapter);

        final GestureDetector gestureDetector = new GestureDetector(
                new SelectedImageGestureDetector());

        View.OnTouchListener gestureListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        };

        lvSelectedImages.setOnTouchListener(gestureListener);
    }

    /**
     * managedQuery ties the cursor to the activity's lifecycle. onItemClick later reads each row
     * view's tag as a Boolean, and makeWhereClause reads the checked row's "type" column.
     */
    private void buildCategoryList() {
        Cursor c = getActivity()
                .managedQuery(
                        DataModel.WB_Filter_Panel_Category.CONTENT_URI,
                        new String[]{"_id", "name", "type", "isValid"},
                        null, null, null);
        mBodyAdapter = new BucketListAdapter(getActivity(), c,
                Integer.MIN_VALUE);
        lvBody.setAdapter(mBodyAdapter);
    }

    private void buildEquipmentList() {
        Cursor c = getActivity()
                .managedQuery(
                        DataModel.WB_Filter_Panel_Equipment.CONTENT_URI,
                        new String[]{"_id", "name", "type", "isValid"},
                        null, null, null);
        mEquipmentAdapter = new BucketListAdapter(getActivity(), c,
                Integer.MIN_VALUE);
        lvEquipment.setAdapter(mEquipmentAdapter);
    }

    @Override
    public void onResume() {
        // When favorites (-99) are selected, the list is always queried again. Otherwise any
        // cursor WorkoutBuilderData still holds is shown again at its saved position, without a
        // new query.
        if (hasFiltersSelected() && mLastBodyId == -99) {// Favorites get special
            // treatment
            loadData();
        } else {
            Cursor c = mWorkoutBuilderData.getCursor();
            if (c != null) {
                restoreCursor(c);
            }
        }
        // The text watcher is attached only while the fragment is resumed and removed in onPause.
        etSearch.addTextChangedListener(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        // A pending save receiver is dropped here, so a WORKOUT_INSERTED broadcast sent while the
        // fragment is paused is not received by it.
        super.onPause();

        etSearch.removeTextChangedListener(this);

        if (isReceiverRegistered) {
            getActivity().unregisterReceiver(insertReceiver);
            isReceiverRegistered = false;
        }
    }

    /**
     * True when any filter is active: favorites (-99, even though negative), a positive body or
     * equipment id, non-empty search text, or a checked PT box that is visible. With nothing
     * picked and an empty search it returns false, and callers clear the list instead of querying.
     */
    private boolean hasFiltersSelected() {
        boolean ptFilter = cbPT.getVisibility() == View.VISIBLE ? cbPT
                .isChecked() : false;
        return (mLastBodyId == -99 || mLastBodyId > 0 || mLastEquipmentId > 0
                || !TextUtils.isEmpty(etSearch.getText().toString()) || ptFilter);
    }

    /**
     * Builds the SQL selection for the current filters. Example: body id 5 with type 1, equipment
     * id 3 and no search text gives "length(screen.title) > 0 AND (screen.filter_body_part_id = 5)
     * AND (screen.equipment1_id = 3 or screen.equipment2_id = 3) ".
     */
    private String makeWhereClause() {

        // Quotes are doubled so the search text stays inside the SQL literals
        String filterText = etSearch.getText().toString().replace("'", "''");

        StringBuilder sb = new StringBuilder();

        // catType comes from the checked body row's "type" column and stays -1 when no row is
        // checked.
        int bodyPosition = lvBody.getCheckedItemPosition();
        int catType = -1;
        if (bodyPosition != ListView.INVALID_POSITION) {
            Cursor c = (Cursor) lvBody.getItemAtPosition(bodyPosition);
            catType = c.getInt(c.getColumnIndex("type"));
        }

        switch ((int) mLastBodyId) {
            case -99:
                // Favorites
                sb.append("favorite._id is not null");
                // In favorites, the search matches the library title, the body part name or the
                // user's own screen title.
                if (filterText.length() > 0) {
                    sb.append(" AND ");
                    sb.append("(sys.title  LIKE '%").append(filterText)
                            .append("%' OR ");
                    sb.append(" body_part.name LIKE '%").append(filterText)
                            .append("%' OR ");
                    sb.append(" my_screen.title LIKE '%").append(filterText)
                            .append("%')");
                }
                break;
            // The user's own exercises search only their title and exclude rows whose
            // cameFromClient is set to a non-zero value.
            case 16:
                if (filterText.length() > 0) {
                    if (sb.length() > 0) {
                        sb.append(" AND ");
                    }
                    sb.append("my_screen.title  LIKE '%").append(filterText)
                            .append("%'");
                }
                if (sb.length() > 0) {
                    sb.append(" AND ");
                }
                sb.append("(my_screen.cameFromClient is null or my_screen.cameFromClient = 0)");
                break;
            default:
                // Every other view requires a non-empty title, except a type 0 category with id
                // 17, which starts the clause empty.
                if (!(catType == 0 && mLastBodyId == 17)) {
                    sb.append("length(screen.title) > 0");
                }
                if (mLastBodyId > 0) {
                    // Type 1 rows filter by body part and type 0 rows by category; any other type
                    // adds no body filter.
                    if (catType == 1) {
                        sb.append(String.format(" AND (screen.filter_body_part_id = %s)",
                                mLastBodyId));
                    } else if (catType == 0) {
                        if (sb.length() > 0) {
                            sb.append(" AND ");
                        }
                        sb.append(String.format("(screen.category_id = %s)",
                                mLastBodyId));
                    }
                }
                // Matches the equipment in either of a screen's two equipment slots.
                if (mLastEquipmentId > 0) {
                    sb.append(" AND (screen.equipment1_id = ").append(mLastEquipmentId)
                            .append(" or screen.equipment2_id = ").append(mLastEquipmentId)
                            .append(") ");
                }
                if (filterText.length() > 0) {
                    if (sb.length() > 0) {
                        sb.append(" AND ");
                    }
                    sb.append("(screen.title  LIKE '%").append(filterText)
                            .append("%' OR ");
                    sb.append(" body_part.name LIKE '%").append(filterText)
                            .append("%')");
                }
                // At access level 5 with PT checked, only rows whose access level is 5 or that are
                // flagged PT are kept.
                if (mSettingsHelper.getAccessLevel() == 5 && cbPT.isChecked()) {
                    if (sb.length() > 0) {
                        sb.append(" AND ");
                    }
                    sb.append("(ac.access_level_id =5 or screen.is_pt = 1)");
                }
                break;
        }

        return sb.toString();
    }

    /**
     * Finishes the host activity without saving.
     */
    public void cancelClicked(View v) {
        getActivity().finish();
    }

    /**
     * A body row is compared by position and an equipment row by id; tapping the chosen row again
     * clears that filter, for example tapping body row 2 twice leaves mLastBodyId at
     * Long.MIN_VALUE and no row checked. A row whose view tag is false undoes the choice and opens
     * Upgrade instead. Otherwise the list is queried, or cleared when no filter remains.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        switch (parent.getId()) {
            case R.id.lvBody:
                if (mLastBodyPosition == position) {
                    mLastBodyId = Long.MIN_VALUE;
                    mLastBodyPosition = -1;
                    lvBody.clearChoices();
                } else {
                    mLastBodyPosition = position;
                    mLastBodyId = id;
                }

                // Each row view's tag must be a Boolean; unboxing a missing tag would fail here.
                if ((Boolean) view.getTag()) {
                    if (hasFiltersSelected()) {
                        loadData();
                    } else {
                        resetList();
                    }
                } else {
                    mLastBodyId = Long.MIN_VALUE;
                    mLastBodyPosition = -1;
                    lvBody.clearChoices();
                    startActivity(new Intent(getActivity(), Upgrade.class));
                }
                break;
            case R.id.lvEquipment:
                if (mLastEquipmentId == id) {
                    mLastEquipmentId = Long.MIN_VALUE;
                    lvEquipment.clearChoices();
                } else {
                    mLastEquipmentId = id;
                }

                if ((Boolean) view.getTag()) {
                    if (hasFiltersSelected()) {
                        loadData();
                    } else {
                        resetList();
                    }
                } else {
                    mLastEquipmentId = Long.MIN_VALUE;
                    lvEquipment.clearChoices();
                    startActivity(new Intent(getActivity(), Upgrade.class));
                }
                break;
        }
    }

    /**
     * Empties the results and the count and shows the background for the no-filter state.
     */
    @SuppressWarnings("deprecation")
    private void resetList() {
        lvImageOptions.setBackgroundResource(R.drawable.builder_no_filter_bg);
        tvExerciseCount.setText("");
        mOptionsAdapter.notifyDataSetInvalidated();
        mOptionsAdapter.swapCursor(null);
    }

    /**
     * Turns every placeholder into a real entry, stamps it with the current gender choice and sets
     * playAnimation so getView flashes it. The flags are cleared 1000 ms later without a notify,
     * so only the rebind that follows now plays the flash.
     */
    @Override
    public void convertTemp() {
        boolean shouldNotify = false;
        for (SelectedImage x : mSelectedImages) {
            if (x.isTemp) {
                x.isTemp = false;
                x.playAnimation = true;
                x.isMale = !cbIsWoman.isChecked();
                shouldNotify = true;
            }
        }
        if (shouldNotify) {
            lvSelectedImages.postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (SelectedImage x : mSelectedImages) {
                        x.playAnimation = false;
                    }
                }
            }, 1000);
            mSelectedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Places a non-temp item by the same rules as addTempItem: an empty list always takes it, -1
     * appends unless the last entry is a temp, and a position inserts unless the entry there is a
     * temp. Other temps are removed first. Example: with [A, B(temp)] and -1 nothing is added.
     */
    @Override
    public void addPermanentItem(SelectedImage si, int position) {
        int listSize = mSelectedImages.size();
        if (listSize == 0) {
            mSelectedImages.add(si);
            mSelectedAdapter.notifyDataSetChanged();
        } else if (position == -1) {
            // If there is already a image at the end of the list and it is a
            // temp item, then
            // don't add the item
            if (!mSelectedImages.get(listSize - 1).isTemp) {
                // No refresh here because the notify follows straight after.
                clearTempItems(false);
                mSelectedImages.add(si);
                mSelectedAdapter.notifyDataSetChanged();
            }
        } else if (!mSelectedImages.get(position).isTemp) {
            clearTempItems(false);
            mSelectedImages.add(position, si);
            mSelectedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Marks the item as temp before placing it. Example: with [A, B] and position 1 there is no
     * temp at 1, so the list becomes [A, X(temp), B]. A position other than -1 must be a valid
     * index while the list is non-empty. The adapter is notified even when nothing was added.
     */
    @Override
    public void addTempItem(SelectedImage si, int position) {
        int listSize = mSelectedImages.size();
        si.isTemp = true;
        if (listSize == 0) {
            // An empty list always takes the item.
            mSelectedImages.add(si);
        } else if (position == -1) {
            // If there is already a image at the end of the list and it is a
            // temp item, then
            // don't add A Temp item
            if (!mSelectedImages.get(listSize - 1).isTemp) {
                clearTempItems(false);
                mSelectedImages.add(si);
            }
        } else if (!mSelectedImages.get(position).isTemp) {
            clearTempItems(false);
            mSelectedImages.add(position, si);
        }
        mSelectedAdapter.notifyDataSetChanged();
    }

    @Override
    public void setTemp(int position) {
        mSelectedImages.get(position).isTemp = true;
        mSelectedAdapter.notifyDataSetChanged();
    }

    /**
     * Temps are gathered first and removed afterwards, so the list is not changed while it is
     * iterated. Pass refresh false when the caller notifies the adapter itself.
     */
    @Override
    public void clearTempItems(boolean refresh) {
        HashSet<SelectedImage> toRemove = new HashSet<SelectedImage>();
        for (SelectedImage x : mSelectedImages) {
            if (x.isTemp) {
                toRemove.add(x);
            }
        }
        if (toRemove.size() > 0) {
            mSelectedImages.removeAll(toRemove);
            if (refresh) {
                mSelectedAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Compares the touch's screen coordinates with each visible child's on-screen bounds and
     * returns the hit child's index relative to the first visible row, for getChildAt, or -1 on a
     * miss. A visible footer is left out. Example: with first visible 10 and a hit on the third
     * child it returns 2; callers add getFirstVisiblePosition to get 12.
     */
    private int getPositionOfClick(ListView lv, MotionEvent e) {

        Point p = new Point();
        p.x = (int) e.getRawX();
        p.y = (int) e.getRawY();

        int first = lv.getFirstVisiblePosition();
        int last = lv.getLastVisiblePosition();
        if (lv.getFooterViewsCount() > 0) {
            if (last == lv.getCount() - 1) {
                last--;
            }
        }
        int[] childLocation = new int[2];
        int selectedPosition = -1;
        Rect childHit = new Rect();
        for (int i = first; i <= last; i++) {
            View v = lv.getChildAt(i - first);
            v.getLocationOnScreen(childLocation);
            childHit.set(childLocation[0], childLocation[1], childLocation[0]
                    + v.getWidth(), childLocation[1] + v.getHeight());
            if (childHit.contains(p.x, p.y)) {
                selectedPosition = i - first;
                break;
            }
        }

        return selectedPosition;
    }

    /**
     * insertReceiver finds this dialog by the "waitDialogFragment" tag to dismiss it.
     */
    protected void showWaitDialog() {

        WaitDialogFragment f = new WaitDialogFragment();
        f.show(getFragmentManager(), "waitDialogFragment");

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bSave:
				// Saving needs at least one exercise in the list.
				if (mSelectedImages.size() < 1) {
					Toast.makeText(
							getActivity(),
							"Select at least one exercise",
							Toast.LENGTH_LONG).show();
				} else {
					showWaitDialog();
					
					// The receiver is registered before the service starts, so a WORKOUT_INSERTED
					// broadcast sent on completion can reach it; because the filter names a MIME
					// type, only intents of that type match.
					IntentFilter filter = new IntentFilter();
					filter.addAction("com.mirotec.fitnessbuilder.action.WORKOUT_INSERTED");
					try {
						filter.addDataType("vnd.android.cursor.item/vnd.mirotec.my_workout");
					} catch (IntentFilter.MalformedMimeTypeException e) {
						e.printStackTrace();
					}
					getActivity().registerReceiver(insertReceiver, filter);
					isReceiverRegistered = true;
					
                    // The service receives the host intent's action and data with the name,
                    // client, in-workout flag and selected list; a later broadcast reports the
                    // result.
                    getActivity().startService(
                            AddWorkoutService.makeIntent(
                                    getActivity(), getActivity().getIntent().getAction(), 
                                    getActivity().getIntent().getData(),
                                    mWorkoutName, 
                                    mClientId,
                                    mIsInWorkout, 
                                    mSelectedImages));
				}
				break;
            case R.id.bAdd:
                final Intent intent = new Intent(getActivity(),
                        CreateExercise.class);
                // CreateExercise opens in insert mode; its result comes back to onActivityResult
                // as ADD_SCREEN.
                intent.setAction(Intent.ACTION_INSERT);
                intent.setData(DataModel.My_Screens.CONTENT_URI);
                startActivityForResult(intent, ADD_SCREEN);
                break;
            default:
                break;
        }
    }

    /**
     * Runs after the service reports the insert. It dismisses the wait dialog, then chooses one of
     * three places to go: inside a workout it opens Workout on the broadcast's data URI with the
     * caller's position extra; with a client id above 0 it opens that client's WorkoutList;
     * otherwise it opens ShowWorkouts on the my-workouts tab, carrying the isShared extra. The
     * last two also finish this activity with RESULT_OK.
     */
    @SuppressWarnings("deprecation")
    private final BroadcastReceiver insertReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DialogFragment f = (DialogFragment) getFragmentManager()
                    .findFragmentByTag("waitDialogFragment");
            if (f != null) {
                if (!f.isDetached()) {
                    f.dismiss();
                }
            }
            if (mIsInWorkout) {
                final Intent createWorkoutIntent = new Intent(getActivity(),
                        Workout.class);
                createWorkoutIntent.setData(intent.getData());
                createWorkoutIntent
                        .putExtra("extraPosition", getActivity().getIntent()
                                .getIntExtra("extraPosition", 0));
                createWorkoutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(createWorkoutIntent);
            } else if (mClientId > 0) {
                final Intent workoutIntent = new Intent(getActivity(),
                        WorkoutList.class);
                workoutIntent.putExtra("extraClientId", mClientId);
                workoutIntent.setData(DataModel.My_Workouts.CONTENT_URI);
                workoutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(workoutIntent);
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            } else {
                Intent workoutsIntent = new Intent(getActivity(),
                        ShowWorkouts.class);
                workoutsIntent.putExtra(
                        "isShared",
                        getActivity().getIntent().getIntExtra(
                                "isShared",
                                0));
                workoutsIntent.putExtra(
                        "extraTab",
                        R.id.rbMyWorkouts
                );
                workoutsIntent
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(workoutsIntent);
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        }
    };

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Debounces the search by 750 ms: each edit cancels the pending run, so typing "abc" quickly
     * runs loadData once, 750 ms after the last key. This path does not check hasFiltersSelected,
     * so clearing the text still runs a query.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        h.removeCallbacks(mUpdateRunnable);
        h.postDelayed(mUpdateRunnable, 750);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Created without a looper argument, so it posts to the looper of the thread that builds the
     * fragment.
     */
    Handler h = new Handler();

    Runnable mUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            loadData();
        }
    };

    /**
     * Maps the body id to a content URI. makeWhereClause switches on the same values, and its
     * column prefixes differ for each case, so the two must change together.
     */
    private Uri getCursorUri() {
        Uri uri = null;
        switch ((int) mLastBodyId) {
            case -99:
                uri = DataModel.Show_Library.CONTENT_URI_FAVORITES;
                break;
            case 16:
                uri = DataModel.Show_Library.CONTENT_URI_MY_EXERCISES;
                break;
            default:
                uri = DataModel.Show_Library.CONTENT_URI;
                break;
        }
        return uri;
    }

    /**
     * Shows the loading child and clears the count; the cursor arrives later in dataLoaded.
     */
    private void loadData() {
        vsSwitcher.setDisplayedChild(0);
        tvExerciseCount.setText("");
        mWorkoutBuilderData.loadCursor(getCursorUri(), makeWhereClause(),
                cbIsWoman.isChecked());
    }

    /**
     * The selection reset and the switch back are posted, so they run after the list has taken the
     * new cursor.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void dataLoaded(Cursor c) {
        mOptionsAdapter.swapCursor(c);
        lvImageOptions.setBackgroundResource(R.drawable.translucent_bg);
        final int cursorCount = c.getCount();
        tvExerciseCount.setText(String.valueOf(cursorCount));
        lvImageOptions.post(new Runnable() {
            @Override
            public void run() {
                lvImageOptions.setSelection(0);
                vsSwitcher.setDisplayedChild(1);
            }
        });

    }

    /**
     * Shows a cursor kept from before and scrolls to its current position. Unlike dataLoaded, an
     * empty result leaves the count blank instead of showing 0.
     */
    private void restoreCursor(Cursor c) {
        mOptionsAdapter.swapCursor(c);
        vsSwitcher.setDisplayedChild(1);
        lvImageOptions.setSelection(c.getPosition());
        final int cursorCount = c.getCount();
        tvExerciseCount.setText(cursorCount > 0 ? String.valueOf(cursorCount)
                : "");
    }

    /**
     * Only the PT checkbox uses this listener; cbIsWoman has its own.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (hasFiltersSelected()) {
            loadData();
        } else {
            resetList();
        }
    }

    /**
     * A fresh row is inflated on every call and convertView is ignored, so padding and visibility
     * set for one item never carry over to another. Numbers count temp entries too: [A, temp, B]
     * shows 1 and 3.
     */
    private class SelectedItemAdapter extends ArrayAdapter<SelectedImage> {
        private final Context context;
        private final LayoutInflater mLayoutInflater;

        public SelectedItemAdapter(Context context, List<SelectedImage> objects) {
            super(context, -1, objects);
            this.context = context;
            mLayoutInflater = LayoutInflater.from(context);
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewGroup vg = (ViewGroup) mLayoutInflater.inflate(
                    R.layout.builder_selected_image, null);
            vg.setPadding(2, 0, 2, 0);
            ImageView iv = (ImageView) vg.findViewById(R.id.ivImage);
            TextView tv = (TextView) vg.findViewById(android.R.id.text1);

            SelectedImage si = getItem(position);
            String imageName = si.image;
            // A placeholder is drawn as an invisible image padded 75 px above and below, leaving a
            // gap where the drop will land.
            if (si.isTemp) {
                tv.setVisibility(View.GONE);
                iv.setVisibility(View.INVISIBLE);
                iv.setPadding(0, 75, 0, 75);
            } else {
                tv.setVisibility(View.VISIBLE);
                tv.setText(String.valueOf(position + 1));
                iv.setVisibility(View.VISIBLE);
                iv.setPadding(0, 0, 0, 0);
            }

            if (si.playAnimation) {
                vg.startAnimation(flashAnimation);
            }

            // Type 1 images are CUSTOM and others STATIC, and the shared flag overrides both;
            // entries that are not valid show the placeholder drawable.
            if (si.isValid) {
                FBImageInfo.ImageType type = si.type == 1 ? FBImageInfo.ImageType.CUSTOM
                        : FBImageInfo.ImageType.STATIC;
                type = si.isShared ? FBImageInfo.ImageType.SHARED : type;
                mFBImageDownloadQueue.setImageView(iv,
                        FBImageDownloadQueue.makeImageInfo(type, "t_"
                                + imageName));
            } else {
                iv.setImageResource(R.drawable.t_plus_content);
            }

            vg.setTag(si);

            return vg;
        }
    }

    /**
     * Column indexes are looked up once for each new cursor instead of in every bindView; a
     * missing column gives -1. The constructor's cursor does not go through swapCursor, and only
     * null is passed there.
     */
    private class ImageOptionsAdapter extends CursorAdapter {
        private boolean mIsMale = true;
        private int TITLE_POSITION = -1;
        private int MALE_IMAGE_POSITION = -1;
        private int FEMALE_IMAGE_POSITION = -1;
        private int ID_POSITION = -1;
        private int TYPE_POSITION = -1;
        private int TIP_POSITION = -1;
        private int MALE_VIDEO_POSITION = -1;
        private int FEMALE_VIDEO_POSITION = -1;
        private int BODY_PART_POSITION = -1;
        private int BODY_COLOR_POSITION = -1;
        private int BODY_LOGO_POSITION = -1;
        private int IS_VALID_POSITION = -1;
        private int IS_SHARED_POSITION = -1;

        @Override
        public Cursor swapCursor(Cursor cursor) {
            if (cursor != null) {
                TITLE_POSITION = cursor
                        .getColumnIndex("title");
                MALE_IMAGE_POSITION = cursor
                        .getColumnIndex("male_image");
                FEMALE_IMAGE_POSITION = cursor
                        .getColumnIndex("female_image");
                ID_POSITION = cursor
                        .getColumnIndex("_id");
                TYPE_POSITION = cursor
                        .getColumnIndex("screen_type");
                TIP_POSITION = cursor
                        .getColumnIndex("tip");
                MALE_VIDEO_POSITION = cursor
                        .getColumnIndex("male_video");
                FEMALE_VIDEO_POSITION = cursor
                        .getColumnIndex("female_video");
                BODY_PART_POSITION = cursor
                        .getColumnIndex("body_part_name");

                BODY_COLOR_POSITION = cursor
                        .getColumnIndex("body_part_color");
                BODY_LOGO_POSITION = cursor
                        .getColumnIndex("body_part_logo");
                IS_VALID_POSITION = cursor
                        .getColumnIndex("isValid");
                IS_SHARED_POSITION = cursor
                        .getColumnIndex("isShared");
            }
            return super.swapCursor(cursor);
        }

        public ImageOptionsAdapter(Context context, Cursor c, boolean isMale) {
            super(context, c, 0);
            mIsMale = isMale;
        }

        /**
         * Setting the flag rebinds every row, so all images switch gender at once.
         */
        public void setIsMale(boolean isMale) {
            mIsMale = isMale;
            notifyDataSetChanged();
        }

        /**
         * Builds a SelectedImage for each row and binds its thumbnail. The image and the video
         * each prefer the chosen gender and fall back to the other when empty, for example a
         * woman's view with no female_image uses male_image. Only type 1 rows can be SHARED, and
         * only when the isShared column exists. Rows not marked valid get the placeholder and
         * isValid false, which the tap handlers turn into a trip to Upgrade.
         */
        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            final int type = cursor.getInt(TYPE_POSITION);
            MoveableImageView miv = (MoveableImageView) view;
            miv.setPadding(2, 0, 2, 0);

            String imageName = cursor.getString(mIsMale ? MALE_IMAGE_POSITION
                    : FEMALE_IMAGE_POSITION);

            if (TextUtils.isEmpty(imageName)) {
                imageName = cursor
                        .getString(mIsMale ? FEMALE_IMAGE_POSITION
                                : MALE_IMAGE_POSITION);
            }
            String videoName = cursor.getString(mIsMale ? MALE_VIDEO_POSITION
                    : FEMALE_VIDEO_POSITION);

            if (TextUtils.isEmpty(videoName)) {
                videoName = cursor
                        .getString(mIsMale ? FEMALE_VIDEO_POSITION
                                : MALE_VIDEO_POSITION);
            }

            final SelectedImage si = new SelectedImage(
                    cursor.getLong(ID_POSITION), imageName,
                    cursor.getInt(TYPE_POSITION),
                    cursor.getString(TITLE_POSITION),
                    cursor.getString(TIP_POSITION), videoName,
                    cursor.getString(BODY_PART_POSITION),
                    cursor.getString(BODY_COLOR_POSITION),
                    cursor.getString(BODY_LOGO_POSITION));

            ImageView ivImage = miv.getImageView();

            if (cursor.getInt(IS_VALID_POSITION) == 1) {
                String thumbImageName = "t_" + imageName;
                FBImageInfo.ImageType imageType;
                if (type == 1) {
                    imageType = FBImageInfo.ImageType.CUSTOM;
                } else {
                    imageType = FBImageInfo.ImageType.STATIC;
                }
                si.isValid = true;
                if (IS_SHARED_POSITION > -1) {
                    si.isShared = imageType == FBImageInfo.ImageType.STATIC ? false
                            : cursor.getInt(IS_SHARED_POSITION) == 1;
                }
                if (si.isShared) {
                    imageType = FBImageInfo.ImageType.SHARED;
                }
                mFBImageDownloadQueue.setImageView(ivImage,
                        FBImageDownloadQueue.makeImageInfo(imageType,
                                thumbImageName));
            } else {
                ivImage.setImageResource(R.drawable.t_plus_content);
                si.isValid = false;
            }

            miv.setData(si);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // bindView casts every row view to MoveableImageView, so this must keep building that
            // type.
            return new MoveableImageView(context);
        }

    }

    /**
     * Taps on the options list: a double tap adds a copy of the row's exercise to the selection,
     * and a single tap opens the detail screen; rows that are not valid open Upgrade instead.
     */
    class ImageOptionsGestureDetector extends
            GestureDetector.SimpleOnGestureListener {

        @SuppressLint("NewApi")
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            boolean result = false;
            if (lvImageOptions.getCount() >= 1) {
                MoveableImageView miv = (MoveableImageView) lvImageOptions
                        .getChildAt(getPositionOfClick(lvImageOptions, e));
                // A tap between the items hits no child
                if (miv == null) {
                    return false;
                }
                final SelectedImage si = miv.getData();
                if (!si.isValid) {
                    startActivity(new Intent(getActivity(), Upgrade.class));
                } else {
                    // A clone is added, not the row's own object, so the selected entry is
                    // separate from the bound row data.
                    addSelectedScreen(si.clone());
                    lvSelectedImages.post(new Runnable() {
                        @Override
                        public void run() {
                            lvSelectedImages.setSelection(lvSelectedImages
                                    .getCount() - 1);
                        }
                    });
                    result = true;
                }
            }
            return result;
        }

        @SuppressLint("NewApi")
        @SuppressWarnings("deprecation")
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            boolean result = false;
            if (lvImageOptions.getCount() >= 1) {
                MoveableImageView miv = (MoveableImageView) lvImageOptions
                        .getChildAt(getPositionOfClick(lvImageOptions, e));
                // A tap between the items hits no child
                if (miv == null) {
                    return false;
                }
                final SelectedImage si = miv.getData();

                if (!si.isValid) {
                    startActivity(new Intent(getActivity(), Upgrade.class));
                } else {
                    // The visible index plus the first visible position gives the cursor position
                    // the detail screen opens at.
                    int i = getPositionOfClick(lvImageOptions, e)
                            + lvImageOptions.getFirstVisiblePosition();
                    LibraryDetailFragment f = LibraryDetailFragment
                            .newCursorInstance(i, mClientId, !cbIsWoman
                                    .isChecked(), true);
                    // The detail screen replaces this fragment in fragContainer and goes on the
                    // back stack, so Back returns here.
                    getFragmentManager()
                            .beginTransaction()
                            .replace(R.id.fragContainer, f, null)
                            .addToBackStack(null).commit();
                    result = true;
                }
            }
            return result;
        }

    }

    /**
     * Taps on the selected list: a double tap removes the entry under the finger, and a single tap
     * opens it in the detail screen. A count below 2 means only the footer is there, so both do
     * nothing.
     */
    class SelectedImageGestureDetector extends
            GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            boolean result;
            if (lvSelectedImages.getCount() < 2) {
                result = false;
            } else {
                int i = getPositionOfClick(lvSelectedImages, e);
                if (i > -1) {
                    i = i
                            + lvSelectedImages.getFirstVisiblePosition();
                    // The data fragment's list is the same object as mSelectedImages. Example:
                    // with first visible 4 and a hit on child 1, index 5 is removed.
                    mWorkoutBuilderData.getSelectedImages().remove(i);

                    mSelectedAdapter.notifyDataSetChanged();
                }
                // With at least one entry the double tap counts as handled even when it misses
                // every row.
                result = true;
            }
            return result;
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            boolean result = false;
            if (lvSelectedImages.getCount() >= 2) {
                int position = getPositionOfClick(lvSelectedImages, e);

                if (position >= 0) {
                    // The visible index becomes a list index, and the detail screen opens on that
                    // entry of the selection.
                    position += lvSelectedImages.getFirstVisiblePosition();
                    LibraryDetailFragment f = LibraryDetailFragment
                            .newSelectedImagesInstance(position, mClientId,
                                    true);
                    getFragmentManager().beginTransaction()
                            .replace(R.id.fragContainer, f, null)
                            .addToBackStack(null).commit();
                    result = true;
                }
            }
            return result;
        }

    }
}
