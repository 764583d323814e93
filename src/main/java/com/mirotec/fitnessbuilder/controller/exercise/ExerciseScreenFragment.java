/*
 * Shows one exercise of a workout as a page: a header fragment in a collapsing app bar, chosen by
 * the player's display mode, above a RecyclerView whose adapter lays out rows from two in-memory
 * lists, sets and history. The sets begin as targets built from the screen and the workout's
 * intensity; once the workout has started with a log, LOADER_SETS reads the log's stored sets
 * once, and after that edits from rows, dialogs and timers go through replaceSet, addSet,
 * removeSet or switchGoalLevel, which change the list and write the changed sets as one
 * content-provider batch. LOADER_HISTORY fills history with earlier logged sets, and each load
 * posts a rebuild of the rows. The player activity drives the page through EventBus events, most
 * of which act only on the page whose position is the player's current one. The adapter's holders
 * turn focus changes, typed text and per-set timer callbacks back into replaceSet calls on this
 * fragment.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.callback.Function;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.NoteActivity;
import com.mirotec.fitnessbuilder.controller.builder.BuilderExerciseActivity;
import com.mirotec.fitnessbuilder.controller.builder.BuilderFragment;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.ExerciseGroup;
import com.mirotec.fitnessbuilder.model.Interval;
import com.mirotec.fitnessbuilder.model.TemporaryIds;
import com.mirotec.fitnessbuilder.model.Trainer;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.WorkoutLog;
import com.mirotec.fitnessbuilder.model.WorkoutSet;
import com.mirotec.fitnessbuilder.task.ContentTask;
import com.mirotec.fitnessbuilder.util.AppUtils;
import com.mirotec.fitnessbuilder.util.DateFormatter;
import com.mirotec.fitnessbuilder.util.FormatUtils;
import com.mirotec.fitnessbuilder.util.KeyboardUtils;
import com.mirotec.fitnessbuilder.util.RepTimerScheduler;
import com.mirotec.fitnessbuilder.util.SelectionState;
import com.mirotec.fitnessbuilder.util.SimpleTextWatcher;
import com.mirotec.fitnessbuilder.view.OverScrollView;
import com.mirotec.fitnessbuilder.view.PerSetTimer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import logging.core.AppLogger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDateTime;

/**
 * One exercise page of the workout player: the exercise header (image, video or description) in
 * a collapsing app bar above the exercise's sets. Before the workout starts the rows show the
 * screen's targets under a foreground that offers to start logging; once it has started they are
 * the sets of the running log, typed on the player's numeric keyboard and stored as they change,
 * each strength set with its own timer. The exercise's earlier logged sets follow below them.
 */
public class ExerciseScreenFragment extends BaseFragment implements
        LoaderManager.LoaderCallbacks<Cursor>,
        ExerciseLoggingDialogFragment.OnExerciseStartLoggingListener {

    /**
     * Class name, returned by getFragmentTag.
     */
    public static final String TAG = ExerciseScreenFragment.class.getName();

    /**
     * Loader ids: LOADER_SETS reads this screen's sets of the running log, LOADER_HISTORY the
     * earlier logged sets; onCreateLoader and onLoadFinished switch on them.
     */
    private static final int LOADER_SETS = 0;
    private static final int LOADER_HISTORY = 1;
    /**
     * DeleteSetDialog reports through getTargetRequestCode(), which is 0 for a dialog shown in
     * the child fragment manager without a target.
     */
    private static final int REQUEST_DELETE_SET = 0;
    /**
     * Request code of the note editor opened by openSetNote; onActivityResult matches it.
     */
    private static final int REQUEST_SET_NOTE = 1;

    @Bind(R.id.appbar)
    AppBarLayout appBarLayout;
    @Bind(R.id.over_scroll)
    OverScrollView overScrollView;
    @Bind(R.id.reps_recycler)
    RecyclerView repsRecyclerView;

    /**
     * Schedules and cancels the end alarms of countdown set timers, together with the player
     * activity's intent.
     */
    RepTimerScheduler repTimerScheduler;
    /**
     * Runs the batches of set writes built in storeSets.
     */
    ContentTask contentTask;

    /**
     * Ids of the set timers stopped on this page. A set that still carries one of them, because
     * its stored copy is older than the stop, shows no timer.
     */
    final Set<Long> stoppedTimerIds = new HashSet<>();

    /**
     * Workout and screen come from the arguments of newInstance and are not reassigned; position
     * is the page index compared with the player's current position.
     */
    private WorkoutEntity workout;
    private Trainer workoutScreen;
    private int position;
    /**
     * The rows' sets in set-number order; an ArrayList so it can be saved as a parcelable list
     * across recreation.
     */
    private ArrayList<ExerciseGroup> sets = new ArrayList<>();
    /**
     * Earlier logged sets of either kind from LOADER_HISTORY; the adapter keeps only those of the
     * page's goal level.
     */
    private List<ExerciseGroup> history = new ArrayList<>();
    /**
     * The sets are read from the log once; later changes are made here and written through.
     */
    private boolean setsLoaded;
    /**
     * True for the history of every log of this exercise, false for this workout's logs only; the
     * history header's check box sets it and restarts LOADER_HISTORY.
     */
    private boolean allWorkoutsHistory;
    /**
     * Strength or cardio for the whole page; onActivityCreated fills it from the target set when
     * it is still null.
     */
    private ExerciseGroup.GoalLevel goalLevel;
    /**
     * Index of the set whose note editor is open, -1 when none; saved across recreation so the
     * note result still finds its set.
     */
    private int noteSetIndex = -1;
    /**
     * Last vertical offset of this page's app bar; 0 means fully expanded, which the over-scroll
     * check reads.
     */
    private int appBarOffset;
    private RepsWithHistoryAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * The workout, screen and position go in the arguments, so the fragment gets them back after
     * recreation too.
     */
    public static ExerciseScreenFragment newInstance(WorkoutEntity program, Trainer item, int position) {
        Bundle args = new Bundle();
        args.putParcelable("workout", program);
        args.putParcelable("workout_screen", item);
        args.putInt("position", position);
        ExerciseScreenFragment fragment = new ExerciseScreenFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores a batch of set changes, then posts target on the bus when one is given.
     */
    static void processCursorResult(ArrayList list, Object target, Context context,
                                    ContentResolver resolver, EventBus bus) {
        // The raw list is cast to operations; a failed batch is only logged, and target is still
        // posted after it.
        try {
            resolver.applyBatch("com.mirotec.fitnessbuilder.db.DBProvider",
                    (ArrayList<ContentProviderOperation>) list);
        } catch (RemoteException | OperationApplicationException e) {
            AppLogger.log("set batch failed: %s", e.getMessage());
        }
        if (target != null) {
            bus.post(target);
        }
    }

    /**
     * The toolbar of the player follows the app bar of the page being shown only.
     */
    static void onAppBarOffsetChanged(ExerciseScreenFragment fragment, AppBarLayout appBarLayout,
                                      int verticalOffset) {
        // The offset is recorded on every page, since the over-scroll check reads it, but only the
        // current page forwards it with the total scroll range to the player.
        fragment.appBarOffset = verticalOffset;
        ExerciseScreenActivity activity = (ExerciseScreenActivity) fragment.getActivity();
        if (activity != null && fragment.isCurrentPage()) {
            activity.highlightWorkoutPosition(verticalOffset, appBarLayout.getTotalScrollRange());
        }
    }

    /**
     * Once laid out, a page takes the app bar state the player has, so swiping keeps the header
     * expanded or collapsed.
     */
    static void onRefreshRequested(ExerciseScreenFragment fragment, ExerciseScreenActivity activity) {
        // A page without a bound view is skipped; otherwise it expands only when the player's
        // offset is 0, without animation.
        if (fragment.appBarLayout != null) {
            fragment.appBarLayout.setExpanded(activity.getAppBarOffset() == 0, false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppComponent().inject(this);
        workout = getArguments().getParcelable("workout");
        workoutScreen = getArguments().getParcelable("workout_screen");
        position = getArguments().getInt("position");
        // After recreation the edited sets and their flags come from saved state, so typed values
        // survive; the arguments alone would only rebuild the targets.
        if (savedInstanceState != null) {
            ArrayList<ExerciseGroup> savedSets = savedInstanceState.getParcelableArrayList("extra_sets");
            if (savedSets != null) {
                sets = savedSets;
            }
            setsLoaded = savedInstanceState.getBoolean("extra_sets_loaded");
            allWorkoutsHistory = savedInstanceState.getBoolean("extra_all_workouts_history");
            noteSetIndex = savedInstanceState.getInt("extra_note_set_index", -1);
            // A null goal level here is filled again by onActivityCreated.
            goalLevel = (ExerciseGroup.GoalLevel) savedInstanceState.getSerializable("extra_goal_level");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exercise_screen, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ExerciseScreenActivity activity = getPlayer();

        // The goal level must be known before buildTargetSets, since newSetBuilder stamps it on
        // every set.
        if (goalLevel == null) {
            goalLevel = targetGoalLevel();
        }
        // Targets are built only for a fresh page; restored sets, or sets already read from the
        // log, are kept.
        if (!setsLoaded && sets.isEmpty()) {
            sets = buildTargetSets();
        }

        layoutManager = new LinearLayoutManager(getActivity());
        // The adapter reads sets, history and goalLevel from this fragment on every rebuild, so it
        // keeps no copies of them.
        adapter = new RepsWithHistoryAdapter(this);
        repsRecyclerView.setLayoutManager(layoutManager);
        repsRecyclerView.setAdapter(adapter);
        appBarLayout.addOnOffsetChangedListener(AppBarOffsetListener.create(this));
        // The list can be pulled down only while the header is fully expanded.
        overScrollView.setOverScrollListener(() -> appBarOffset == 0);
        // Runs once the list has been laid out, with this page and the player.
        AppUtils.whenLaidOut(repsRecyclerView, ScreenRefreshCallback.create(this, activity));

        // With saved state the child fragment manager restores the header itself, so one is added
        // only on first creation; its video plays at once only on the current page in video mode.
        if (savedInstanceState == null) {
            boolean playVideo = isCurrentPage()
                    && activity.getDisplayMode() == ExerciseScreenActivity.ScreenMode.VIDEO;
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.header_container,
                            ExerciseHeaderImageFragment.newInstance(workout, workoutScreen, playVideo))
                    .commit();
        }

        // The log's sets are read only once the workout has started with a log; until then the
        // rows show targets and WorkoutStartedEvent restarts this loader.
        if (isWorkoutStarted() && !setsLoaded) {
            getLoaderManager().initLoader(LOADER_SETS, null, this);
        }
        // History loads in either case, since it comes from earlier logs.
        getLoaderManager().initLoader(LOADER_HISTORY, null, this);
        // Shows the targets or restored sets at once, before any loader delivers.
        refreshScreen();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Sets are saved with their in-memory edits, so recreation keeps them without a reload.
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("extra_sets", sets);
        outState.putBoolean("extra_sets_loaded", setsLoaded);
        outState.putBoolean("extra_all_workouts_history", allWorkoutsHistory);
        outState.putInt("extra_note_set_index", noteSetIndex);
        outState.putSerializable("extra_goal_level", goalLevel);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onCreateView.
        ButterKnife.unbind(this);
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    /**
     * Null when detached, so most callers check getActivity() first.
     */
    ExerciseScreenActivity getPlayer() {
        return (ExerciseScreenActivity) getActivity();
    }

    /**
     * False while detached, so event handlers on a detached page do nothing.
     */
    boolean isCurrentPage() {
        return getActivity() != null && getPlayer().getCurrentPosition() == position;
    }

    /**
     * Started, and its log made: only then are the sets those of the log.
     */
    boolean isWorkoutStarted() {
        return getActivity() != null && getPlayer().isWorkoutStarted()
                && getPlayer().getWorkoutLog() != null;
    }

    /**
     * Rebuilds the rows from the sets and the history. Posted by ScreenRefreshRunnable and
     * ScreenUpdateRunnable, since the list must not change while it lays out.
     */
    public void refreshScreen() {
        // Skipped before onActivityCreated made the adapter and after the page is detached.
        if (adapter == null || getActivity() == null) {
            return;
        }
        adapter.rebuild();
        // Only the current page sets the player's mode, so a neighbouring page does not override
        // the one in view.
        if (isCurrentPage()) {
            getPlayer().setCardioMode(goalLevel == ExerciseGroup.GoalLevel.STRENGTH);
        }
    }

    /**
     * Cardio when the screen's target set is a cardio one (type 1), otherwise strength.
     */
    private ExerciseGroup.GoalLevel targetGoalLevel() {
        // The screen may have no target set, and buildByValue may give no level; both fall back to
        // strength.
        WorkoutSet target = workoutScreen.workoutSet;
        ExerciseGroup.GoalLevel level = target != null
                ? ExerciseGroup.GoalLevel.buildByValue(target.type) : null;
        return level != null ? level : ExerciseGroup.GoalLevel.STRENGTH;
    }

    /**
     * The sets the screen asks for: as many as the workout's intensity names (at least one), each
     * with the screen's target values, numbered from 1.
     */
    private ArrayList<ExerciseGroup> buildTargetSets() {
        // E.g. intensity.repsCount 4 gives sets 1 to 4 with identical target values; a null
        // intensity or a count of 0 or below gives one set.
        int count = workout.intensity != null && workout.intensity.repsCount > 0
                ? workout.intensity.repsCount : 1;
        WorkoutSet target = workoutScreen.workoutSet;
        ArrayList<ExerciseGroup> result = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ExerciseGroup.Builder builder = newSetBuilder(i + 1);
            // Without a target set the builder's values are left as it sets them by default.
            if (target != null) {
                builder.setRep(target.rep)
                        .setWeight(target.weight)
                        .setTime(target.time)
                        .setLevel(target.level)
                        .setIncline(target.incline)
                        .setSpeed(target.speed)
                        .setDistance(target.distance)
                        .setCalories(target.calories)
                        .setMinHr(target.minHr)
                        .setMaxHr(target.maxHr)
                        .setSeconds(target.seconds);
            }
            result.add(builder.build());
        }
        return result;
    }

    /**
     * A new set of this screen in the running log, with a generated server id that keys it in
     * history_reps until sync replaces it.
     */
    private ExerciseGroup.Builder newSetBuilder(int setNumber) {
        // One timestamp serves as both start and end date, so the two are equal on a new set.
        LocalDateTime now = LocalDateTime.now();
        ExerciseGroup.Builder builder = new ExerciseGroup.Builder()
                .setServerId(TemporaryIds.newGeneratedId())
                .setScreenServerId(workoutScreen.screenServerId)
                .setPosition(workoutScreen.orderNum)
                .setSetNum(setNumber)
                .setGoalLevel(goalLevel)
                .setWorkoutType(workout.type)
                .setNeedSync(true);
        // Before the workout starts there is no log, so target sets carry no log ids;
        // onLoadFinished adds them through attachToLog once the log exists.
        WorkoutLog log = getActivity() != null ? getPlayer().getWorkoutLog() : null;
        if (log != null) {
            builder.setWorkoutLogServerId(log.serverId)
                    .setWorkoutLogDeviceId(log.id);
        }
        builder.setStartDate(now);
        builder.setEndDate(now);
        return builder;
    }

    /**
     * Moves a set made before the log existed into the running log.
     */
    private ExerciseGroup attachToLog(ExerciseGroup set) {
        // Needs the log; it is called only from onLoadFinished of LOADER_SETS, which starts only
        // once a log exists.
        WorkoutLog log = getPlayer().getWorkoutLog();
        return new ExerciseGroup.Builder(set)
                .setWorkoutLogServerId(log.serverId)
                .setWorkoutLogDeviceId(log.id)
                .build();
    }

    /**
     * Writes the sets through: history_reps keys a row by its server id, so each write replaces
     * the stored copy when it is newer.
     */
    private void storeSets(List<ExerciseGroup> changed) {
        // Before the start nothing is written, so edits stay in memory; an empty list writes
        // nothing either.
        if (!isWorkoutStarted() || changed.isEmpty()) {
            return;
        }
        // One insert per set, handed to contentTask as a single list with no event to post
        // afterwards.
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (ExerciseGroup set : changed) {
            operations.add(Tables.SetOperations.insert(set).build());
        }
        contentTask.runWith(ExerciseLoadCallback.create(operations, null));
    }

    /**
     * Replaces the set at index, stamped as changed now, and stores it.
     */
    void replaceSet(int index, ExerciseGroup set) {
        // Indexes out of range, e.g. from a row or dialog that outlived a removal, are ignored.
        if (index < 0 || index >= sets.size()) {
            return;
        }
        // Every replacement is stamped with needSync true and the end date now, whatever field
        // changed.
        ExerciseGroup.Builder builder = new ExerciseGroup.Builder(set).setNeedSync(true);
        builder.setEndDate(LocalDateTime.now());
        ExerciseGroup changed = builder.build();
        sets.set(index, changed);
        ArrayList<ExerciseGroup> list = new ArrayList<>();
        list.add(changed);
        // Written through only after the workout has started, as storeSets checks.
        storeSets(list);
    }

    /**
     * A new set after the last one, numbered one higher, with the latest positive values of the
     * earlier sets.
     */
    void addSet() {
        // Numbered after the current count, e.g. three sets give set 4.
        ExerciseGroup.Builder builder = newSetBuilder(sets.size() + 1);
        // last equals the count, so getPreviousValue looks through every existing set; e.g. reps
        // 10, 12, 0 give 12, the latest positive value.
        int last = sets.size();
        builder.setRep((int) adapter.getPreviousValue(FormatUtils.TargetType.REPS, last))
                .setWeight(adapter.getPreviousValue(FormatUtils.TargetType.WEIGHT, last))
                .setTime((int) adapter.getPreviousValue(FormatUtils.TargetType.TIME, last))
                .setLevel(adapter.getPreviousValue(FormatUtils.TargetType.LEVEL, last))
                .setIncline(adapter.getPreviousValue(FormatUtils.TargetType.INCLINE, last))
                .setSpeed(adapter.getPreviousValue(FormatUtils.TargetType.SPEED, last))
                .setDistance(adapter.getPreviousValue(FormatUtils.TargetType.DISTANCE, last))
                .setCalories((int) adapter.getPreviousValue(FormatUtils.TargetType.CALORIES, last))
                .setMinHr((int) adapter.getPreviousValue(FormatUtils.TargetType.MIN_HR, last))
                .setMaxHr((int) adapter.getPreviousValue(FormatUtils.TargetType.MAX_HR, last));
        ExerciseGroup set = builder.build();
        // Added to memory first, so rebuild shows it and its row can be found.
        sets.add(set);
        ArrayList<ExerciseGroup> list = new ArrayList<>();
        list.add(set);
        storeSets(list);
        // Rows are rebuilt before focusing, since rowOfSet reads the new rows; the new row then
        // gets focus.
        adapter.rebuild();
        adapter.focusSetField(adapter.rowOfSet(sets.size() - 1));
    }

    /**
     * Marks the set deleted and numbers the following sets one lower, e.g. removing set 2 of 1, 2,
     * 3 leaves 1, 2.
     */
    private void removeSet(int index) {
        if (index < 0 || index >= sets.size()) {
            return;
        }
        // The deleted set and every renumbered one share one end date and go in one batch.
        LocalDateTime now = LocalDateTime.now();
        ArrayList<ExerciseGroup> changed = new ArrayList<>();
        // The set leaves the list but is written with markDeleted, so its stored copy is replaced
        // by a flagged one.
        ExerciseGroup.Builder deleted = new ExerciseGroup.Builder(sets.remove(index))
                .setMarkDeleted(true)
                .setNeedSync(true);
        deleted.setEndDate(now);
        changed.add(deleted.build());
        // Sets after the removed one move down an index; each gets setNum i + 1 to match its new
        // place.
        for (int i = index; i < sets.size(); i++) {
            ExerciseGroup.Builder renumbered = new ExerciseGroup.Builder(sets.get(i))
                    .setSetNum(i + 1)
                    .setNeedSync(true);
            renumbered.setEndDate(now);
            sets.set(i, renumbered.build());
            changed.add(sets.get(i));
        }
        storeSets(changed);
        adapter.rebuild();
    }

    void confirmDeleteSet(int index) {
        // The keyboard closes first, and the player keeps the index being deleted until
        // onActivityResult clears it.
        getPlayer().dismissKeyboard(true);
        getPlayer().setDeletingSetPosition(index);
        // The dialog reports back with the set's index, as described at REQUEST_DELETE_SET.
        DeleteSetDialog.newInstance(index).show(getChildFragmentManager());
    }

    void openSetNote(int index) {
        getPlayer().dismissKeyboard(true);
        // Kept in a field and in saved state, since the result arrives after the editor activity
        // has closed.
        noteSetIndex = index;
        ExerciseGroup set = sets.get(index);
        // The title names the set number, and the set's current comment prefills the editor.
        startActivityForResult(NoteActivity.createIntent(getActivity(),
                getString(R.string.exercise_set_note_title, set.setNum),
                set.comment,
                false,
                getString(R.string.exercise_set_note_hint)),
                REQUEST_SET_NOTE);
        transitionNext();
    }

    void askToStartLogging() {
        // This page implements the dialog's listener; onLoggingStart then asks the player to begin
        // a new workout.
        new ExerciseLoggingDialogFragment().show(getChildFragmentManager());
    }

    @Override
    public void onLoggingStart() {
        getPlayer().beginNewWorkout();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_DELETE_SET:
                // Cleared on every result, confirmed or not.
                getPlayer().setDeletingSetPosition(-1);
                // Cancelling reports RESULT_OK too, with position -1.
                int index = data != null ? data.getIntExtra("position", -1) : -1;
                // A non-negative index is required as well as RESULT_OK.
                if (resultCode == Activity.RESULT_OK && index >= 0) {
                    removeSet(index);
                }
                break;
            case REQUEST_SET_NOTE:
                // The index is checked again, since the sets may have changed while the editor was
                // open.
                if (resultCode == Activity.RESULT_OK && noteSetIndex >= 0
                        && noteSetIndex < sets.size()) {
                    // replaceSet stamps and stores the new comment; rebuild then redraws the note
                    // icon's tint.
                    replaceSet(noteSetIndex, new ExerciseGroup.Builder(sets.get(noteSetIndex))
                            .setComment(data.getStringExtra("extra_text"))
                            .build());
                    adapter.rebuild();
                }
                // Reset whatever the result was.
                noteSetIndex = -1;
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void switchGoalLevel(ExerciseGroup.GoalLevel level) {
        // Choosing the level already shown changes and writes nothing.
        if (level == goalLevel) {
            return;
        }
        getPlayer().dismissKeyboard(true);
        goalLevel = level;
        // Every set takes the new level and is written, so the stored log agrees with the rows.
        for (int i = 0; i < sets.size(); i++) {
            ExerciseGroup.Builder builder = new ExerciseGroup.Builder(sets.get(i))
                    .setGoalLevel(level)
                    .setNeedSync(true);
            builder.setEndDate(LocalDateTime.now());
            sets.set(i, builder.build());
        }
        storeSets(sets);
        // refreshScreen rebuilds the rows with the other row types and updates the player.
        refreshScreen();
    }

    private void showHeader(ExerciseScreenActivity.ScreenMode mode) {
        // The current header decides between reusing it and replacing it.
        Fragment header = getChildFragmentManager().findFragmentById(R.id.header_container);
        switch (mode) {
            case DESCRIPTION:
                // An existing description is left as it is; any other header is replaced by one.
                if (!(header instanceof ExerciseHeaderDescriptionFragment)) {
                    replaceHeader(ExerciseHeaderDescriptionFragment.newInstance(workoutScreen));
                }
                break;
            case VIDEO:
                // An image header already shown switches to its video in place; anything else is
                // replaced by an image header created to play the video.
                if (header instanceof ExerciseHeaderImageFragment) {
                    ((ExerciseHeaderImageFragment) header).playVideo();
                } else {
                    replaceHeader(ExerciseHeaderImageFragment.newInstance(workout, workoutScreen, true));
                }
                break;
            case IMAGE:
            default:
                // An image header already shown returns to its picture; anything else is replaced
                // by one that starts on the picture.
                if (header instanceof ExerciseHeaderImageFragment) {
                    ((ExerciseHeaderImageFragment) header).showImage();
                } else {
                    replaceHeader(ExerciseHeaderImageFragment.newInstance(workout, workoutScreen, false));
                }
                break;
        }
        // Expanded so the chosen content is in view.
        appBarLayout.setExpanded(true);
    }

    private void replaceHeader(Fragment header) {
        // commitAllowingStateLoss does not throw when the state is already saved; the change may
        // then be lost on recreation.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.header_container, header)
                .commitAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ExerciseScreenActivity.DisplayModeEvent event) {
        // Only the page in view changes its header, and only while it has a view.
        if (isCurrentPage() && appBarLayout != null) {
            showHeader(event.mode);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ExerciseScreenActivity.ToolbarOffsetEvent event) {
        // The page in view drives the offset; the others follow it.
        if (!isCurrentPage() && appBarLayout != null) {
            appBarLayout.setExpanded(event.offset == 0, false);
        }
    }

    /**
     * Sticky, so a page created after the selection still learns whether it is the one shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ExerciseScreenActivity.PageSelectedEvent event) {
        // A page without a view ignores the event.
        if (appBarLayout == null) {
            return;
        }
        if (isCurrentPage()) {
            getPlayer().setCardioMode(goalLevel == ExerciseGroup.GoalLevel.STRENGTH);
        } else {
            // Pages swiped away return their header to the picture.
            Fragment header = getChildFragmentManager().findFragmentById(R.id.header_container);
            if (header instanceof ExerciseHeaderImageFragment) {
                ((ExerciseHeaderImageFragment) header).showImage();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ExerciseScreenActivity.ExerciseTypeEvent event) {
        // adapter is null until onActivityCreated, and switchGoalLevel rebuilds through it.
        if (isCurrentPage() && adapter != null) {
            switchGoalLevel(event.type);
        }
    }

    /**
     * Edit from the player's menu opens the builder on this screen of the workout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ExerciseScreenActivity.EditRequestedEvent event) {
        if (isCurrentPage()) {
            getPlayer().dismissKeyboard(true);
            // The builder opens on this page's position and may edit only the screens.
            startActivity(BuilderExerciseActivity.createIntent(getActivity(), position, workout,
                    BuilderFragment.BuilderType.EDIT_ONLY_SCREENS));
            transitionNext();
        }
    }

    /**
     * From now on the rows are the sets of the log: they are read once, or made from the targets
     * when the log has none for this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ExerciseScreenActivity.WorkoutStartedEvent event) {
        // Events before onActivityCreated are ignored; onActivityCreated then starts the loader
        // itself if the workout has started.
        if (adapter == null) {
            return;
        }
        if (!setsLoaded && isWorkoutStarted()) {
            // restartLoader rather than initLoader, so the query is created anew now that the log
            // is known.
            getLoaderManager().restartLoader(LOADER_SETS, null, this);
        }
        // Rebuilds at once, so the foregrounds go and the fields are enabled.
        refreshScreen();
    }

    /**
     * The numeric keyboard covers the bottom of the page, so the header collapses and the focused
     * row is brought into view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ExerciseScreenActivity.KeyboardShownEvent event) {
        // The header collapses, then scrollToFocused keeps the focused row in view.
        if (isCurrentPage() && appBarLayout != null) {
            appBarLayout.setExpanded(false);
            adapter.scrollToFocused();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Reached only when a log exists, since LOADER_SETS starts only when isWorkoutStarted is
        // true.
        if (id == LOADER_SETS) {
            return Tables.historyRepsTable.forLogScreen(getPlayer().getWorkoutLog().serverId,
                    workoutScreen.screenServerId, workoutScreen.orderNum).createLoader(getActivity());
        }
        // Earlier logs only: the running log is excluded by the queries.
        return allWorkoutsHistory
                ? Tables.historyRepsJoinTable.forLogSelection(workoutScreen.screenServerId, workout.clientId)
                        .createLoader(getActivity())
                : Tables.historyRepsJoinTable.forWorkoutAndSetSelection(workout.serverId,
                        workoutScreen.screenServerId, workout.clientId).createLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null cursor leaves the page as it is.
        if (data == null) {
            return;
        }
        if (loader.getId() == LOADER_SETS) {
            // Only the first delivery is taken; later ones would replace edits made since.
            if (setsLoaded) {
                return;
            }
            setsLoaded = true;
            ArrayList<ExerciseGroup> stored = Tables.historyRepsTable.fromCursorList(data);
            // The log has no sets of this screen yet: the targets, or restored edits, are attached
            // to the log.
            if (stored.isEmpty()) {
                ArrayList<ExerciseGroup> attached = new ArrayList<>();
                for (ExerciseGroup set : sets) {
                    attached.add(attachToLog(set));
                }
                sets = attached;
                // Written now, so the log holds this screen's sets from the start.
                storeSets(sets);
            } else {
                // Stored sets replace the targets, and the page's goal level follows the first
                // stored set when it has one, e.g. sets stored as cardio show cardio rows even if
                // the target was strength.
                sets = stored;
                goalLevel = stored.get(0).goalLevel != null
                        ? stored.get(0).goalLevel : goalLevel;
            }
            // The refresh is posted to the list rather than run inside the loader callback.
            repsRecyclerView.post(ScreenRefreshRunnable.create(this));
        } else {
            // History is replaced on every delivery, including after the check box restarts the
            // loader.
            history = Tables.historyRepsJoinTable.fromCursorList(data);
            repsRecyclerView.post(ScreenUpdateRunnable.create(this));
        }
    }

    /**
     * Nothing to release: the rows read lists built from the cursors.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Told the changed value of a set field when the field loses focus.
     */
    public interface OnRepsChangedListener {
        void onRepsChanged(RecyclerView.ViewHolder holder, FormatUtils.TargetType type, String value);
    }

    /**
     * Rows: the strength column header (strength only), one row per set, the add row, the history
     * header, then the earlier sets of the same kind, grouped by log.
     */
    public static class RepsWithHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements OnRepsChangedListener {

        /**
         * View types; each entry of rows holds one of them in slot 0.
         */
        static final int HEADER_STRENGTH = 0;
        static final int ITEM_STRENGTH = 1;
        static final int ITEM_CARDIO = 2;
        static final int FOOTER = 3;
        static final int CURSOR_HEADER = 4;
        static final int CURSOR_ITEM_STRENGTH = 5;
        static final int CURSOR_ITEM_CARDIO = 6;

        /**
         * The page whose sets, history and goalLevel every rebuild reads.
         */
        final ExerciseScreenFragment fragment;
        final LayoutInflater inflater;
        /**
         * Per row: its view type and the index of its set or history entry (-1 for others).
         */
        private final List<int[]> rows = new ArrayList<>();
        /**
         * History entries of the page's goal level, in history order; slot 1 of a history row
         * indexes this list.
         */
        private final List<ExerciseGroup> shownHistory = new ArrayList<>();
        /**
         * The field that last gained focus; Enter moves on from it.
         */
        FormatUtils.TargetType focusedField = FormatUtils.TargetType.REPS;
        /**
         * setText inside afterTextChanged runs the watcher again; these skip the nested call.
         */
        private boolean formattingDecimal;
        private boolean formattingTime;

        RepsWithHistoryAdapter(ExerciseScreenFragment fragment) {
            this.fragment = fragment;
            this.inflater = LayoutInflater.from(fragment.getActivity());
        }

        /**
         * All three scroll the holder's row fully into view when it is not.
         */
        static void bindHolder(RepsWithHistoryAdapter adapter, RecyclerView.ViewHolder holder) {
            adapter.scrollToSetIfNeeded(holder.getAdapterPosition());
        }

        static void refreshHolder(RepsWithHistoryAdapter adapter, RecyclerView.ViewHolder holder) {
            adapter.scrollToSetIfNeeded(holder.getAdapterPosition());
        }

        static void updateHolder(RepsWithHistoryAdapter adapter, RecyclerView.ViewHolder holder) {
            adapter.scrollToSetIfNeeded(holder.getAdapterPosition());
        }

        /**
         * Focuses a field of the row at position, the field being chosen by requestFieldFocus.
         */
        static void onItemChanged(RepsWithHistoryAdapter adapter, int position) {
            adapter.requestFieldFocus(position);
        }

        /**
         * Enter moves the focus on; both its down and up are consumed, only up acts.
         */
        static boolean onInputKey(RepsWithHistoryAdapter adapter, View view, int keyCode, KeyEvent event) {
            // Enter on key up focuses the row from findNextPosition; when that is no set row,
            // focusSetField closes the keyboard instead.
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                adapter.focusSetField(adapter.findNextPosition());
                return true;
            }
            // Enter on key down is consumed without action, so the field does not handle it
            // itself.
            return event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER;
        }

        /**
         * Whole-number fields: reps, calories and heart rates.
         */
        static void onFirstInputFocusChange(RepsWithHistoryAdapter adapter, ExerciseScreenActivity activity,
                                            FormatUtils.TargetType type, RecyclerView.ViewHolder holder,
                                            EditText editText, OnRepsChangedListener listener,
                                            View view, boolean hasFocus) {
            // On focus: record the field, show the keyboard, scroll after 200 ms, prefill an empty
            // field and select its text.
            if (hasFocus) {
                adapter.onInputFocused(activity, type, holder, editText);
                adapter.fragment.repsRecyclerView.postDelayed(RepsHolderBindRunnable.create(adapter, holder), 200L);
                // An empty field is prefilled from earlier sets, e.g. set 3 with reps empty, set 2
                // at 0 and set 1 at 12 shows 12; on set 1 the value is 0.
                if (TextUtils.isEmpty(editText.getText())) {
                    editText.setText(FormatUtils.intToText(
                            (int) adapter.getPreviousValue(type, adapter.setIndexAt(holder.getAdapterPosition()))));
                }
                selectAll(editText);
            } else {
                // On blur the text as typed goes to the listener, which parses and stores it.
                adapter.onInputBlurred(activity, holder, type, editText.getText().toString(), listener);
            }
        }

        /**
         * Decimal fields: weight, level, incline, speed and distance.
         */
        static void onSecondInputFocusChange(RepsWithHistoryAdapter adapter, FormatUtils.TargetType type,
                                             ExerciseScreenActivity activity, RecyclerView.ViewHolder holder,
                                             EditText editText, OnRepsChangedListener listener,
                                             View view, boolean hasFocus) {
            if (hasFocus) {
                adapter.onInputFocused(activity, type, holder, editText);
                adapter.fragment.repsRecyclerView.postDelayed(RepsHolderRefreshRunnable.create(adapter, holder), 200L);
                if (TextUtils.isEmpty(editText.getText())) {
                    editText.setText(FormatUtils.formatFloat(
                            adapter.getPreviousValue(type, adapter.setIndexAt(holder.getAdapterPosition()))));
                }
                selectAll(editText);
            } else {
                // Decimal text is put in its local form before it is reported.
                editText.setText(FormatUtils.formatLocalDecimal(editText.getText()));
                adapter.onInputBlurred(activity, holder, type, editText.getText().toString(), listener);
            }
        }

        /**
         * The time field, shown as minutes and seconds.
         */
        static void onThirdInputFocusChange(RepsWithHistoryAdapter adapter, FormatUtils.TargetType type,
                                            ExerciseScreenActivity activity, RecyclerView.ViewHolder holder,
                                            EditText editText, OnRepsChangedListener listener,
                                            View view, boolean hasFocus) {
            if (hasFocus) {
                adapter.onInputFocused(activity, type, holder, editText);
                adapter.fragment.repsRecyclerView.postDelayed(RepsHolderUpdateRunnable.create(adapter, holder), 200L);
                // Prefilled seconds are shown through formatSeconds and normalizeTimeInput, the
                // same way bind shows time.
                if (TextUtils.isEmpty(editText.getText())) {
                    editText.setText(FormatUtils.normalizeTimeInput(FormatUtils.formatSeconds(
                            (int) adapter.getPreviousValue(type, adapter.setIndexAt(holder.getAdapterPosition())))));
                }
                selectAll(editText);
            } else {
                // Normalised on blur, so the stored value is parsed from the same form that bind
                // shows.
                editText.setText(FormatUtils.normalizeTimeInput(editText.getText()));
                adapter.onInputBlurred(activity, holder, type, editText.getText().toString(), listener);
            }
        }

        /**
         * Selecting all lets the first typed digit replace a prefilled value.
         */
        private static void selectAll(EditText editText) {
            editText.setSelectAllOnFocus(true);
            editText.selectAll();
        }

        private void onInputFocused(ExerciseScreenActivity activity, FormatUtils.TargetType type,
                                    RecyclerView.ViewHolder holder, EditText editText) {
            // Recorded for Enter: requestFieldFocus uses it to pick the field on the next row.
            focusedField = type;
            // Tells the player that a field on this page has focus.
            activity.setViewInFragmentFocused(true, fragment.position);
            // Shown only when hidden, so moving between fields does not show it again.
            if (!activity.isKeyboardVisible()) {
                activity.showKeyboard();
            }
        }

        private void onInputBlurred(ExerciseScreenActivity activity, RecyclerView.ViewHolder holder,
                                    FormatUtils.TargetType type, String value,
                                    OnRepsChangedListener listener) {
            // Blur first clears the player's focus flag, then the value goes to the listener.
            activity.setViewInFragmentFocused(false, fragment.position);
            listener.onRepsChanged(holder, type, value);
        }

        @Override
        public void onRepsChanged(RecyclerView.ViewHolder holder, FormatUtils.TargetType type, String value) {
            // Rows that show no set, such as a holder no longer in the list at position -1, are
            // ignored.
            int index = setIndexAt(holder.getAdapterPosition());
            if (index < 0 || index >= fragment.sets.size()) {
                return;
            }
            ExerciseGroup set = fragment.sets.get(index);
            ExerciseGroup.Builder builder = new ExerciseGroup.Builder(set);
            // Each case returns early when the parsed value equals the stored one, so leaving a
            // field without typing writes nothing and keeps the end date.
            switch (type) {
                case REPS:
                    if (set.rep == FormatUtils.parseIntSafe(value)) return;
                    builder.setRep(FormatUtils.parseIntSafe(value));
                    break;
                case WEIGHT:
                    if (set.weight == FormatUtils.parseFloatSafe(value)) return;
                    builder.setWeight(FormatUtils.parseFloatSafe(value));
                    break;
                case TIME:
                    // Time is parsed from its shown form to whole seconds.
                    if (set.time == (int) FormatUtils.parseTimeToSeconds(value)) return;
                    builder.setTime((int) FormatUtils.parseTimeToSeconds(value));
                    break;
                case LEVEL:
                    if (set.level == FormatUtils.parseFloatSafe(value)) return;
                    builder.setLevel(FormatUtils.parseFloatSafe(value));
                    break;
                case INCLINE:
                    if (set.incline == FormatUtils.parseFloatSafe(value)) return;
                    builder.setIncline(FormatUtils.parseFloatSafe(value));
                    break;
                case SPEED:
                    if (set.speed == FormatUtils.parseFloatSafe(value)) return;
                    builder.setSpeed(FormatUtils.parseFloatSafe(value));
                    break;
                case DISTANCE:
                    if (set.distance == FormatUtils.parseFloatSafe(value)) return;
                    builder.setDistance(FormatUtils.parseFloatSafe(value));
                    break;
                case CALORIES:
                    if (set.calories == FormatUtils.parseIntSafe(value)) return;
                    builder.setCalories(FormatUtils.parseIntSafe(value));
                    break;
                case MIN_HR:
                    if (set.minHr == FormatUtils.parseIntSafe(value)) return;
                    builder.setMinHr(FormatUtils.parseIntSafe(value));
                    break;
                case MAX_HR:
                    if (set.maxHr == FormatUtils.parseIntSafe(value)) return;
                    builder.setMaxHr(FormatUtils.parseIntSafe(value));
                    break;
            }
            // Only a real change reaches replaceSet, which stamps and stores it.
            fragment.replaceSet(index, builder.build());
        }

        void rebuild() {
            rows.clear();
            shownHistory.clear();
            // Any level but CARDIO lays out strength rows, including a null level.
            boolean strength = fragment.goalLevel != ExerciseGroup.GoalLevel.CARDIO;
            if (strength) {
                // E.g. strength with 3 sets and 2 strength history entries: header at 0, sets at 1
                // to 3, footer at 4, history header at 5, history at 6 and 7, 8 rows in all.
                rows.add(new int[]{HEADER_STRENGTH, -1});
            }
            for (int i = 0; i < fragment.sets.size(); i++) {
                rows.add(new int[]{strength ? ITEM_STRENGTH : ITEM_CARDIO, i});
            }
            rows.add(new int[]{FOOTER, -1});
            rows.add(new int[]{CURSOR_HEADER, -1});
            // History of the other kind is skipped; an entry with no level counts as not cardio.
            for (ExerciseGroup set : fragment.history) {
                boolean cardio = set.goalLevel == ExerciseGroup.GoalLevel.CARDIO;
                if (cardio != !strength) {
                    continue;
                }
                // Slot 1 is the entry's index in shownHistory, not in history.
                rows.add(new int[]{strength ? CURSOR_ITEM_STRENGTH : CURSOR_ITEM_CARDIO, shownHistory.size()});
                shownHistory.add(set);
            }
            // Every rebuild redraws all rows.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position)[0];
        }

        /**
         * Index of the set shown at an adapter position, or -1 for any other row.
         */
        int setIndexAt(int position) {
            // Positions out of range, including RecyclerView's NO_POSITION of -1, give -1.
            if (position < 0 || position >= rows.size()) {
                return -1;
            }
            int[] row = rows.get(position);
            return row[0] == ITEM_STRENGTH || row[0] == ITEM_CARDIO ? row[1] : -1;
        }

        /**
         * Row showing set index, found by scanning rows; -1 when none does.
         */
        int rowOfSet(int index) {
            for (int i = 0; i < rows.size(); i++) {
                if (setIndexAt(i) == index) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * The latest positive value of the field among the sets before index, 0 if there is none.
         * Time is in seconds.
         */
        float getPreviousValue(FormatUtils.TargetType type, int index) {
            // Starts at the set before index, clamped to the list size, and walks back towards set
            // 0.
            for (int i = Math.min(index, fragment.sets.size()) - 1; i >= 0; i--) {
                ExerciseGroup set = fragment.sets.get(i);
                float value;
                switch (type) {
                    case REPS: value = set.rep; break;
                    case WEIGHT: value = set.weight; break;
                    case TIME: value = set.time; break;
                    case LEVEL: value = set.level; break;
                    case INCLINE: value = set.incline; break;
                    case SPEED: value = set.speed; break;
                    case DISTANCE: value = set.distance; break;
                    case CALORIES: value = set.calories; break;
                    case MIN_HR: value = set.minHr; break;
                    case MAX_HR: value = set.maxHr; break;
                    default: value = 0;
                }
                // Zero and negative values are skipped, so an unfilled set does not hide an
                // earlier value.
                if (value > 0) {
                    return value;
                }
            }
            return 0;
        }

        /**
         * The row Enter focuses next: from a strength set the next row, from a cardio set the same
         * row unless max HR had focus. -1 when no set field has focus.
         */
        int findNextPosition() {
            RecyclerView recycler = fragment.repsRecyclerView;
            // Only attached rows are checked, and the first one holding focus decides.
            for (int i = 0; i < recycler.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = recycler.getChildViewHolder(recycler.getChildAt(i));
                if (holder instanceof ViewHolderListItemStrength) {
                    ViewHolderListItemStrength row = (ViewHolderListItemStrength) holder;
                    // Any focused field of a strength row moves to the next row.
                    if (row.editReps.hasFocus() || row.editWeight.hasFocus() || row.editTime.hasFocus()) {
                        return row.getAdapterPosition() + 1;
                    }
                } else if (holder instanceof ViewHolderListItemCardio) {
                    ViewHolderListItemCardio row = (ViewHolderListItemCardio) holder;
                    // Max HR is the last cardio field, so Enter moves on to the next row.
                    if (row.editMaxHr.hasFocus()) {
                        return row.getAdapterPosition() + 1;
                    }
                    // Any other cardio field stays on this row; requestFieldFocus then takes the
                    // field after focusedField.
                    if (row.itemView.hasFocus()) {
                        return row.getAdapterPosition();
                    }
                }
            }
            return -1;
        }

        /**
         * A row that is no set closes the keyboard; a set row is scrolled to and focused a moment
         * later, once it is attached.
         */
        void focusSetField(int position) {
            // Footer, headers and history close the keyboard, e.g. Enter on the last set reaches
            // the footer and ends typing.
            if (setIndexAt(position) < 0) {
                fragment.getPlayer().dismissKeyboard(true);
                return;
            }
            // Focus waits 100 ms after a scroll so the row can be laid out; otherwise it is posted
            // at once.
            boolean scrolled = scrollToSetIfNeeded(position);
            fragment.repsRecyclerView.postDelayed(RepsItemChangedRunnable.create(this, position),
                    scrolled ? 100L : 0L);
        }

        boolean scrollToSetIfNeeded(int position) {
            if (position < 0 || fragment.layoutManager == null) {
                return false;
            }
            // Both ends are -1 when no row is completely visible, and then any position scrolls.
            int first = fragment.layoutManager.findFirstCompletelyVisibleItemPosition();
            int last = fragment.layoutManager.findLastCompletelyVisibleItemPosition();
            if (position < first || position > last) {
                fragment.layoutManager.scrollToPosition(position);
                return true;
            }
            return false;
        }

        void scrollToFocused() {
            // No focused view, or one outside the rows, does nothing; a row without an adapter
            // position gives -1, which does not scroll.
            View focused = fragment.repsRecyclerView.findFocus();
            if (focused != null) {
                View row = fragment.repsRecyclerView.findContainingItemView(focused);
                if (row != null) {
                    scrollToSetIfNeeded(fragment.repsRecyclerView.getChildAdapterPosition(row));
                }
            }
        }

        /**
         * On a strength row the same field as before gets focus; on a cardio row the field after
         * it, from time through max HR and round again.
         */
        void requestFieldFocus(int position) {
            // Nothing happens when the row is not attached.
            RecyclerView.ViewHolder holder = fragment.repsRecyclerView.findViewHolderForAdapterPosition(position);
            if (holder instanceof ViewHolderListItemStrength) {
                ViewHolderListItemStrength row = (ViewHolderListItemStrength) holder;
                // Strength rows keep the field, e.g. weight on set 1 then Enter gives weight on
                // set 2; any other field falls back to reps.
                switch (focusedField) {
                    case WEIGHT:
                        row.editWeight.requestFocus();
                        break;
                    case TIME:
                        row.editTime.requestFocus();
                        break;
                    default:
                        row.editReps.requestFocus();
                }
            } else if (holder instanceof ViewHolderListItemCardio) {
                ViewHolderListItemCardio row = (ViewHolderListItemCardio) holder;
                // Cardio rows advance one field; max HR, and any field that is not a cardio one,
                // fall to time on this holder, which after Enter from max HR is the next row.
                switch (focusedField) {
                    case TIME: row.editLevel.requestFocus(); break;
                    case LEVEL: row.editIncline.requestFocus(); break;
                    case INCLINE: row.editSpeed.requestFocus(); break;
                    case SPEED: row.editDistance.requestFocus(); break;
                    case DISTANCE: row.editCalories.requestFocus(); break;
                    case CALORIES: row.editMinHr.requestFocus(); break;
                    case MIN_HR: row.editMaxHr.requestFocus(); break;
                    default: row.editTime.requestFocus();
                }
            }
        }

        /**
         * Digits and the decimal point come from the player's keyboard; the text is reformatted
         * as it is typed.
         */
        void bindDecimalInput(final EditText editText) {
            KeyboardUtils.disableSoftInput(editText);
            editText.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Empty text is left alone, so a cleared field stays empty.
                    if (!TextUtils.isEmpty(s) && !formattingDecimal) {
                        formattingDecimal = true;
                        // The caret is captured before setText and restored against the new text,
                        // so typing goes on where it was.
                        SelectionState selectionState = new SelectionState(editText);
                        String text = FormatUtils.formatDecimal(s);
                        editText.setText(text);
                        selectionState.restoreSelection(editText, text);
                        formattingDecimal = false;
                    }
                }
            });
            editText.setOnKeyListener(RepsKeyListener.create(this));
        }

        void bindTimeInput(final EditText editText) {
            KeyboardUtils.disableSoftInput(editText);
            editText.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // A flag of its own, so a time field and a decimal field never block each
                    // other's formatting.
                    if (!TextUtils.isEmpty(s) && !formattingTime) {
                        formattingTime = true;
                        SelectionState selectionState = new SelectionState(editText);
                        String text = FormatUtils.formatTime(s, false, false);
                        editText.setText(text);
                        selectionState.restoreSelection(editText, text);
                        formattingTime = false;
                    }
                }
            });
            editText.setOnKeyListener(RepsKeyListener.create(this));
        }

        /**
         * Whole numbers need no formatting, only the keyboard and the key listener.
         */
        void bindWholeInput(EditText editText) {
            KeyboardUtils.disableSoftInput(editText);
            editText.setOnKeyListener(RepsKeyListener.create(this));
        }

        void tintNoteIcon(ImageView icon, String note) {
            // mutate() keeps the tint on this icon's drawable instead of on every drawable sharing
            // its state.
            icon.getDrawable().mutate();
            // The neutral color without a note, the theme's primary color with one.
            DrawableCompat.setTint(icon.getDrawable(), TextUtils.isEmpty(note)
                    ? ContextCompat.getColor(icon.getContext(), R.color.rep_note_indicator_normal)
                    : fragment.colorTheme.getPrimaryColor());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each view type has its own layout and holder; an unknown type falls to the cardio
            // history row.
            switch (viewType) {
                case HEADER_STRENGTH:
                    return new ViewHolderHeaderStrength(this,
                            inflater.inflate(R.layout.item_exercise_header_strength, parent, false));
                case ITEM_STRENGTH:
                    return new ViewHolderListItemStrength(this,
                            inflater.inflate(R.layout.item_exercise_set_strength, parent, false));
                case ITEM_CARDIO:
                    return new ViewHolderListItemCardio(this,
                            inflater.inflate(R.layout.item_exercise_set_cardio, parent, false));
                case FOOTER:
                    return new ViewHolderListFooter(this,
                            inflater.inflate(R.layout.item_exercise_sets_footer, parent, false));
                case CURSOR_HEADER:
                    return new ViewHolderCursorHeader(this,
                            inflater.inflate(R.layout.item_exercise_history_header, parent, false));
                case CURSOR_ITEM_STRENGTH:
                    // History rows take no adapter, since they only display.
                    return new ViewHolderCursorItemStrength(
                            inflater.inflate(R.layout.item_exercise_history_strength, parent, false));
                case CURSOR_ITEM_CARDIO:
                default:
                    return new ViewHolderCursorItemCardio(
                            inflater.inflate(R.layout.item_exercise_history_cardio, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Slot 1 indexes sets for set rows and shownHistory for history rows.
            int[] row = rows.get(position);
            // Read on each bind, so a rebuild after the start removes the foregrounds and enables
            // the fields.
            boolean started = fragment.isWorkoutStarted();
            switch (row[0]) {
                case HEADER_STRENGTH:
                    ((ViewHolderHeaderStrength) holder).bind(started);
                    break;
                case ITEM_STRENGTH:
                    ((ViewHolderListItemStrength) holder).bind(fragment.sets.get(row[1]), started);
                    break;
                case ITEM_CARDIO:
                    ((ViewHolderListItemCardio) holder).bind(fragment.sets.get(row[1]), started);
                    break;
                case FOOTER:
                    ((ViewHolderListFooter) holder).bind(started);
                    break;
                case CURSOR_HEADER:
                    ((ViewHolderCursorHeader) holder).bind(fragment.allWorkoutsHistory, !shownHistory.isEmpty());
                    break;
                case CURSOR_ITEM_STRENGTH:
                    ((ViewHolderCursorItemStrength) holder).bind(shownHistory, row[1]);
                    break;
                case CURSOR_ITEM_CARDIO:
                    ((ViewHolderCursorItemCardio) holder).bind(shownHistory, row[1]);
                    break;
            }
        }

        /**
         * Whether entry index starts a log of the history, and whether it ends one.
         */
        static boolean startsLog(List<ExerciseGroup> entries, int index) {
            // Entries of one log must sit next to each other; e.g. logs A, A, B: entry 0 starts A,
            // entry 1 ends A, entry 2 both starts and ends B.
            return index == 0 || !sameLog(entries.get(index - 1), entries.get(index));
        }

        static boolean endsLog(List<ExerciseGroup> entries, int index) {
            return index == entries.size() - 1 || !sameLog(entries.get(index), entries.get(index + 1));
        }

        private static boolean sameLog(ExerciseGroup a, ExerciseGroup b) {
            // Logs are compared by server id, and two null ids count as the same log.
            return TextUtils.equals(a.workoutLogServerId, b.workoutLogServerId);
        }

        static String workoutName(ExerciseGroup entry) {
            // Missing workout data shows empty text.
            return entry.workout != null && entry.workout.workout != null ? entry.workout.workout.name : "";
        }

        static String workoutDate(ExerciseGroup entry) {
            return entry.workout != null && entry.workout.loggedAt != null
                    ? DateFormatter.getMediumDateFormatter().print(entry.workout.loggedAt) : "";
        }

        /**
         * Column titles of the strength sets; before the workout starts its foreground asks to
         * start logging.
         */
        public static class ViewHolderHeaderStrength extends RecyclerView.ViewHolder {
            @Bind(R.id.header_foreground)
            View headerForeground;
            final RepsWithHistoryAdapter adapter;

            ViewHolderHeaderStrength(RepsWithHistoryAdapter adapter, View itemView) {
                super(itemView);
                this.adapter = adapter;
                ButterKnife.bind(this, itemView);
            }

            void bind(boolean started) {
                // Covers the column titles until the start; a tap asks to start logging.
                headerForeground.setVisibility(started ? View.GONE : View.VISIBLE);
            }

            @OnClick(R.id.header_foreground)
            public void onHeaderForegroundClick() {
                adapter.fragment.askToStartLogging();
            }
        }

        /**
         * One strength set: reps, weight and time, its note and trainer note, delete, and a timer
         * that takes the place of the fields while it runs.
         */
        public static class ViewHolderListItemStrength extends RecyclerView.ViewHolder {
            @Bind(R.id.rep_container)
            View repContainer;
            @Bind(R.id.note_image)
            ImageView noteImageView;
            @Bind(R.id.note_count)
            TextView noteCount;
            @Bind(R.id.edit_weight)
            EditText editWeight;
            @Bind(R.id.edit_reps)
            EditText editReps;
            @Bind(R.id.edit_time)
            EditText editTime;
            @Bind(R.id.note_trainer)
            TextView noteTrainer;
            @Bind(R.id.delete_set)
            ImageView imageDelete;
            @Bind(R.id.note_container)
            View noteContainer;
            @Bind(R.id.bucket_container)
            View bucketContainer;
            @Bind(R.id.item_foreground)
            View itemForeground;
            @Bind(R.id.clear_focus)
            EditText clearFocus;
            @Bind(R.id.trainer_note_container)
            View trainerNoteContainer;
            @Bind(R.id.per_set_timer)
            PerSetTimer perSetTimer;
            @Bind(R.id.frame_start_set)
            View frameStartSet;
            @Bind(R.id.start_set)
            ImageView ivStartSet;

            final RepsWithHistoryAdapter adapter;

            ViewHolderListItemStrength(final RepsWithHistoryAdapter adapter, View itemView) {
                super(itemView);
                this.adapter = adapter;
                ButterKnife.bind(this, itemView);
                ExerciseScreenActivity activity = adapter.fragment.getPlayer();
                KeyboardUtils.disableSoftInput(clearFocus);
                // Reps are whole numbers, weight a decimal, time minutes and seconds.
                adapter.bindWholeInput(editReps);
                adapter.bindDecimalInput(editWeight);
                adapter.bindTimeInput(editTime);
                // The create arguments of A, B and C follow the parameters of onFirst, onSecond
                // and onThirdInputFocusChange, the handlers of whole, decimal and time fields.
                editReps.setOnFocusChangeListener(RepsFocusListenerA.create(adapter, activity,
                        FormatUtils.TargetType.REPS, this, editReps, adapter));
                editWeight.setOnFocusChangeListener(RepsFocusListenerB.create(adapter,
                        FormatUtils.TargetType.WEIGHT, activity, this, editWeight, adapter));
                editTime.setOnFocusChangeListener(RepsFocusListenerC.create(adapter,
                        FormatUtils.TargetType.TIME, activity, this, editTime, adapter));
                // The start icon takes the theme's tint.
                adapter.fragment.colorTheme.tintImage(ivStartSet);
                // Each callback changes the set only through updateSet.
                perSetTimer.setOnTimerListener(new PerSetTimer.TimerListener() {
                    // onTimerStartClick already stores the new timer on the set, so the start
                    // needs nothing here.
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onResume() {
                        // Resume, pause and stop each map the row's current set through updateSet.
                        updateSet(StrengthEntryMapper.create(ViewHolderListItemStrength.this));
                    }

                    @Override
                    public void onPause(long mills) {
                        updateSet(StrengthEntryByTimeMapper.create(ViewHolderListItemStrength.this, mills));
                    }

                    @Override
                    public void onStop(long mills) {
                        updateSet(StrengthEntryByIdMapper.create(ViewHolderListItemStrength.this, mills));
                    }
                });
            }

            /**
             * Resuming only replaces the set's timer. The time field and the stored time are left
             * untouched.
             */
            static ExerciseGroup mapEntry(ViewHolderListItemStrength holder, ExerciseGroup set) {
                AppLogger.log("onTimerResume position: %d mode: %s editTime: %s", holder.getAdapterPosition(),
                        holder.perSetTimer.getTimerMode(), holder.editTime.getText());
                // This assumes set.repTimer is not null. Unlike onStop, onResume has no null check.
                Interval timer = set.repTimer.rewindStart();
                // A countdown gets its alarm again; a count-up has no end and needs none.
                if (timer.hasEndTime()) {
                    holder.adapter.fragment.repTimerScheduler.schedule(timer,
                            holder.adapter.fragment.getActivity().getIntent(), false);
                }
                return new ExerciseGroup.Builder(set).setRepTimer(timer).build();
            }

            /**
             * While an alarm exists for the timer, pausing cancels it and keeps the stored time as
             * it was. Only without one is the elapsed time written back.
             */
            static ExerciseGroup mapEntryByTime(ViewHolderListItemStrength holder, long mills, ExerciseGroup set) {
                AppLogger.log("onTimerPause duration: %d position: %d mode: %s", mills, holder.getAdapterPosition(),
                        holder.perSetTimer.getTimerMode());
                // The set keeps the copy that restart returns, whichever branch runs.
                Interval timer = set.repTimer.restart();
                ExerciseGroup.Builder builder = new ExerciseGroup.Builder(set);
                if (timer.hasEndTime()) {
                    // A countdown's alarm is cancelled, and its time field and stored time stay as
                    // they were.
                    holder.adapter.fragment.repTimerScheduler.cancel(timer,
                            holder.adapter.fragment.getActivity().getIntent());
                } else {
                    // The cast applies to mills before the division, and the division truncates.
                    // For example, 90500 ms gives 90 seconds.
                    int seconds = (int) mills / 1000;
                    // A count-up writes its elapsed seconds to both the field and the set.
                    holder.editTime.setText(FormatUtils.normalizeTimeInput((CharSequence) FormatUtils.formatSeconds(seconds)));
                    builder.setTime(seconds);
                }
                return builder.setRepTimer(timer).build();
            }

            static ExerciseGroup mapEntryById(ViewHolderListItemStrength holder, long mills, ExerciseGroup set) {
                AppLogger.log("onTimerStop duration: %d position: %d mode: %s editTime: %s", mills,
                        holder.getAdapterPosition(), holder.perSetTimer.getTimerMode(), holder.editTime.getText());
                // A null timer or a detached fragment skips both the alarm cancel and the record in
                // stoppedTimerIds. The set's timer is still cleared below.
                Interval timer = set.repTimer;
                if (timer != null && holder.adapter.fragment.getActivity() != null) {
                    if (timer.hasEndTime()) {
                        holder.adapter.fragment.repTimerScheduler.cancel(timer,
                                holder.adapter.fragment.getActivity().getIntent());
                    }
                    holder.adapter.fragment.stoppedTimerIds.add(timer.id);
                }
                // The timer is removed from the set in every case, whatever the timer mode.
                ExerciseGroup.Builder builder = new ExerciseGroup.Builder(set).setRepTimer((Interval) null);
                // Only a count-up timer writes the measured time back into the set
                if (holder.perSetTimer.getTimerMode() == PerSetTimer.TimerMode.TIMER_UP) {
                    int seconds = (int) mills / 1000;
                    holder.editTime.setText(FormatUtils.normalizeTimeInput((CharSequence) FormatUtils.formatSeconds(seconds)));
                    builder.setTime(seconds);
                }
                // Stopping always swaps the row back from the timer view to the rep fields,
                // including when no time was written.
                holder.repContainer.setVisibility(View.VISIBLE);
                holder.perSetTimer.setVisibility(View.GONE);
                return builder.build();
            }

            /**
             * Replaces the set of this row with what change makes of it.
             */
            void updateSet(Function change) {
                // A holder no longer showing a set does nothing.
                int index = adapter.setIndexAt(getAdapterPosition());
                if (index < 0) {
                    return;
                }
                // The change works on the set in the list now, not on one held by the listener,
                // and replaceSet stamps and stores the result.
                adapter.fragment.replaceSet(index, (ExerciseGroup) change.apply(adapter.fragment.sets.get(index)));
            }

            void bind(ExerciseGroup set, boolean started) {
                // The note counter shows the set number.
                noteCount.setText(String.valueOf(set.setNum));
                editReps.setText(FormatUtils.intToText(set.rep));
                editWeight.setText(FormatUtils.formatFloat(set.weight));
                // Time is stored in seconds and shown through formatSeconds and
                // normalizeTimeInput; the text watcher formats it again on setText.
                editTime.setText(FormatUtils.normalizeTimeInput(FormatUtils.formatSeconds(set.time)));
                // The trainer's note row appears only when the set has one.
                boolean hasTrainerNote = !TextUtils.isEmpty(set.trainerNote);
                trainerNoteContainer.setVisibility(hasTrainerNote ? View.VISIBLE : View.GONE);
                noteTrainer.setText(set.trainerNote);
                adapter.tintNoteIcon(noteImageView, set.comment);
                // Before the start the foreground covers the row and the fields are disabled; a
                // tap asks to start logging.
                itemForeground.setVisibility(started ? View.GONE : View.VISIBLE);
                editReps.setEnabled(started);
                editWeight.setEnabled(started);
                editTime.setEnabled(started);
                // The timer is rebound on each bind, since holders are reused between sets.
                bindTimer(set);
            }

            /**
             * A set with a timer shows it in the state it is in; a countdown that has run out and
             * a stopped timer show the fields again.
             */
            private void bindTimer(ExerciseGroup set) {
                Interval timer = set.repTimer;
                // No timer, or one stopped on this page, shows the fields.
                if (timer == null || adapter.fragment.stoppedTimerIds.contains(timer.id)) {
                    repContainer.setVisibility(View.VISIBLE);
                    perSetTimer.setVisibility(View.GONE);
                    return;
                }
                // A timer with pausedAt is paused; its shown time stays at the pause.
                boolean paused = timer.pausedAt != null;
                // A countdown shows the time left up to its end, counted from the pause when
                // paused and from now otherwise.
                if (timer.hasEndTime()) {
                    long remaining = paused
                            ? timer.durationBetween(timer.pausedAt, timer.endTime)
                            : timer.getRemainingTime();
                    // A countdown that ran out, e.g. while the page was away, shows the fields
                    // instead.
                    if (remaining <= 0) {
                        repContainer.setVisibility(View.VISIBLE);
                        perSetTimer.setVisibility(View.GONE);
                        return;
                    }
                    perSetTimer.startCountdown(timer.getTotalDuration(), remaining);
                } else {
                    // A count-up shows the time elapsed up to the pause, or up to now while
                    // running.
                    perSetTimer.setTimerUpDuration(paused
                            ? timer.elapsedSince(timer.pausedAt)
                            : timer.elapsedSince(LocalDateTime.now()));
                }
                repContainer.setVisibility(View.GONE);
                perSetTimer.setVisibility(View.VISIBLE);
                // Only a running timer keeps ticking; a paused one stays at its value.
                if (!paused) {
                    perSetTimer.resume();
                }
            }

            @OnClick(R.id.note_container)
            public void onNoteContainerClick() {
                // Notes open only for rows that show a set.
                int index = adapter.setIndexAt(getAdapterPosition());
                if (index >= 0) {
                    adapter.fragment.openSetNote(index);
                }
            }

            @OnClick(R.id.bucket_container)
            public void onBucketContainerClick() {
                int index = adapter.setIndexAt(getAdapterPosition());
                if (index >= 0) {
                    adapter.fragment.confirmDeleteSet(index);
                }
            }

            @OnClick(R.id.item_foreground)
            public void onItemForegroundClick() {
                adapter.fragment.askToStartLogging();
            }

            /**
             * Starts the set's timer: a countdown from the set's time when it has one, with an
             * alarm at its end, otherwise a count-up that writes the time when stopped.
             */
            @OnClick(R.id.frame_start_set)
            public void onTimerStartClick() {
                int index = adapter.setIndexAt(getAdapterPosition());
                // No timer starts before the workout starts or on a row no longer showing a set.
                if (index < 0 || !adapter.fragment.isWorkoutStarted()) {
                    return;
                }
                adapter.fragment.getPlayer().dismissKeyboard(true);
                ExerciseGroup set = adapter.fragment.sets.get(index);
                LocalDateTime now = LocalDateTime.now();
                // The id is the current time in milliseconds, and the name is the set's server id.
                Interval.Builder builder = new Interval.Builder()
                        .setId(System.currentTimeMillis())
                        .setName(set.serverId)
                        .setStartTime(now);
                // E.g. time 45 gives an end 45 s from now and a 45000 ms countdown; time 0 gives a
                // count-up from 0 with no end.
                if (set.time > 0) {
                    builder.setEndTime(now.plusSeconds(set.time));
                    perSetTimer.setTimerDownDuration(set.time * 1000L);
                } else {
                    perSetTimer.setTimerUpDuration(0);
                }
                Interval timer = builder.build7();
                repContainer.setVisibility(View.GONE);
                perSetTimer.setVisibility(View.VISIBLE);
                perSetTimer.resume();
                // Only a countdown schedules an alarm, with the activity's intent.
                if (timer.hasEndTime()) {
                    adapter.fragment.repTimerScheduler.schedule(timer,
                            adapter.fragment.getActivity().getIntent(), false);
                }
                // The timer is stored on the set, so rebinding and recreation show it again.
                adapter.fragment.replaceSet(index, new ExerciseGroup.Builder(set).setRepTimer(timer).build());
            }
        }

        /**
         * One cardio set: time, level, incline, speed, distance, calories and heart rates.
         */
        public static class ViewHolderListItemCardio extends RecyclerView.ViewHolder {
            @Bind(R.id.setNum)
            TextView setNum;
            @Bind(R.id.editTime)
            EditText editTime;
            @Bind(R.id.editLevel)
            EditText editLevel;
            @Bind(R.id.editIncline)
            EditText editIncline;
            @Bind(R.id.editSpeed)
            EditText editSpeed;
            @Bind(R.id.editDistance)
            EditText editDistance;
            @Bind(R.id.editCalories)
            EditText editCalories;
            @Bind(R.id.editMinHr)
            EditText editMinHr;
            @Bind(R.id.editMaxHr)
            EditText editMaxHr;
            @Bind(R.id.delete_set)
            ImageView imageDelete;
            @Bind(R.id.note_image)
            ImageView noteImage;
            @Bind(R.id.bucket_container)
            View bucketContainer;
            @Bind(R.id.set_divider)
            View setDivider;
            @Bind(R.id.clear_focus)
            EditText clearFocus;

            final RepsWithHistoryAdapter adapter;
            private EditText[] fields;

            ViewHolderListItemCardio(RepsWithHistoryAdapter adapter, View itemView) {
                super(itemView);
                this.adapter = adapter;
                ButterKnife.bind(this, itemView);
                ExerciseScreenActivity activity = adapter.fragment.getPlayer();
                KeyboardUtils.disableSoftInput(clearFocus);
                adapter.bindTimeInput(editTime);
                adapter.bindDecimalInput(editLevel);
                adapter.bindDecimalInput(editIncline);
                adapter.bindDecimalInput(editSpeed);
                adapter.bindDecimalInput(editDistance);
                adapter.bindWholeInput(editCalories);
                adapter.bindWholeInput(editMinHr);
                adapter.bindWholeInput(editMaxHr);
                editTime.setOnFocusChangeListener(RepsFocusListenerC.create(adapter,
                        FormatUtils.TargetType.TIME, activity, this, editTime, adapter));
                editLevel.setOnFocusChangeListener(RepsFocusListenerB.create(adapter,
                        FormatUtils.TargetType.LEVEL, activity, this, editLevel, adapter));
                editIncline.setOnFocusChangeListener(RepsFocusListenerB.create(adapter,
                        FormatUtils.TargetType.INCLINE, activity, this, editIncline, adapter));
                editSpeed.setOnFocusChangeListener(RepsFocusListenerB.create(adapter,
                        FormatUtils.TargetType.SPEED, activity, this, editSpeed, adapter));
                editDistance.setOnFocusChangeListener(RepsFocusListenerB.create(adapter,
                        FormatUtils.TargetType.DISTANCE, activity, this, editDistance, adapter));
                editCalories.setOnFocusChangeListener(RepsFocusListenerA.create(adapter, activity,
                        FormatUtils.TargetType.CALORIES, this, editCalories, adapter));
                editMinHr.setOnFocusChangeListener(RepsFocusListenerA.create(adapter, activity,
                        FormatUtils.TargetType.MIN_HR, this, editMinHr, adapter));
                editMaxHr.setOnFocusChangeListener(RepsFocusListenerA.create(adapter, activity,
                        FormatUtils.TargetType.MAX_HR, this, editMaxHr, adapter));
                // Kept as an array so bind can enable or disable every field in one loop.
                fields = new EditText[]{editTime, editLevel, editIncline, editSpeed, editDistance,
                        editCalories, editMinHr, editMaxHr};
            }

            void bind(ExerciseGroup set, boolean started) {
                setNum.setText(itemView.getContext().getString(R.string.exercise_set_number, set.setNum));
                editTime.setText(FormatUtils.normalizeTimeInput(FormatUtils.formatSeconds(set.time)));
                editLevel.setText(FormatUtils.formatFloat(set.level));
                editIncline.setText(FormatUtils.formatFloat(set.incline));
                editSpeed.setText(FormatUtils.formatFloat(set.speed));
                editDistance.setText(FormatUtils.formatFloat(set.distance));
                editCalories.setText(FormatUtils.intToText(set.calories));
                editMinHr.setText(FormatUtils.intToText(set.minHr));
                editMaxHr.setText(FormatUtils.intToText(set.maxHr));
                adapter.tintNoteIcon(noteImage, set.comment);
                for (EditText field : fields) {
                    field.setEnabled(started);
                }
                // INVISIBLE keeps the delete button's space, so the row does not shift at the
                // start.
                bucketContainer.setVisibility(started ? View.VISIBLE : View.INVISIBLE);
                // No divider above the first set.
                setDivider.setVisibility(adapter.setIndexAt(getAdapterPosition()) == 0 ? View.GONE : View.VISIBLE);
            }

            @OnClick(R.id.note_container)
            public void onNoteContainerClick() {
                int index = adapter.setIndexAt(getAdapterPosition());
                if (index < 0) {
                    return;
                }
                // This row has no foreground, so before the start a note tap asks to start
                // logging.
                if (adapter.fragment.isWorkoutStarted()) {
                    adapter.fragment.openSetNote(index);
                } else {
                    adapter.fragment.askToStartLogging();
                }
            }

            @OnClick(R.id.bucket_container)
            public void onBucketContainerClick() {
                int index = adapter.setIndexAt(getAdapterPosition());
                if (index >= 0) {
                    adapter.fragment.confirmDeleteSet(index);
                }
            }
        }

        /**
         * The row that adds a set; before the workout starts its foreground asks to start logging.
         */
        public static class ViewHolderListFooter extends RecyclerView.ViewHolder {
            @Bind(R.id.add_row)
            TextView addRow;
            @Bind(R.id.footer_foreground)
            View footerForeground;

            final RepsWithHistoryAdapter adapter;

            ViewHolderListFooter(final RepsWithHistoryAdapter adapter, View itemView) {
                super(itemView);
                this.adapter = adapter;
                ButterKnife.bind(this, itemView);
                addRow.setTextColor(adapter.fragment.colorTheme.getPrimaryColor());
                // Each tap adds one set after the last through addSet.
                addRow.setOnClickListener(view -> adapter.fragment.addSet());
            }

            void bind(boolean started) {
                footerForeground.setVisibility(started ? View.GONE : View.VISIBLE);
            }

            @OnClick(R.id.footer_foreground)
            public void onFooterForegroundClick() {
                adapter.fragment.askToStartLogging();
            }
        }

        /**
         * Title of the history, with the choice between this workout's logs and every log of the
         * exercise.
         */
        public static class ViewHolderCursorHeader extends RecyclerView.ViewHolder {
            @Bind(R.id.history_header_layout)
            View historyHeaderLayout;
            @Bind(R.id.check_box_history)
            CheckBox checkBoxHistory;

            final RepsWithHistoryAdapter adapter;

            ViewHolderCursorHeader(final RepsWithHistoryAdapter adapter, View itemView) {
                super(itemView);
                this.adapter = adapter;
                ButterKnife.bind(this, itemView);
            }

            void bind(boolean allWorkouts, boolean hasEntries) {
                // The listener is removed while the box is set, so binding does not restart the
                // loader.
                checkBoxHistory.setOnCheckedChangeListener(null);
                checkBoxHistory.setChecked(allWorkouts);
                checkBoxHistory.setOnCheckedChangeListener((button, checked) -> {
                    ExerciseScreenFragment fragment = adapter.fragment;
                    // The choice is kept on the page and in saved state, and the restart runs the
                    // other history query.
                    fragment.allWorkoutsHistory = checked;
                    fragment.getLoaderManager().restartLoader(LOADER_HISTORY, null, fragment);
                });
                // Dimmed to half when no entry of this kind is shown.
                historyHeaderLayout.setAlpha(hasEntries ? 1f : 0.5f);
            }
        }

        /**
         * An earlier set of the history; the first set of a log carries the log's workout and date,
         * the last one closes the log. The fields are public for the builder's history screen,
         * whose rows are these (BuilderHistoryActivity.HistoryAdapter) and whose binders fill them.
         */
        public static abstract class ViewHolderCursorItem extends RecyclerView.ViewHolder {
            @Bind(R.id.workout_name)
            public TextView workoutName;
            @Bind(R.id.workout_date)
            public TextView workoutDate;
            @Bind(R.id.workout_history_title)
            public View historyTitle;
            @Bind(R.id.history_divider_header)
            public View dividerHeader;
            @Bind(R.id.history_divider)
            public View divider;
            @Bind(R.id.history_divider_footer)
            public View dividerFooter;
            @Bind(R.id.history_footer)
            public View footer;

            /**
             * Subclasses bind the views.
             */
            ViewHolderCursorItem(View itemView) {
                super(itemView);
            }

            /**
             * Shows the log's title and dividers as entry index starts or ends its log; returns the
             * entry.
             */
            ExerciseGroup bindLog(List<ExerciseGroup> entries, int index) {
                ExerciseGroup entry = entries.get(index);
                // E.g. three entries of one log: the first shows title and header divider, the
                // middle one the inner divider, the last the inner divider with the footer divider
                // and footer.
                boolean first = startsLog(entries, index);
                boolean last = endsLog(entries, index);
                historyTitle.setVisibility(first ? View.VISIBLE : View.GONE);
                dividerHeader.setVisibility(first ? View.VISIBLE : View.GONE);
                divider.setVisibility(first ? View.GONE : View.VISIBLE);
                dividerFooter.setVisibility(last ? View.VISIBLE : View.GONE);
                footer.setVisibility(last ? View.VISIBLE : View.GONE);
                workoutName.setText(workoutName(entry));
                workoutDate.setText(workoutDate(entry));
                return entry;
            }
        }

        /**
         * An earlier strength set.
         */
        public static class ViewHolderCursorItemStrength extends ViewHolderCursorItem {
            @Bind(R.id.text_set)
            public TextView workoutSet;
            @Bind(R.id.text_reps)
            public TextView workoutRep;
            @Bind(R.id.text_weight)
            public TextView workoutWeight;
            @Bind(R.id.text_time)
            public TextView workoutTime;
            @Bind(R.id.text_comment)
            public TextView note;

            protected ViewHolderCursorItemStrength(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            public void bind(List<ExerciseGroup> entries, int index) {
                ExerciseGroup entry = bindLog(entries, index);
                workoutSet.setText(itemView.getContext().getString(R.string.exercise_set_number, entry.setNum));
                workoutRep.setText(FormatUtils.intToText(entry.rep));
                workoutWeight.setText(FormatUtils.formatFloat(entry.weight));
                workoutTime.setText(FormatUtils.normalizeTimeInput(FormatUtils.formatSeconds(entry.time)));
                note.setText(entry.comment);
                // The note line is hidden when the comment is empty.
                note.setVisibility(TextUtils.isEmpty(entry.comment) ? View.GONE : View.VISIBLE);
            }
        }

        /**
         * An earlier cardio set, its values in one line.
         */
        public static class ViewHolderCursorItemCardio extends ViewHolderCursorItem {
            @Bind(R.id.cardio_history_details)
            public TextView historyDetails;
            @Bind(R.id.cardio_note_container)
            public View noteContainer;
            @Bind(R.id.cardio_history_note)
            public TextView note;

            protected ViewHolderCursorItemCardio(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            public void bind(List<ExerciseGroup> entries, int index) {
                ExerciseGroup entry = bindLog(entries, index);
                // Set number, formatted time and decimals, then calories and heart rates as plain
                // ints, go into one string resource.
                historyDetails.setText(itemView.getContext().getString(R.string.exercise_history_cardio_details,
                        entry.setNum,
                        FormatUtils.normalizeTimeInput(FormatUtils.formatSeconds(entry.time)),
                        FormatUtils.formatFloat(entry.level),
                        FormatUtils.formatFloat(entry.incline),
                        FormatUtils.formatFloat(entry.speed),
                        FormatUtils.formatFloat(entry.distance),
                        entry.calories,
                        entry.minHr,
                        entry.maxHr));
                note.setText(entry.comment);
                noteContainer.setVisibility(TextUtils.isEmpty(entry.comment) ? View.GONE : View.VISIBLE);
            }
        }
    }
}
