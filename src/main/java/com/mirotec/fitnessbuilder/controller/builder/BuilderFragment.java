package com.mirotec.fitnessbuilder.controller.builder;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.ViewCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.common.collect.Collections2;
import com.google.common.primitives.Longs;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.adapter.CursorRecyclerAdapter;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.ProgressDialogFragment;
import com.mirotec.fitnessbuilder.controller.exercise.my.MyExerciseActivity;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.Exercise;
import com.mirotec.fitnessbuilder.model.ExerciseRef;
import com.mirotec.fitnessbuilder.model.LogDetails;
import com.mirotec.fitnessbuilder.model.TemporaryIds;
import com.mirotec.fitnessbuilder.model.Trainer;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.WorkoutLog;
import com.mirotec.fitnessbuilder.model.Client;
import com.mirotec.fitnessbuilder.model.WorkoutSet;
import com.mirotec.fitnessbuilder.callback.Supplier;
import com.mirotec.fitnessbuilder.task.ContentTask;
import com.mirotec.fitnessbuilder.view.FrescoImageView;
import com.mirotec.fitnessbuilder.view.IconTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The workout builder. The top half lists the exercise screens that match the filter (body part,
 * equipment, category and search words, shown for one gender); the strip at the bottom holds the
 * screens of the workout being built, in order. A screen joins the workout by dragging it onto the
 * strip or through the exercise pager; in the strip a long press drags it to another place and a
 * swipe up or down takes it out. Next opens the workout details (BuilderSaveActivity).
 */
public class BuilderFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    public static final String TAG = BuilderFragment.class.getName();

    /**
     * What the builder makes of the workout it is given: a new one (for the user or for a client),
     * the same one edited (all of it, or only its screens), or a copy for a client (under the same
     * name, or under a "copy of" name).
     */
    public enum BuilderType {
        NEW,
        NEW_FOR_CLIENT,
        EDIT,
        EDIT_ONLY_SCREENS,
        DUPLICATE_FOR_CLIENT,
        DUPLICATE_FOR_CLIENT_WITH_COPY_NAME
    }

    private static final String ARG_BUILDER_TYPE = "builder_type";
    private static final String ARG_WORKOUT = "workout";
    private static final String ARG_CLIENT = "client";
    private static final String ARG_WORKOUT_LOG = "workout_log";

    private static final String STATE_WORKOUT = "extra_workout";
    private static final String STATE_ITEMS = "extra_items";
    private static final String STATE_FILTER = "extra_log_details";
    private static final String STATE_OPEN_FILTER = "extra_open_filter";
    private static final String STATE_FILTER_STATES = "extra_filter_states";
    private static final String STATE_HINTS_SHOWN = "extra_hints_shown";

    private static final int LOADER_SCREENS = 0;
    private static final int LOADER_GOALS = 1;

    /**
     * Request codes: screens picked in the filtered pager, the workout's own screens edited in the
     * pager, the details screen, a new exercise of the user's.
     */
    private static final int REQUEST_ADD_SCREENS = 1;
    private static final int REQUEST_EDIT_SCREENS = 2;
    private static final int REQUEST_SAVE = 3;
    private static final int REQUEST_NEW_EXERCISE = 4;

    /**
     * The filter tabs, in the order of the hints (HintsFragment posts the index of the hint).
     */
    private static final int FILTER_NONE = -1;
    private static final int FILTER_BODY_PART = 0;
    private static final int FILTER_EQUIPMENT = 1;
    private static final int FILTER_CATEGORY = 2;
    private static final int FILTER_SEARCH = 3;
    private static final int HINT_GENDER = 4;

    TextView filterTextView;
    LinearLayout tabs;
    IconTextView tabFilterBodyPart;
    TextView filterBodyPartBadge;
    IconTextView tabFilterEquipment;
    TextView filterEquipmentBadge;
    IconTextView tabFilterCategory;
    TextView filterCategoryBadge;
    IconTextView tabSearch;
    TextView filterSearchBadge;
    IconTextView genderIcon;
    SearchView filterSearchView;
    View filterSearchDivider;
    View recyclersContainer;
    View hintsContainer;
    View hintsOverlay;
    FrameLayout filterFrame;
    RecyclerView screensRecyclerView;
    RecyclerView workoutScreensRecyclerView;
    FrescoImageView dragImageView;
    IconTextView tabNewExercise;

    ContentTask contentTask;

    private BuilderType builderType;
    private Client client;
    private WorkoutLog workoutLog;
    /**
     * The workout as it will be saved, less its screens, which are the items.
     */
    private WorkoutEntity workout;
    private ArrayList<Trainer> items = new ArrayList<>();
    private LogDetails logDetails = new LogDetails();
    private int openFilter = FILTER_NONE;
    /**
     * The list position of each filter list, by filter, kept while its panel is closed.
     */
    private Bundle filterStates = new Bundle();
    private boolean hintsShown;

    private ScreensAdapter screensAdapter;
    private WorkoutScreensAdapter workoutScreensAdapter;

    public static BuilderFragment newInstance(BuilderType builderType, WorkoutEntity workout) {
        return newInstance(builderType, workout, null, null);
    }

    /**
     * The client is the one a NEW_FOR_CLIENT or DUPLICATE_FOR_CLIENT workout is for; the workout
     * log, when given, is saved with the workout (its sets follow the screens).
     */
    public static BuilderFragment newInstance(BuilderType builderType, WorkoutEntity workout, Client client, WorkoutLog workoutLog) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_BUILDER_TYPE, builderType != null ? builderType : BuilderType.NEW);
        args.putParcelable(ARG_WORKOUT, workout);
        args.putParcelable(ARG_CLIENT, client);
        args.putParcelable(ARG_WORKOUT_LOG, workoutLog);
        BuilderFragment fragment = new BuilderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppComponent().inject(this);
        setHasOptionsMenu(true);

        builderType = (BuilderType) getArguments().getSerializable(ARG_BUILDER_TYPE);
        client = getArguments().getParcelable(ARG_CLIENT);
        workoutLog = getArguments().getParcelable(ARG_WORKOUT_LOG);

        if (savedInstanceState != null) {
            workout = savedInstanceState.getParcelable(STATE_WORKOUT);
            items = savedInstanceState.getParcelableArrayList(STATE_ITEMS);
            logDetails = savedInstanceState.getParcelable(STATE_FILTER);
            openFilter = savedInstanceState.getInt(STATE_OPEN_FILTER, FILTER_NONE);
            filterStates = savedInstanceState.getBundle(STATE_FILTER_STATES);
            hintsShown = savedInstanceState.getBoolean(STATE_HINTS_SHOWN);
        } else {
            workout = prepareWorkout((WorkoutEntity) getArguments().getParcelable(ARG_WORKOUT));
            logDetails.gender = getLoggedUser() != null && getLoggedUser().gender == User.Gender.FEMALE
                    ? User.Gender.FEMALE : User.Gender.MALE;
            // A new workout starts from the hints; one with screens starts from them.
            hintsShown = getArguments().getParcelable(ARG_WORKOUT) == null;
        }
    }

    /**
     * The workout the builder saves: a new one of the user's (for the client when there is one),
     * the given one, or a copy of it under a new server id for the client.
     */
    private WorkoutEntity prepareWorkout(WorkoutEntity source) {
        switch (builderType) {
            case EDIT:
            case EDIT_ONLY_SCREENS:
                if (source != null) {
                    return new WorkoutEntity.WorkoutBuilder(source).setNeedSync(true).build();
                }
                break;
            case DUPLICATE_FOR_CLIENT:
            case DUPLICATE_FOR_CLIENT_WITH_COPY_NAME:
                if (source != null) {
                    WorkoutEntity.WorkoutBuilder copy = new WorkoutEntity.WorkoutBuilder(source)
                            .setServerId(TemporaryIds.newGeneratedId())
                            .setType(WorkoutEntity.WorkoutType.USER)
                            .setShared(false)
                            .setDownloaded(false)
                            .setMarkDeleted(false)
                            .setNeedSync(true);
                    copy.setStartDate(null).setEndDate(null);
                    if (builderType == BuilderType.DUPLICATE_FOR_CLIENT_WITH_COPY_NAME) {
                        copy.setName(getString(R.string.builder_copy_name_format, source.name));
                    }
                    return forClient(copy).build();
                }
                break;
            default:
                break;
        }
        WorkoutEntity.WorkoutBuilder created = new WorkoutEntity.WorkoutBuilder()
                .setServerId(TemporaryIds.newGeneratedId())
                .setType(WorkoutEntity.WorkoutType.USER)
                .setNeedSync(true);
        return forClient(created).build();
    }

    private WorkoutEntity.WorkoutBuilder forClient(WorkoutEntity.WorkoutBuilder builder) {
        // A client's workout names the client by its server id.
        if (client != null) {
            builder.setClientId(client.serverId).setClient(client);
        }
        return builder;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_builder, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActionBarCompat().setTitle(builderType == BuilderType.EDIT || builderType == BuilderType.EDIT_ONLY_SCREENS
                ? R.string.builder_edit_title : R.string.builder_title);

        screensAdapter = new ScreensAdapter(getActivity(), SelectionSupplier.create(this), StateSupplier.create(this));
        screensRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(),
                getResources().getInteger(R.integer.builder_screen_columns)));
        screensRecyclerView.setAdapter(screensAdapter);

        workoutScreensAdapter = new WorkoutScreensAdapter(getActivity(), ItemsSupplier.create(this), StateSupplier.create(this));
        workoutScreensRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        workoutScreensRecyclerView.setAdapter(workoutScreensAdapter);
        new ItemTouchHelper(new WorkoutScreensTouchCallback()).attachToRecyclerView(workoutScreensRecyclerView);
        workoutScreensRecyclerView.setOnDragListener(new WorkoutScreensDropListener());

        filterSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                applySearch(query);
                filterSearchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // An emptied field drops the search words at once; typed words wait for submit.
                if (TextUtils.isEmpty(newText) && logDetails.searchTerms != null && !logDetails.searchTerms.isEmpty()) {
                    applySearch(newText);
                }
                return false;
            }
        });

        if (savedInstanceState == null) {
            WorkoutEntity source = getArguments().getParcelable(ARG_WORKOUT);
            if (source != null && builderType != BuilderType.NEW && builderType != BuilderType.NEW_FOR_CLIENT) {
                // The screens with their target sets (and the log's sets) are read off the main
                // thread; the goals come from their own table when the workout names none.
                contentTask.runWith(FragmentDatabaseCallback.create(source, workoutLog));
                if (workout.goalIds == null || workout.goalIds.length == 0) {
                    getLoaderManager().initLoader(LOADER_GOALS, null, this);
                }
            }
        }
        getLoaderManager().initLoader(LOADER_SCREENS, null, this);

        showHints(hintsShown);
        showFilter(openFilter);
        refresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(STATE_WORKOUT, workout);
        outState.putParcelableArrayList(STATE_ITEMS, items);
        outState.putParcelable(STATE_FILTER, logDetails);
        outState.putInt(STATE_OPEN_FILTER, openFilter);
        outState.putBundle(STATE_FILTER_STATES, filterStates);
        outState.putBoolean(STATE_HINTS_SHOWN, hintsShown);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        showProgress();
        super.onStart();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContentTask.State state) {
        showProgress();
    }

    private void showProgress() {
        ProgressDialogFragment.setProgressVisible(getFragmentManager(), contentTask.isRunning());
    }

    /**
     * Back first closes an open filter, then the hints; only then does the host handle it.
     */
    @Override
    public boolean isFragmentRoot() {
        if (openFilter != FILTER_NONE) {
            setFilter(null);
            return true;
        }
        if (hintsShown) {
            showHints(false);
            return true;
        }
        return super.isFragmentRoot();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_builder, menu);
        colorTheme.colorMenuItemFragment(menu.findItem(R.id.menu_builder_next), this);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem next = menu.findItem(R.id.menu_builder_next);
        // A workout needs at least one screen.
        next.setEnabled(items != null && !items.isEmpty());
        colorTheme.colorMenuItemFragment(next, this);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_builder_next:
                openDetails();
                return true;
            case R.id.menu_builder_help:
                new BuilderHelpDialogFragment().show(getChildFragmentManager());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void openDetails() {
        if (items.isEmpty()) {
            showToast(R.string.builder_no_screens);
            return;
        }
        setFilter(null);
        startActivityForResult(BuilderSaveActivity.createIntent(getActivity(), buildWorkout(), builderType,
                client, workoutLog), REQUEST_SAVE);
        transitionNext();
    }

    /**
     * The workout with the screens in the order of the strip.
     */
    WorkoutEntity buildWorkout() {
        return new WorkoutEntity.WorkoutBuilder(workout).setExercises(new ArrayList<>(items)).build();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ADD_SCREENS:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Screens edited in the pager come back inside the workout, the picked ones
                    // in the list.
                    takeWorkout((WorkoutEntity) data.getParcelableExtra("workout"));
                    ArrayList<Exercise> added = data.getParcelableArrayListExtra("added_screens");
                    if (added != null) {
                        for (Exercise screen : added) {
                            items.add(toWorkoutScreen(screen));
                        }
                    }
                    onItemsChanged(true);
                }
                break;
            case REQUEST_EDIT_SCREENS:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    takeWorkout((WorkoutEntity) data.getParcelableExtra("workout"));
                    onItemsChanged(false);
                }
                break;
            case REQUEST_SAVE:
                if (resultCode == Activity.RESULT_OK) {
                    // An edited workout is saved: the screen that asked for the edit hears it.
                    Activity activity = getActivity();
                    if (activity instanceof BuilderActivity) {
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                } else if (data != null) {
                    // Back from the details keeps what was typed there.
                    takeWorkout((WorkoutEntity) data.getParcelableExtra("workout"));
                    onItemsChanged(false);
                }
                break;
            case REQUEST_NEW_EXERCISE:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Exercise screen = data.getParcelableExtra("screen");
                    if (screen != null) {
                        items.add(toWorkoutScreen(screen));
                        onItemsChanged(true);
                    }
                }
                break;
        }
    }

    /**
     * A workout handed back by another builder screen: its fields, and its screens when it has
     * them.
     */
    private void takeWorkout(WorkoutEntity returned) {
        if (returned == null) {
            return;
        }
        workout = returned;
        if (returned.exercises != null) {
            items = new ArrayList<>(returned.exercises);
        }
    }

    /**
     * A picked screen as a screen of this workout, shown for the filter's gender; it has no target
     * sets until the intensities give it some.
     */
    private Trainer toWorkoutScreen(Exercise screen) {
        return new Trainer.Builder()
                .setWorkoutServerId(workout.serverId)
                .setScreenServerId(screen.serverId)
                .setMale(logDetails.gender != User.Gender.FEMALE)
                .setCustomType(screen.useLocalPath)
                .setAvatar(screen)
                .create();
    }

    private void onItemsChanged(boolean scrollToEnd) {
        if (workoutScreensAdapter != null) {
            workoutScreensAdapter.notifyDataSetChanged();
        }
        if (scrollToEnd && workoutScreensRecyclerView != null) {
            workoutScreensRecyclerView.post(ViewUpdateRunnable.create(this, workoutScreensRecyclerView));
        }
        if (getActivity() != null) {
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    /**
     * Shows the end of the strip, where added screens go; a view that was replaced meanwhile is
     * left alone.
     */
    static void updateView(BuilderFragment fragment, View view) {
        if (view == fragment.workoutScreensRecyclerView && fragment.workoutScreensAdapter != null) {
            ((RecyclerView) view).smoothScrollToPosition(fragment.workoutScreensAdapter.getItemCount() - 1);
        }
    }

    /**
     * The screens of the workout, read off the main thread: each screen with its target sets (a
     * row per set in workout_screens) and, for a log, the sets logged on it.
     */
    static void accept(WorkoutEntity workout, WorkoutLog workoutLog, Context context, ContentResolver resolver, EventBus bus) {
        ArrayList<Trainer> screens;
        try (Cursor cursor = Tables.workoutScreenDetailTable.queryByWorkout(workout).query(resolver)) {
            screens = Tables.workoutScreenDetailTable.fromCursorList(cursor);
        }
        ArrayList<Trainer> setRows;
        try (Cursor cursor = Tables.workoutScreenTable.queryByWorkoutServerId(workout.serverId).query(resolver)) {
            setRows = Tables.workoutScreenTable.fromCursorList(cursor);
        }
        ArrayList<Trainer> result = new ArrayList<>();
        for (Trainer screen : screens) {
            List<WorkoutSet> sets = new ArrayList<>();
            for (Trainer row : setRows) {
                if (row.orderNum == screen.orderNum && row.workoutSet != null && row.workoutSet.position > 0) {
                    sets.add(row.workoutSet);
                }
            }
            Trainer.Builder builder = new Trainer.Builder(screen).setSuggestedReps(sets).setWorkoutSet(null);
            if (workoutLog != null) {
                try (Cursor cursor = Tables.historyRepsTable.forLogScreen(workoutLog.serverId, screen.screenServerId, screen.orderNum).query(resolver)) {
                    builder.setHistoryReps(Tables.historyRepsTable.fromCursorList(cursor));
                }
            }
            result.add(builder.create());
        }
        bus.postSticky(new ScreensLoadedEvent(workout.serverId, result));
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onStickyEvent(ScreensLoadedEvent event) {
        WorkoutEntity source = getArguments().getParcelable(ARG_WORKOUT);
        if (source == null || !TextUtils.equals(source.serverId, event.workoutId)) {
            // Another builder's workout.
            return;
        }
        eventBus.removeStickyEvent(event);
        workoutScreensRecyclerView.post(BuilderListRunnable.create(this, event.screens));
    }

    /**
     * The loaded screens come first; screens added while they loaded follow them.
     */
    @SuppressWarnings("unchecked")
    static void setItems(BuilderFragment fragment, ArrayList list) {
        fragment.items.addAll(0, list);
        fragment.onItemsChanged(false);
    }

    static ArrayList<Trainer> getItems(BuilderFragment fragment) {
        return fragment.items;
    }

    /**
     * The filter the screens are chosen by; its gender picks the pictures.
     */
    static LogDetails getSelection(BuilderFragment fragment) {
        return fragment.logDetails;
    }

    /**
     * The signed-in user, whose access level decides which screens are locked.
     */
    static User getState(BuilderFragment fragment) {
        return fragment.getLoggedUser();
    }

    /**
     * A goal link of the workout (workout_goals) as the goal's device id.
     */
    static Long fromRef(ExerciseRef ref) {
        return ref.exerciseId;
    }

    public LogDetails getLogDetails() {
        return logDetails;
    }

    public void refresh() {
        refreshFilters();
        refreshList();
    }

    /**
     * Tabs, badges and the summary line follow the filter.
     */
    public void refreshFilters() {
        if (filterTextView == null) {
            return;
        }
        String summary = logDetails.buildSummary();
        filterTextView.setText(summary.isEmpty() ? getString(R.string.builder_filter_empty) : summary);

        showBadge(filterBodyPartBadge, logDetails.bodyParts);
        showBadge(filterEquipmentBadge, logDetails.equipment);
        showBadge(filterCategoryBadge, logDetails.categories);
        showBadge(filterSearchBadge, logDetails.searchTerms);

        tabFilterBodyPart.setChecked(openFilter == FILTER_BODY_PART);
        tabFilterEquipment.setChecked(openFilter == FILTER_EQUIPMENT);
        tabFilterCategory.setChecked(openFilter == FILTER_CATEGORY);
        tabSearch.setChecked(openFilter == FILTER_SEARCH);
        genderIcon.setIconDrawables(logDetails.gender == User.Gender.FEMALE
                ? "gender_female" : "gender_male", null, null, null);
        genderIcon.setContentDescription(getString(logDetails.gender == User.Gender.FEMALE
                ? R.string.gender_female : R.string.gender_male));
    }

    private void showBadge(TextView badge, List<?> selected) {
        int count = selected != null ? selected.size() : 0;
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        badge.setText(String.valueOf(count));
    }

    /**
     * Runs the screens query again with the filter as it is now.
     */
    public void refreshList() {
        if (isAdded()) {
            getLoaderManager().restartLoader(LOADER_SCREENS, null, this);
        }
    }

    /**
     * Opens the given filter's panel over the screens, or with null closes the open one.
     */
    public void setFilter(BuilderFilterFragment filter) {
        if (filter == null) {
            showFilter(FILTER_NONE);
            return;
        }
        int which = filter instanceof BuilderExerciseFilterFragment ? FILTER_BODY_PART
                : filter instanceof BuilderMuscleFilterFragment ? FILTER_EQUIPMENT
                : FILTER_CATEGORY;
        openFilter = which;
        getChildFragmentManager().beginTransaction()
                .replace(R.id.filter_frame, filter, filter.getFragmentTag())
                .commitAllowingStateLoss();
        filterFrame.setVisibility(View.VISIBLE);
        filterSearchView.setVisibility(View.GONE);
        filterSearchDivider.setVisibility(View.GONE);
        refreshFilters();
    }

    /**
     * Remembers where a filter list was scrolled to, for the next time it opens.
     */
    public void saveFilterState(BuilderFilterFragment filter, Parcelable state) {
        filterStates.putParcelable(filter.getFragmentTag(), state);
    }

    private void showFilter(int which) {
        if (filterFrame == null) {
            openFilter = which;
            return;
        }
        if (which == FILTER_BODY_PART || which == FILTER_EQUIPMENT || which == FILTER_CATEGORY) {
            BuilderFilterFragment filter = (BuilderFilterFragment) getChildFragmentManager().findFragmentById(R.id.filter_frame);
            if (filter == null || openFilter != which) {
                setFilter(createFilter(which));
            } else {
                openFilter = which;
                filterFrame.setVisibility(View.VISIBLE);
                refreshFilters();
            }
            return;
        }
        openFilter = which;
        BuilderFilterFragment filter = (BuilderFilterFragment) getChildFragmentManager().findFragmentById(R.id.filter_frame);
        if (filter != null) {
            getChildFragmentManager().beginTransaction().remove(filter).commitAllowingStateLoss();
            // Its check boxes may have changed the filter while the list was covered.
            refreshList();
        }
        filterFrame.setVisibility(View.GONE);
        boolean search = which == FILTER_SEARCH;
        filterSearchView.setVisibility(search ? View.VISIBLE : View.GONE);
        filterSearchDivider.setVisibility(search ? View.VISIBLE : View.GONE);
        if (search) {
            filterSearchView.setQuery(logDetails.searchTerms != null ? TextUtils.join(" ", logDetails.searchTerms) : "", false);
            filterSearchView.setIconified(false);
            filterSearchView.requestFocus();
        }
        refreshFilters();
    }

    private BuilderFilterFragment createFilter(int which) {
        switch (which) {
            case FILTER_BODY_PART:
                return BuilderExerciseFilterFragment.newInstance(filterStates.getParcelable(BuilderExerciseFilterFragment.TAG));
            case FILTER_EQUIPMENT:
                return BuilderMuscleFilterFragment.newInstance(filterStates.getParcelable(BuilderMuscleFilterFragment.TAG));
            default:
                return BuilderEquipmentFilterFragment.newInstance(filterStates.getParcelable(BuilderEquipmentFilterFragment.TAG));
        }
    }

    private void toggleFilter(int which) {
        showHints(false);
        showFilter(openFilter == which ? FILTER_NONE : which);
    }

    /**
     * Each word of the search must be found in the screen's title, equipment, category or body
     * part.
     */
    private void applySearch(String query) {
        String trimmed = query != null ? query.trim() : "";
        logDetails.searchTerms = trimmed.isEmpty() ? null : new ArrayList<>(Arrays.asList(trimmed.split("\\s+")));
        refresh();
    }

    private void showHints(boolean show) {
        hintsShown = show;
        if (hintsContainer == null) {
            return;
        }
        hintsContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        hintsOverlay.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show && getChildFragmentManager().findFragmentById(R.id.hints_frame) == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.hints_frame, new HintsFragment(), HintsFragment.FRAGMENT_TAG)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * A tapped hint opens what it describes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HintsFragment.HintSelected event) {
        showHints(false);
        if (event.index == HINT_GENDER) {
            onTabGenderClick();
        } else if (event.index >= FILTER_BODY_PART && event.index <= FILTER_SEARCH) {
            showFilter(event.index);
        }
    }

    public void onTabFilterBodyPartClick() {
        toggleFilter(FILTER_BODY_PART);
    }

    public void onTabFilterEquipmentClick() {
        toggleFilter(FILTER_EQUIPMENT);
    }

    public void onTabFilterCategoryClick() {
        toggleFilter(FILTER_CATEGORY);
    }

    public void onTabSearchClick() {
        toggleFilter(FILTER_SEARCH);
    }

    public void onHintsOverlayClick() {
        showHints(false);
    }

    /**
     * A new exercise of the user's joins the workout once it is saved.
     */
    public void onTabNewExerciseClick() {
        showHints(false);
        startActivityForResult(MyExerciseActivity.createIntent(getActivity()), REQUEST_NEW_EXERCISE);
        transitionNext();
    }

    /**
     * Shows the screens for the other gender.
     */
    public void onTabGenderClick() {
        showHints(false);
        logDetails.gender = logDetails.gender == User.Gender.FEMALE ? User.Gender.MALE : User.Gender.FEMALE;
        refreshFilters();
        screensAdapter.notifyDataSetChanged();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case LOADER_GOALS:
                WorkoutEntity source = getArguments().getParcelable(ARG_WORKOUT);
                return Tables.workoutGoalDao.getGoalsQuery(source.serverId).createLoader(getActivity());
            case LOADER_SCREENS:
            default:
                return Tables.screenQueryDao.buildScreenQuery(getLoggedUser(), logDetails).createLoader(getActivity());
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case LOADER_SCREENS:
                screensAdapter.changeCursor(data);
                break;
            case LOADER_GOALS:
                if (data != null) {
                    List<ExerciseRef> goals = Tables.workoutGoalDao.fromCursorList(data);
                    long[] setIds = Longs.toArray(Collections2.transform(goals, BuilderItemFunction.getInstance()));
                    workout = new WorkoutEntity.WorkoutBuilder(workout).setGoalIds(setIds).build();
                }
                getLoaderManager().destroyLoader(LOADER_GOALS);
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (loader.getId() == LOADER_SCREENS && screensAdapter != null) {
            screensAdapter.changeCursor(null);
        }
    }

    /**
     * Whether a free user must upgrade for this screen: it is above the user's access level, or
     * it is a custom screen (the same screens the pager leaves out for free users).
     */
    static boolean isLocked(User user, Exercise screen) {
        return user != null && screen != null && user.isFree()
                && (screen.sortOrder > user.accessLevel.id || screen.useLocalPath);
    }

    /**
     * The filtered screens. A tap opens them in the pager (where they can be added); a long press
     * drags one onto the workout strip.
     */
    public class ScreensAdapter extends CursorRecyclerAdapter<ScreensAdapter.ViewHolder> {

        private final Supplier selection;
        private final Supplier state;

        public ScreensAdapter(Context context, Supplier selection, Supplier state) {
            super(context, null);
            this.selection = selection;
            this.state = state;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(inflater.inflate(R.layout.item_builder_screen, parent, false));
        }

        @Override
        public void bindViewHolder(ViewHolder holder, Cursor cursor) {
            Exercise screen = Tables.screenQueryDao.fromCursor(cursor);
            LogDetails filter = (LogDetails) selection.get();
            User user = (User) state.get();
            holder.screen = screen;
            holder.locked = isLocked(user, screen);
            holder.titleTextView.setText(screen.title);
            holder.imageView.setImageUrl(screen.resolveImagePath(user, filter.gender));
            holder.ivLock.setVisibility(holder.locked ? View.VISIBLE : View.GONE);
        }

        /**
         * The pager lists only the screens the user may open (for a free user it leaves the locked
         * ones out), so a screen's page is the count of open screens before it.
         */
        int pagerPosition(int position) {
            Cursor cursor = getCursor();
            User user = (User) state.get();
            int page = 0;
            for (int i = 0; i < position && cursor != null && cursor.moveToPosition(i); i++) {
                if (!isLocked(user, Tables.screenQueryDao.fromCursor(cursor))) {
                    page++;
                }
            }
            return page;
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            FrescoImageView imageView;
            TextView titleTextView;
            ImageView ivLock;

            Exercise screen;
            boolean locked;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                colorTheme.tintImage(ivLock);
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);
            }

            public void onImageLockClick() {
                showGetPlusAccessDialog();
            }

            @Override
            public void onClick(View v) {
                if (locked) {
                    showGetPlusAccessDialog();
                    return;
                }
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                setFilter(null);
                startActivityForResult(BuilderExerciseActivity.createFilteredIntent(getActivity(), pagerPosition(position),
                        logDetails, buildWorkout(), builderType), REQUEST_ADD_SCREENS);
                transitionNext();
            }

            @Override
            public boolean onLongClick(View v) {
                if (locked || screen == null) {
                    return false;
                }
                ClipData data = ClipData.newPlainText(screen.title != null ? screen.title : "", screen.serverId);
                return ViewCompat.startDragAndDrop(imageView, data, new View.DragShadowBuilder(imageView), screen, 0);
            }
        }
    }

    /**
     * The screens of the workout, in order, and a last cell that takes drops (with a hint while
     * the workout is empty). A tap opens the workout's screens in the pager.
     */
    public class WorkoutScreensAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int TYPE_SCREEN = 0;
        private static final int TYPE_FOOTER = 1;

        private final LayoutInflater inflater;
        private final Supplier items;
        private final Supplier state;

        public WorkoutScreensAdapter(Context context, Supplier items, Supplier state) {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
            this.state = state;
        }

        @SuppressWarnings("unchecked")
        List<Trainer> getScreens() {
            return (List<Trainer>) items.get();
        }

        @Override
        public int getItemViewType(int position) {
            return position < getScreens().size() ? TYPE_SCREEN : TYPE_FOOTER;
        }

        @Override
        public int getItemCount() {
            return getScreens().size() + 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                return new ViewHolderFooter(inflater.inflate(R.layout.item_builder_workout_footer, parent, false));
            }
            return new ViewHolder(inflater.inflate(R.layout.item_builder_workout_screen, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ViewHolderFooter) {
                ((ViewHolderFooter) holder).hintView.setVisibility(getScreens().isEmpty() ? View.VISIBLE : View.GONE);
                return;
            }
            ViewHolder screenHolder = (ViewHolder) holder;
            Trainer screen = getScreens().get(position);
            User user = (User) state.get();
            screenHolder.locked = isLocked(user, screen.avatar);
            screenHolder.imageView.setImageUrl(screen.avatar != null
                    ? screen.avatar.resolveImagePath(user, screen.getGender()) : null);
            screenHolder.imageLock.setVisibility(screenHolder.locked ? View.VISIBLE : View.GONE);
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            FrescoImageView imageView;
            ImageView imageLock;

            boolean locked;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                colorTheme.tintImage(imageLock);
                itemView.setOnClickListener(this);
            }

            public void onLockImageClick() {
                showGetPlusAccessDialog();
            }

            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION || position >= getScreens().size()) {
                    return;
                }
                setFilter(null);
                startActivityForResult(BuilderExerciseActivity.createIntent(getActivity(), position,
                        buildWorkout(), builderType), REQUEST_EDIT_SCREENS);
                transitionNext();
            }
        }

        public class ViewHolderFooter extends RecyclerView.ViewHolder {
            View hintView;

            public ViewHolderFooter(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * In the strip a long press drags a screen to another place and a swipe up or down takes it
     * out of the workout. The last cell stays where it is.
     */
    private class WorkoutScreensTouchCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            if (!(viewHolder instanceof WorkoutScreensAdapter.ViewHolder)) {
                return 0;
            }
            return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT,
                    ItemTouchHelper.UP | ItemTouchHelper.DOWN);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder from,
                              @NonNull RecyclerView.ViewHolder to) {
            int fromPosition = from.getAdapterPosition();
            int toPosition = to.getAdapterPosition();
            if (!(to instanceof WorkoutScreensAdapter.ViewHolder)
                    || fromPosition == RecyclerView.NO_POSITION || toPosition == RecyclerView.NO_POSITION) {
                return false;
            }
            Collections.swap(items, fromPosition, toPosition);
            workoutScreensAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            int position = viewHolder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION || position >= items.size()) {
                return;
            }
            items.remove(position);
            workoutScreensAdapter.notifyItemRemoved(position);
            workoutScreensAdapter.notifyItemChanged(items.size());
            if (getActivity() != null) {
                getActivity().supportInvalidateOptionsMenu();
            }
        }
    }

    /**
     * A screen dragged from the list goes where it is dropped on the strip (after the last screen
     * when dropped past them). While it is over the strip, its picture shows there.
     */
    private class WorkoutScreensDropListener implements View.OnDragListener {

        @Override
        public boolean onDrag(View view, DragEvent event) {
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    return event.getLocalState() instanceof Exercise;
                case DragEvent.ACTION_DRAG_ENTERED:
                    Exercise dragged = (Exercise) event.getLocalState();
                    dragImageView.setImageUrl(dragged.resolveImagePath(getLoggedUser(), logDetails.gender));
                    dragImageView.setVisibility(View.VISIBLE);
                    return true;
                case DragEvent.ACTION_DRAG_EXITED:
                case DragEvent.ACTION_DRAG_ENDED:
                    if (dragImageView != null) {
                        dragImageView.setVisibility(View.GONE);
                    }
                    return true;
                case DragEvent.ACTION_DROP:
                    dragImageView.setVisibility(View.GONE);
                    View under = workoutScreensRecyclerView.findChildViewUnder(event.getX(), event.getY());
                    int position = under != null ? workoutScreensRecyclerView.getChildAdapterPosition(under) : RecyclerView.NO_POSITION;
                    if (position == RecyclerView.NO_POSITION || position > items.size()) {
                        position = items.size();
                    }
                    boolean atEnd = position == items.size();
                    items.add(position, toWorkoutScreen((Exercise) event.getLocalState()));
                    showHints(false);
                    onItemsChanged(atEnd);
                    return true;
                default:
                    return true;
            }
        }
    }

    /**
     * Posted by the screens load, sticky so that it reaches a fragment that was away meanwhile.
     */
    static class ScreensLoadedEvent {
        final String workoutId;
        final ArrayList<Trainer> screens;

        ScreensLoadedEvent(String workoutId, ArrayList<Trainer> screens) {
            this.workoutId = workoutId;
            this.screens = screens;
        }
    }
}
