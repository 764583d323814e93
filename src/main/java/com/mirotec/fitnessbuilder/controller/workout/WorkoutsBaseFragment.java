/*
 * Shows a searchable, filterable list of workouts, grouped under sticky headers, while leaving the
 * query, texts, grouping and click behaviour to subclasses. onCreate injects the task executor,
 * onCreateView inflates and binds the views, and onActivityCreated builds the adapter and starts
 * loader 0, whose cursor onCursorLoaded swaps in before updating the empty state. Typing in the
 * search view or coming back from the filter screen changes the SearchFilter (also stored on a
 * WorkoutsHubFragment parent) and restarts loader 0. Deleting counts the workout's active logs and
 * posts a sticky WorkoutUsage, which is handled on the main thread by showing a confirm dialog. A
 * confirmed delete runs a batch of mark-deleted operations and then starts sync, and executor
 * state events toggle a progress dialog.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.adapter.CursorRecyclerAdapter;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.ProgressDialogFragment;
import com.mirotec.fitnessbuilder.controller.builder.BuilderActivity;
import com.mirotec.fitnessbuilder.controller.builder.BuilderFragment;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.Client;
import com.mirotec.fitnessbuilder.model.SearchFilter;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.service.SyncService;
import com.mirotec.fitnessbuilder.task.ContentTask;
import com.mirotec.fitnessbuilder.util.DateFormatter;
import com.mirotec.fitnessbuilder.view.ForegroundTextView;
import com.mirotec.fitnessbuilder.view.FrescoImageView;
import com.mirotec.fitnessbuilder.view.GenderSwitch;
import com.mirotec.fitnessbuilder.view.ItemSpacingDecoration;
import com.mirotec.fitnessbuilder.view.RatingView;
import com.mirotec.fitnessbuilder.view.UnfocusableSearchView;

import java.util.ArrayList;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * As an AddWorkoutListener, this fragment receives onAddNewWorkout and onAddExistingWorkout, and
 * showWorkoutTypeDialog makes it the dialog's target fragment.
 */
public abstract class WorkoutsBaseFragment extends BaseFragment implements SearchView.OnQueryTextListener, LoaderManager.LoaderCallbacks, AddWorkoutDialog.AddWorkoutListener {

    /**
     * Injected in onCreate. It runs the log-count and batch-delete callbacks, and checkSyncState
     * reads its isRunning.
     */
    @Inject
    ContentTask executor;

    /**
     * These bound views are set by ButterKnife.bind in onCreateView and nulled in onDestroyView,
     * so they are usable only between those two calls.
     */
    @Bind(R.id.root_layout)
    View rootLayout;
    @Bind(R.id.no_workouts_text)
    TextView noWorkoutsTextView;
    @Bind(R.id.no_workouts_image)
    ImageView noWorkoutsImageView;
    @Bind(R.id.create_workout_button)
    TextView createWorkoutButton;
    @Bind(R.id.my_workouts_recycler)
    RecyclerView myWorkoutsRecyclerView;
    @Bind(R.id.gender_switch)
    GenderSwitch genderSwitch;
    @Bind(R.id.filter)
    ForegroundTextView filterButton;
    @Bind(R.id.ll_no_workouts)
    View layoutNoWorkouts;
    @Bind(R.id.filter_search_view)
    UnfocusableSearchView filterSearchView;

    @Bind(R.id.main_appbar)
    AppBarLayout appBarLayout;


    /**
     * Null until getWorkoutFilter first runs. When the parent is a WorkoutsHubFragment it comes
     * from the hub, otherwise it is a new SearchFilter local to this fragment.
     */
    protected SearchFilter workoutFilter;
    /**
     * Caches header views; onCursorLoaded clears the cache before each cursor swap so that headers
     * are rebuilt for the new rows.
     */
    private ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration stickyHeaderDecoration;
    protected WorkoutsAdapter adapter;


    abstract protected void initData();

    abstract protected Loader<Cursor> buildLoader();

    abstract protected String getScreenTitle();

    abstract protected boolean shouldShowMenu();

    abstract protected String getEmptyMessage();
    abstract protected String getEmptyButtonLabel();
    abstract protected String getEmptyFilteredMessage();
    abstract protected String getEmptyFilteredButtonLabel();

    abstract protected org.joda.time.LocalDateTime getStartDate();

    abstract protected Client getClient();

    abstract protected void onWorkoutClicked(WorkoutEntity workout);

    abstract protected boolean onWorkoutLongClicked(WorkoutEntity workout);

    abstract protected String getInUseMessage();

    abstract protected String getDeleteMessage(WorkoutEntity workout);

    /**
     * Takes an adapter position; bindGroupHeader shows the returned text in a sticky header.
     */
    abstract protected String getGroupTitle(int position);

    /**
     * Takes an adapter position. WorkoutsAdapter returns this value from getHeaderId(int).
     */
    abstract protected long getGroupId(int position);

    /**
     * Subclasses override this to hide the rating view in every row.
     */
    protected boolean shouldShowRating() {
        return true;
    }

    abstract public boolean isCreateButtonHidden();

    /**
     * Together with a search query, a true result counts as "filtered" when updateEmptyState picks
     * its message, its button label and the app bar state.
     */
    abstract protected boolean hasPrimaryFilter();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_my_workouts, container, false);
        // Must run before the next line, since filterSearchView is null until it is bound.
        ButterKnife.bind(this, view);
        filterSearchView.setOnQueryTextListener(this);
        // Menu items appear only if the subclass asks for them.
        setHasOptionsMenu(shouldShowMenu());

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection happens here so that executor is already set when onStart calls
        // checkSyncState.
        getAppComponent().inject(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData runs first, ahead of filter, adapter and loader setup.
        initData();
        workoutFilter = getWorkoutFilter();
        if (getScreenTitle() != null)
            this.getActionBarCompat().setTitle(getScreenTitle());

        adapter = new WorkoutsAdapter(getActivity());
        // The sticky decoration pulls header ids, header views and header binding from the
        // adapter, which hands them back to getGroupId, createGroupHeaderViewHolder and
        // getGroupTitle.
        stickyHeaderDecoration = new ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration(adapter);
        myWorkoutsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        myWorkoutsRecyclerView.addItemDecoration(new ItemSpacingDecoration(getActivity()));
        myWorkoutsRecyclerView.addItemDecoration(stickyHeaderDecoration);
        myWorkoutsRecyclerView.setAdapter(adapter);

        // The gender switch is always hidden on these screens.
        genderSwitch.setVisibility(View.GONE);

        updateFilterViews();

        // Loader id 0 is the one every restartLoader call here uses; initLoader reuses an existing
        // loader with that id rather than creating a second one.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 7772 is the request code passed in onFilterClick; a cancelled result or missing data
        // leaves the filter unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 7772 && data != null) {
            SearchFilter newFilter = data.getParcelableExtra("EXTRA_WORKOUT_FILTER");
            SearchFilter oldFilter = getWorkoutFilter();
            // copyFrom updates the existing filter object in place, so the workoutFilter field,
            // which is the same object, sees the new criteria without being reassigned.
            oldFilter.copyFrom(newFilter);

            saveFilter(oldFilter);
            // Only the filter button state is refreshed here; the search view text is left as it
            // is.
            filterButton.setSelected(isFilterActive());

            // Restarting makes buildLoader run again, so the query picks up the new filter.
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_client_workouts, menu);
        // colorMenuItemFragment tints the add item with the current color theme.
        colorTheme.colorMenuItemFragment(menu.findItem(R.id.menu_add), this);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The add item opens the workout-type dialog; any other item goes to the superclass.
        if (itemId == R.id.menu_add) {
            showWorkoutTypeDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this call the bound fields are null, so nothing may touch them until the next
        // onCreateView.
        ButterKnife.unbind(this);
    }

    /**
     * The binder calls this abstract method from the button's click listener, so each subclass
     * decides what the button does.
     */
    @OnClick(R.id.create_workout_button)
    abstract public void onCreateWorkoutButtonClick();

    @OnClick(R.id.filter)
    public void onFilterClick() {
        // The same 7772 is given to the filter screen and used as the request code that
        // onActivityResult matches.
        startActivityForResult(FilterWorkoutActivity.createIntent(getContext(), 7772, getWorkoutFilter()), 7772);
        transitionNext();
    }

    public void updateFilterViews() {
        // Puts the stored query back into the search view and marks the filter button as selected
        // when filters are active.
        filterSearchView.setQuery(workoutFilter.getQuery());
        filterButton.setSelected(isFilterActive());
    }

    public SearchFilter getWorkoutFilter() {
        // Lazily created, and later calls return the same object; saveFilter is what pushes
        // changes back to the hub.
        if (workoutFilter == null) {
            if (this.getParentFragment() != null && this.getParentFragment() instanceof WorkoutsHubFragment) {
                workoutFilter = ((WorkoutsHubFragment) getParentFragment()).getMyWorkoutFilter();
            } else {
                workoutFilter = new SearchFilter();
            }
        }
        return workoutFilter;
    }

    /**
     * When there is no WorkoutsHubFragment parent nothing is saved, and the filter lives only in
     * this fragment's field.
     */
    public void saveFilter(SearchFilter workoutFilter) {
        if (this.getParentFragment() != null && this.getParentFragment() instanceof WorkoutsHubFragment) {
            ((WorkoutsHubFragment) getParentFragment()).setMyWorkoutFilter(workoutFilter);
        }
    }

    public void showWorkoutTypeDialog() {
        AddWorkoutDialog dialog = new AddWorkoutDialog();
        // This fragment is set as the dialog's target; it implements AddWorkoutListener, whose two
        // add methods are below.
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager());
    }

    /**
     * hadPreviousItems is true when the adapter had rows before the swap. When the list is empty,
     * the app bar is expanded if a query or primary filter is set and collapsed if not; when rows
     * appear after an empty list with no filter, it is expanded; otherwise it is left as it is.
     * Example: an empty list, no query and no primary filter, then a cursor of 5 rows gives
     * hadPreviousItems false and hasWorkouts true, so the bar expands.
     */
    private void updateEmptyState(boolean hadPreviousItems, boolean hasWorkouts) {
        // set empty state text
        if (hasSearchQuery() || hasPrimaryFilter()) {
            noWorkoutsTextView.setText(getEmptyFilteredMessage());
            createWorkoutButton.setText(getEmptyFilteredButtonLabel());
        } else {
            noWorkoutsTextView.setText(getEmptyMessage());
            createWorkoutButton.setText(getEmptyButtonLabel());
        }

        // set visibility of views
        createWorkoutButton.setVisibility(isCreateButtonHidden() ? View.GONE : View.VISIBLE);
        // The empty-state layout and the list are shown one at a time, never both.
        layoutNoWorkouts.setVisibility(hasWorkouts ? View.GONE : View.VISIBLE);
        myWorkoutsRecyclerView.setVisibility(hasWorkouts ? View.VISIBLE : View.GONE);

        // expand/collapse app bar layout
        if (!hasWorkouts && (hasSearchQuery() || hasPrimaryFilter()))
            appBarLayout.setExpanded(true, false);
        else if (!hasWorkouts && !hasSearchQuery() && !hasPrimaryFilter())
            appBarLayout.setExpanded(false, false);
        else if (hasWorkouts && !hadPreviousItems && !hasSearchQuery() && !hasPrimaryFilter())
            appBarLayout.setExpanded(true, false);
    }

    private boolean hasSearchQuery() {
        // A query counts only when hasCriteria is true. Filter button selection uses hasFilters
        // instead, through isFilterActive.
        return workoutFilter != null && workoutFilter.hasCriteria();
    }

    private boolean isFilterActive() {
        return workoutFilter != null && workoutFilter.hasFilters();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // id and args are ignored; this fragment runs a single loader.
        return buildLoader();
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The callbacks use raw Loader types, so the result is cast to Cursor here.
        onCursorLoaded(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
        // Measured before changeCursor, so it reflects the old rows.
        boolean previouslyEmpty = adapter.getItemCount() == 0;
        stickyHeaderDecoration.clearHeaderCache();
        adapter.changeCursor(cursor);
        // The new cursor is expected to be non-null, because getCount is called on it directly.
        updateEmptyState(!previouslyEmpty, cursor.getCount() > 0);
    }

    protected boolean deleteFavorite(WorkoutEntity workout) {
        // count the logs of the workout and post the result as a sticky event
        executor.runWith(WorkoutItemCallback.create(workout));
        // Returns true so that callers using it as a long-click result mark the press as consumed.
        return true;
    }

    static void deleteWorkout(WorkoutEntity workout, Context context, ContentResolver resolver, EventBus bus) {
        // Counts the active log rows for the workout's serverId; try-with-resources closes the
        // cursor once it has been counted.
        try (Cursor cursor = Tables.workoutLogTable.selectActiveByWorkoutId(workout.serverId).query(resolver)) {
            // A sticky post is kept by the bus and delivered to subscribers that register later,
            // as well as to current ones.
            bus.postSticky(new WorkoutUsage(workout, cursor.getCount()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onStickyEvent(WorkoutUsage usage) {

        // The event is removed first so that a later registration does not deliver it again and
        // open a second dialog.
        eventBus.removeStickyEvent(usage);
        // A count of 0 gives the workout-specific delete message, and any other count gives the
        // in-use message; for example, count 3 shows getInUseMessage, but both dialogs still offer
        // Delete.
        String msg = usage.count == 0 ? getDeleteMessage(usage.workout) : getInUseMessage();
        showDeleteDialog(getString(R.string.delete_workout_dialog_title), msg, usage.workout);
    }


    protected boolean confirmDeleteFavorite(WorkoutEntity workout) {
        // The favorite path skips the log count and goes straight to the confirm dialog.
        showDeleteDialog(getString(R.string.delete_favorite_workout_dialog_title), getString(R.string.delete_favorite_workout_dialog_message), workout);
        return true;
    }

    private void showDeleteDialog(String title, String message, WorkoutEntity workout) {
        // The dialog is shown first and its buttons are colored afterwards. A null negative
        // listener just dismisses the dialog.
        colorTheme.colorDialogButtons(new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.delete, WorkoutDeleteClickListener.create(this, workout))
                .show());
    }

    /**
     * dialog and which are unused; only the fragment and the workout decide what gets deleted.
     */
    static void onDeleteConfirmed(WorkoutsBaseFragment fragment, WorkoutEntity workout, DialogInterface dialog, int which) {
        fragment.deleteWorkout(workout);
    }

    /**
     * The operation list is built on the calling thread, and executor then runs the batch
     * callback.
     */
    final void deleteWorkout(WorkoutEntity workout) {
        final ArrayList<ContentProviderOperation> operations = buildDeleteOperations(workout);
        executor.runWith(WorkoutBatchCallback.create(this, operations));
    }

    /**
     * Static, with every dependency passed in as an argument; it applies the batch, then starts
     * sync, then sleeps.
     */
    static void deleteWorkouts(WorkoutsBaseFragment fragment, ArrayList<ContentProviderOperation> operations, Context context, ContentResolver resolver, EventBus bus) {
        try {
            // Operations go to the DBProvider authority in list order. A failure is logged and
            // swallowed, and sync still starts afterwards.
            resolver.applyBatch("com.mirotec.fitnessbuilder.db.DBProvider", operations);
        } catch (Exception exception) {
            timber.log.Timber.e(exception, exception.getMessage());
        }
        SyncService.start(context);
        try {
            // Blocks the calling thread for one second after sync is started, before returning.
            Thread.sleep(1000L);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContentTask.State state) {
        checkSyncState();
    }

    @Override
    public void onStart() {
        // Runs before super.onStart so that the progress dialog matches executor as soon as the
        // screen returns.
        checkSyncState();
        super.onStart();
    }

    private void checkSyncState() {
        // The progress dialog is visible exactly while executor reports that it is running.
        ProgressDialogFragment.setProgressVisible(getFragmentManager(), executor.isRunning());
    }

    public ArrayList<ContentProviderOperation> buildDeleteOperations(WorkoutEntity workout) {
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // All three operations are keyed by workout.serverId; history reps, then logs, then the
        // workout row itself are marked.
        operations.add(Tables.historyRepsTable.markDeletedForLog(workout.serverId).build());
        operations.add(Tables.workoutLogTable.markWorkoutForDeletion(workout.serverId).build());
        operations.add(Tables.workoutTable.markDeletedByServerId(workout.serverId).build());
        return operations;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        applySearchQuery(query);
        // Returning false leaves SearchView to perform its default submit action.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Each text change saves the query and restarts the loader, so the list follows every
        // keystroke.
        applySearchQuery(query);
        return false;
    }

    public void applySearchQuery(String query) {
        // Makes sure a filter object exists even if this runs before onActivityCreated.
        workoutFilter = getWorkoutFilter();
        workoutFilter.setQuery(query);
        saveFilter(workoutFilter);
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public void onAddNewWorkout() {
        // Opens the builder in NEW_FOR_CLIENT mode for getClient(), passing null for its third
        // argument.
        startActivity(BuilderActivity.createIntent(getActivity(), BuilderFragment.BuilderType.NEW_FOR_CLIENT, null, getClient()));
        transitionNext();
    }

    @Override
    public void onAddExistingWorkout() {
        // getStartDate from the subclass goes to the add screen together with the client.
        startActivity(AddWorkoutActivity.createIntent(getActivity(),
                getClient(), AddWorkoutActivity.WorkoutAddType.ADD_FOR_CLIENT, getStartDate()));
        transitionNext();
    }

    /**
     * Row adapter. The StickyHeaderAdapter overrides hand group header creation, header binding and group ids
     * over to the enclosing fragment.
     */
    public class WorkoutsAdapter extends CursorRecyclerAdapter implements ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter {

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            // The sticky decoration calls this to create header views; creation is delegated to
            // createGroupHeaderViewHolder.
            return createGroupHeaderViewHolder(parent);
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because header holders come only from onCreateHeaderViewHolder.
            bindGroupHeader((ViewHolderGroupHeader) holder, position);
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
            // The cast holds because onCreateViewHolder only creates ViewHolder instances.
            bindWorkout((ViewHolder) holder, cursor);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is ignored, since every row uses the same layout.
            return createItemViewHolder(parent, viewType);
        }

        public WorkoutsAdapter(Context context) {
            // Starts without a cursor; onCursorLoaded supplies one through changeCursor.
            super(context, null);
        }

        public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(inflater.inflate(R.layout.item_my_workout, parent, false));
        }

        public void bindWorkout(ViewHolder holder, Cursor cursor) {
            WorkoutEntity workout = Tables.workoutDao.fromCursor(cursor);
            // The row's tag carries its WorkoutEntity, which the click handlers read back from the
            // view.
            holder.itemView.setTag(workout);
            // Stays null for a SYSTEM workout without a program or product, in which case the row
            // gets a null image URL.
            String imageUrl = null;

            holder.tvProgramName.setVisibility(workout.type == WorkoutEntity.WorkoutType.SYSTEM ? View.VISIBLE : View.GONE);
            holder.tvWorkoutName.setVisibility(workout.type == WorkoutEntity.WorkoutType.SYSTEM ? View.VISIBLE : View.GONE);

            // SYSTEM with a multi-program product shows program and workout names and the splash
            // image. SYSTEM with a single-program product shows the workout name in tvProgramName
            // and the product icon. SYSTEM without a program or product shows only the workout
            // name. Any other type uses the first exercise's avatar.
            if (workout.type == WorkoutEntity.WorkoutType.SYSTEM) {
                if (workout.program != null && workout.program.product != null) {
                    // when the program is owned, show the schedule name and image
                    if (workout.program.product.hasMultiplePrograms()) {
                        holder.tvProgramName.setText(workout.program.name);
                        holder.tvWorkoutName.setText(workout.name);
                        holder.tvWorkoutName.setVisibility(View.VISIBLE);
                    } else {
                        // otherwise show just the workout title and the program image
                        holder.tvProgramName.setText(workout.name);
                        holder.tvWorkoutName.setVisibility(View.GONE);
                    }
                    // The image follows the same multi-program test as the texts: the program's
                    // splash image when there are several programs, the product icon otherwise.
                    imageUrl = (workout.program.product.hasMultiplePrograms() ? workout.program.splashImage : workout.program.product.iconImage).getImageUrl();
                    holder.nameTextView.setText(workout.program.product.name);
                } else {
                    holder.tvProgramName.setVisibility(View.GONE);
                    holder.tvWorkoutName.setVisibility(View.GONE);
                    holder.nameTextView.setText(workout.name);
                }
            } else {
                // Needs at least one exercise, since get(0) throws on an empty list. The avatar
                // path depends on the logged-in user and that exercise's gender.
                imageUrl = workout.exercises.get(0).avatar.resolveImagePath(getLoggedUser(), workout.exercises.get(0).getGender());
                holder.nameTextView.setText(workout.name);
            }

            holder.imageView.setImageUrl(imageUrl);

            // Without a last-log date the date line is hidden, which also affects the gravity
            // chosen below.
            if (workout.lastWorkoutLogDate != null) {
                holder.workoutDate.setVisibility(View.VISIBLE);
                org.joda.time.format.DateTimeFormatter formatter = DateFormatter.getMediumDateFormatter();
                holder.workoutDate.setText(getString(R.string.workout_last_performed, workout.lastWorkoutLogDate.toString(formatter)));
            } else {
                holder.workoutDate.setVisibility(View.GONE);
            }

            // BOTTOM when a date or program line is showing, CENTER_VERTICAL otherwise; a
            // non-SYSTEM workout that has never been logged gets a centered name.
            holder.nameTextView.setGravity(holder.workoutDate.getVisibility() == View.VISIBLE || holder.tvProgramName.getVisibility() == View.VISIBLE ? Gravity.BOTTOM : Gravity.CENTER_VERTICAL);

            // The favorite icon is tinted on every bind, whether or not it is then shown.
            colorTheme.tintWithPrimary(holder.imgFavorite.getDrawable());
            // Needs a non-empty favorite id, and then either no client or a client whose serverId
            // equals workout.clientId. && binds tighter than ||.
            holder.imgFavorite.setVisibility(!TextUtils.isEmpty(workout.favorite.entityServerId) && getClient() == null || !TextUtils.isEmpty(workout.favorite.entityServerId) && getClient() != null && getClient().serverId.equals(workout.clientId) ? View.VISIBLE : View.GONE);

            // The rating value is still set when the view is hidden.
            holder.ratingView.setVisibility(shouldShowRating() ? View.VISIBLE : View.GONE);
            holder.ratingView.setRating(workout.rating);
        }

        @Override
        public long getHeaderId(int position) {
            // The sticky decoration puts adjacent rows with equal ids under one header, so the
            // subclass groups rows by returning the same id for them.
            return getGroupId(position);
        }

        public ViewHolderGroupHeader createGroupHeaderViewHolder(ViewGroup parent) {
            return new ViewHolderGroupHeader(inflater.inflate(R.layout.item_recycler_group_header, parent, false));
        }

        public void bindGroupHeader(ViewHolderGroupHeader viewholder, int position) {
            viewholder.titleTextView.setText(getGroupTitle(position));
        }

        /**
         * The whole row is the click target; each handler reads the row's WorkoutEntity back from
         * the tag set in bindWorkout.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

            @Bind(R.id.name_text)
            TextView nameTextView;
            @Bind(R.id.image)
            FrescoImageView imageView;
            @Bind(R.id.workout_date)
            TextView workoutDate;
            @Bind(R.id.rating_view)
            RatingView ratingView;
            @Bind(R.id.program_name)
            TextView tvProgramName;
            @Bind(R.id.workout_name)
            TextView tvWorkoutName;
            @Bind(R.id.img_favorite)
            ImageView imgFavorite;

            public ViewHolder(View view) {
                super(view);
                // The fields are bound before the listeners are attached.
                ButterKnife.bind(this, view);
                view.setOnClickListener(this);
                view.setOnLongClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The subclass handles the click first, then transitionNext runs.
                onWorkoutClicked((WorkoutEntity) v.getTag());
                transitionNext();
            }

            @Override
            public boolean onLongClick(View v) {
                // The subclass's return value decides whether the long press is consumed.
                return onWorkoutLongClicked((WorkoutEntity) v.getTag());
            }
        }

        public class ViewHolderGroupHeader extends RecyclerView.ViewHolder {

            @Bind(R.id.title_text)
            TextView titleTextView;

            public ViewHolderGroupHeader(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

    }

    /**
     * Carries a workout and its count of active logs from the counting step to onStickyEvent as
     * one sticky event.
     */
    private static class WorkoutUsage {
        public final WorkoutEntity workout;
        public final int count;

        public WorkoutUsage(WorkoutEntity workout, int count) {
            this.workout = workout;
            this.count = count;
        }
    }
}
