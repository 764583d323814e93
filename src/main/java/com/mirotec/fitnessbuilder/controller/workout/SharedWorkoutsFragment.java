/*
 * Runs a screen of shared and received workouts fed by two cursor loaders that run one after the
 * other. A search field and a filter screen narrow both queries through one SearchFilter. Loader 0
 * fills adapter cursor 0 and then restarts loader 1, whose result fills cursor 1 and picks between
 * the list, the no-match panel and the no-workouts refresh panel. A tap on a shared row queues an
 * unlock whose progress is animated in the row, while a tap on a received row opens it. A long
 * press counts the workout's logs through eventQueue and posts a sticky event that raises a delete
 * confirmation. Confirmed deletes return through the event bus as content provider updates
 * followed by a sync.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.UserPreferences;
import com.mirotec.fitnessbuilder.adapter.MultiCursorAdapter;
import com.mirotec.fitnessbuilder.api.ApiCommands;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.MessageDialogFragment;
import com.mirotec.fitnessbuilder.controller.ProgressDialogFragment;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.ExerciseLog;
import com.mirotec.fitnessbuilder.model.SearchFilter;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.Client;
import com.mirotec.fitnessbuilder.service.SyncService;
import com.mirotec.fitnessbuilder.sync.SyncProgress;
import com.mirotec.fitnessbuilder.task.ContentTask;
import com.mirotec.fitnessbuilder.task.ToggleTask;
import com.mirotec.fitnessbuilder.util.DateFormatter;
import com.mirotec.fitnessbuilder.util.NetworkUtils;
import com.mirotec.fitnessbuilder.view.DownloadProgressView;
import com.mirotec.fitnessbuilder.view.ForegroundTextView;
import com.mirotec.fitnessbuilder.view.FrescoImageView;
import com.mirotec.fitnessbuilder.view.GenderSwitch;
import com.mirotec.fitnessbuilder.view.ItemSpacingDecoration;
import com.mirotec.fitnessbuilder.view.RatingView;
import com.mirotec.fitnessbuilder.view.UnfocusableSearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows two groups in one list: shared workouts (cursor 0, rows read as ExerciseLog) and received
 * workouts (cursor 1, rows read as WorkoutEntity), each under its own group header. When the parent is
 * a WorkoutsHubFragment, the search filter is kept in step with it.
 */
public class SharedWorkoutsFragment extends BaseFragment implements SearchView.OnQueryTextListener, LoaderManager.LoaderCallbacks<Cursor>, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Returned by getFragmentTag.
     */
    public final static String className = SharedWorkoutsFragment.class.getName();
    /**
     * Shared by every row binding; passed to formatFor for shared rows and to formatSenderLabel
     * for received rows.
     */
    private final static org.joda.time.format.DateTimeFormatter dateFormatter = DateFormatter.getDateFormatter();

    /**
     * Request code for the filter screen; it is also passed into that screen's intent, and
     * onActivityResult acts only on results carrying it.
     */
    private static final int FILTER_REQUEST = 7773 ;

    @Bind(R.id.root_layout)
    View rootLayout ;

    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout ;

    /**
     * Second swipe container, visible instead of workoutsCoordinatorLayout when setWorkoutsVisible
     * gets false; every spinner update in this class sets both containers together.
     */
    @Bind(R.id.refresh_layout_no_workouts)
    SwipeRefreshLayout refreshLayoutNoWorkouts ;

    @Bind(R.id.workouts_coordinator)
    CoordinatorLayout workoutsCoordinatorLayout ;

    @Bind(R.id.main_appbar)
    AppBarLayout appBarLayout ;

    @Bind(R.id.no_workouts_text)
    TextView noWorkoutsTextView ;

    @Bind(R.id.no_workouts_image)
    ImageView noWorkoutsImageView ;

    /**
     * Panel that showEmptyState swaps in for the recycler when the filter has criteria but both
     * groups came back empty.
     */
    @Bind(R.id.ll_no_workouts)
    View llNoWorkoutMatch ;

    @Bind(R.id.update_workouts_button)
    View updateWorkoutsButton ;

    @Bind(R.id.workouts_recycler)
    RecyclerView workoutsRecyclerView ;

    @Bind(R.id.gender_switch)
    GenderSwitch genderSwitch ;

    @Bind(R.id.filter)
    ForegroundTextView filterButton ;

    @Bind(R.id.filter_search_view)
    UnfocusableSearchView filterSearchView ;

    /**
     * Obtained from a WorkoutsHubFragment parent by getWorkoutFilter and handed back with
     * sendFilterToHub after each change; both loaders query with it.
     */
    public SearchFilter workoutFilter ;

    private ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration headerDecoration ;

    @Inject
    ApiCommands workoutApi ;

    /**
     * Runs unlock calls under string keys; isRunning on the same key drives each shared row's
     * progress bar.
     */
    @Inject
    ToggleTask taskQueue ;

    /**
     * Read here only for the last sync status in updateRefreshing.
     */
    @Inject
    UserPreferences syncManager ;

    /**
     * Runs the log count and the delete work with a context, content resolver and bus, and its
     * isRunning state drives the progress dialog.
     */
    @Inject
    ContentTask eventQueue ;

    private WorkoutsAdapter adapter ;
    /**
     * Total rows across both groups. Loader 0 resets it and loader 1 sets it to the sum of both
     * groups, so it is complete only after loader 1 has finished.
     */
    private int workoutCount = 0 ;

    public SearchFilter getWorkoutFilter() {
        // Looks up the parent's filter only while the field is null, so a filter found once is
        // kept; without a WorkoutsHubFragment parent it returns null.
        if( workoutFilter == null && getParentFragment() != null && getParentFragment() instanceof WorkoutsHubFragment ) {
            workoutFilter = ((WorkoutsHubFragment) getParentFragment()).getReceivedWorkoutFilter() ;
        }
        return workoutFilter ;
    }

    /**
     * Stores client, add type and selected date under the keys that openWorkout and bindWorkout
     * read back; a null client is what lets bindWorkout show the favorite icon.
     */
    public static SharedWorkoutsFragment newInstance(Client client, AddWorkoutActivity.WorkoutAddType workoutAddType, org.joda.time.LocalDateTime selectedDate ) {
        SharedWorkoutsFragment result = new SharedWorkoutsFragment() ;
        Bundle args = new Bundle() ;
        args.putParcelable( "client", client ) ;
        args.putSerializable( "workout_add_type", workoutAddType ) ;
        args.putSerializable( "selected_date", selectedDate ) ;
        result.setArguments( args ) ;
        return result ;
    }

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState ) ;
        // Injection happens here, before onCreateView, onActivityCreated and onStart use the
        // injected fields.
        getAppComponent().inject( this ) ;
    }

    @Override
    @Nullable
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState ) {
        View result = inflater.inflate( R.layout.fragment_shared_workouts, container, false ) ;
        ButterKnife.bind( this, result ) ;
        // Must come after ButterKnife.bind, since filterSearchView is null until the binder has
        // run.
        filterSearchView.setOnQueryTextListener( this ) ;
        return result ;
    }

    @Override
    public void onActivityCreated( @Nullable Bundle savedInstanceState ) {
        super.onActivityCreated( savedInstanceState ) ;
        // Must run before the loader starts, because onCreateLoader passes workoutFilter into both
        // queries.
        workoutFilter = getWorkoutFilter() ;
        adapter = new WorkoutsAdapter( getActivity() ) ;
        // Built on the adapter, which supplies the StickyHeaderAdapter callbacks, so the adapter must
        // exist first.
        headerDecoration = new ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration( adapter ) ;
        workoutsRecyclerView.setLayoutManager( new LinearLayoutManager( getActivity() ) ) ;
        workoutsRecyclerView.addItemDecoration( new ItemSpacingDecoration( getActivity() ) ) ;
        workoutsRecyclerView.addItemDecoration( headerDecoration ) ;
        workoutsRecyclerView.setAdapter( adapter ) ;
        refreshLayout.setColorSchemeColors( colorTheme.getPrimaryColor() ) ;
        // Both swipe containers call onRefresh, so the gesture on either one starts SyncService.
        refreshLayout.setOnRefreshListener( this ) ;
        refreshLayoutNoWorkouts.setColorSchemeColors( colorTheme.getPrimaryColor() ) ;
        refreshLayoutNoWorkouts.setOnRefreshListener( this ) ;
        genderSwitch.setVisibility(View.GONE );
        // The filter icon is shown as selected while the filter has any filters set.
        filterButton.setSelected( isFilterActive() ) ;
        filterSearchView.setQuery( workoutFilter.getQuery() ) ;
        // initLoader reuses an existing loader 0 if one is already present in the LoaderManager
        // instead of querying again.
        getLoaderManager().initLoader( 0, null, this ) ;
    }

    @OnClick( R.id.filter )
    public void onFilterClick() {
        // Passes the current filter and the request code into the filter screen's intent.
        startActivityForResult( FilterWorkoutActivity.createIntent( getContext(), FILTER_REQUEST, getWorkoutFilter() ), FILTER_REQUEST ) ;
        transitionNext();
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data ) ;
        // Results other than RESULT_OK, other request codes and a null intent are all ignored.
        if( resultCode == Activity.RESULT_OK ) {
            switch( requestCode ) {
                case FILTER_REQUEST:
                    if( data != null ) {
                        SearchFilter filter = data.getParcelableExtra( "EXTRA_WORKOUT_FILTER" ) ;
                        workoutFilter = getWorkoutFilter() ;
                        // Copies the returned settings into the current filter object instead of
                        // replacing the reference.
                        workoutFilter.copyFrom( filter ) ;
                        sendFilterToHub(workoutFilter);
                        filterButton.setSelected( isFilterActive() ) ;
                        reloadWorkouts() ;
                    }
                    break ;
            }
        }
    }

    /**
     * Restarting loader 0 is enough to reload both groups, because handleCursorLoaded restarts
     * loader 1 once loader 0 finishes.
     */
    public void reloadWorkouts() {
        getLoaderManager().restartLoader( 0, null, this ) ;
    }

    @Override
    public void onResume() {
        super.onResume() ;
        // Spinners start from the last stored sync status rather than waiting for the next
        // SyncProgress event.
        updateRefreshing() ;
        // Asks for a sync by posting on the bus, unlike onRefresh, which starts SyncService
        // directly.
        eventBus.post(new SyncService.SyncRequestEvent()) ;
    }

    private void updateRefreshing() {
        SyncProgress syncEvent = syncManager.getLastSyncStatusEvent();
        // A null event or a null status both count as not running, and a running sync shows no
        // spinner while the network is unavailable.
        boolean showProgress = syncEvent != null && syncEvent.status != null && syncEvent.status.isRunning && NetworkUtils.isNetworkAvailable( getActivity() ) ;

        refreshLayout.setRefreshing( showProgress ) ;
        refreshLayoutNoWorkouts.setRefreshing( showProgress );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView() ;
        // Nulls every bound view field through the ViewBinder, so no view field may be used after
        // this.
        ButterKnife.unbind( this ) ;
    }

    @Override
    public String getFragmentTag() {
        return className ;
    }

    private void setWorkoutsVisible(boolean isVisible ) {
        // The coordinator holding the list and the second refresh layout are always set to
        // opposite visibilities.
        workoutsCoordinatorLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE );
        refreshLayoutNoWorkouts.setVisibility(isVisible ? View.GONE : View.VISIBLE );
        // Every visibility change also posts a sync request.
        eventBus.post(new SyncService.SyncRequestEvent()) ;
    }

    /**
     * hasFilters drives only the filter icon state.
     */
    private boolean isFilterActive() {
        return workoutFilter != null && workoutFilter.hasFilters() ;
    }

    /**
     * hasCriteria decides the empty-state choices in handleCursorLoaded and changeCursor; both
     * helpers are false when the filter is null.
     */
    private boolean hasSearchQuery() {
        return workoutFilter != null && workoutFilter.hasCriteria() ;
    }

    // Loader 0 loads the shared workouts, loader 1 the received ones; the second starts when the first has finished.
    @Override
    public Loader<Cursor> onCreateLoader( int id, Bundle args ) {
        switch( id ) {
            case 0:
                return Tables.sharedWorkoutDao.getSearchQuery( workoutFilter ).createLoader( getActivity() ) ;
            case 1:
                return Tables.workoutDao.queryRecentWorkouts( workoutFilter ).createLoader( getActivity() ) ;
        }
        // Any id other than 0 or 1 gets no loader.
        return null ;
    }

    @Override
    public void onLoadFinished( Loader<Cursor> loader, Cursor data ) {
        handleCursorLoaded( loader, data ) ;
    }

    @Override
    public void onLoaderReset( Loader<Cursor> loader ) {

    }

    public void handleCursorLoaded( Loader<Cursor> loader, Cursor data ) {
        switch( loader.getId() ) {
            case 0:
                adapter.changeCursor( 0, data ) ;
                workoutCount = data.getCount() ;
                // restartLoader rather than initLoader, so loader 1 runs the received query again
                // with the current filter each time.
                getLoaderManager().restartLoader( 1, null, this ) ;
                break ;
            case 1:
                adapter.changeCursor( 1, data ) ;
                // Cursor 0 is read back from the adapter; if it is null it counts as 0.
                Cursor sharedCursor = adapter.getCursor( 0 ) ;
                workoutCount = ( sharedCursor != null ? sharedCursor.getCount() : 0 ) + data.getCount() ;
                // Example: 3 shared and 0 received rows under a query give workoutCount 3 and keep
                // the list; 0 and 0 under a query show the no-match panel; 0 and 0 with no
                // criteria keep the list visible.
                boolean hasNoResults = hasSearchQuery() && workoutCount == 0 ;
                // Passing false here also restores the list after an earlier empty result.
                showEmptyState( hasNoResults ) ;
                break ;
        }
    }

    private void showEmptyState( boolean isEmpty ) {
        if( isEmpty ) {
            // The app bar is expanded at once, without animation, only when going empty; showing
            // results leaves its state alone.
            appBarLayout.setExpanded( true, false );
        }
        workoutsRecyclerView.setVisibility( isEmpty ? View.GONE : View.VISIBLE ) ;
        llNoWorkoutMatch.setVisibility( isEmpty ? View.VISIBLE : View.GONE ) ;
    }

    @OnClick( R.id.update_workouts_button )
    public void onUpdateWorkoutsButtonClick() {
        // Takes the same path as a swipe-to-refresh.
        onRefresh() ;
    }

    @Override
    public void onRefresh() {
        // Both spinners are forced on right away; later SyncProgress events set them from the real
        // sync status.
        refreshLayout.setRefreshing( true ) ;
        refreshLayoutNoWorkouts.setRefreshing( true );
        SyncService.start( getActivity() ) ;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent( SyncProgress event ) {
        // Same rule as updateRefreshing, applied to the live event.
        boolean showProgress = event != null && event.status != null && event.status.isRunning && NetworkUtils.isNetworkAvailable( getActivity() ) ;

        refreshLayout.setRefreshing( showProgress );
        refreshLayoutNoWorkouts.setRefreshing( showProgress );
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent( ApiCommands.WorkoutUnlocked event ) {
        // Marks the workout as downloading, so the row's next bind switches from the 0 to 80 stage
        // to the run to 100; notifyDataSetChanged rebinds every row.
        adapter.downloadingIds.add( event.workoutId ) ;
        adapter.notifyDataSetChanged() ;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent( ApiCommands.ApiError event ) {
        // Any ApiError shows the unlock-no-internet message, whatever call failed.
        MessageDialogFragment.newInstance( 0, null, getString( R.string.shared_workouts_unlock_no_internet ), R.string.ok ).show( getChildFragmentManager() ) ;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent( ContentTask.State state ) {
        showPendingDialog() ;
    }

    @Override
    public void onStart() {
        // Shows or hides the progress dialog from eventQueue.isRunning(); it is refreshed
        // again on every ContentTask.State event.
        showPendingDialog() ;
        super.onStart() ;
    }

    private void showPendingDialog() {
        // Uses getFragmentManager, the manager this fragment belongs to, not the child manager
        // that the ApiError dialog uses.
        ProgressDialogFragment.setProgressVisible( getFragmentManager(), eventQueue.isRunning() ) ;
    }

    @Override
    public boolean onQueryTextSubmit( String query ) {
        applySearchQuery( query ) ;
        // Returning false leaves the SearchView's default handling in place; submit and each text
        // change both reload.
        return false;
    }

    @Override
    public boolean onQueryTextChange( String newText ) {
        applySearchQuery( newText ) ;
        return false;
    }

    private void applySearchQuery( String query ) {
        // Hides the no-match panel before the reload; the loader chain shows it again if the new
        // query matches nothing.
        showEmptyState( false ) ;
        workoutFilter = getWorkoutFilter() ;
        workoutFilter.setQuery( query ) ;
        sendFilterToHub(workoutFilter);
        // Restarts from loader 0 so both groups are queried again.
        getLoaderManager().restartLoader( 0, null, SharedWorkoutsFragment.this ) ;
    }

    private void unlockSharedWorkout( ExerciseLog action ) {
        // The task key "unlock_shared_workout" + name must match the key bindSharedWorkout checks
        // with isRunning. Rebinding right away starts the row's progress animation.
        taskQueue.execute( () -> workoutApi.unlockSharedWorkout( action.serverId ), "unlock_shared_workout" + action.serverId ) ;
        adapter.notifyDataSetChanged() ;
    }

    private void openWorkout( WorkoutEntity workout ) {
        // Reads back the three arguments that newInstance stored and passes them on unchanged to
        // the workout screen.
        startActivity( WorkoutActivity.createIntent( getActivity(), workout, (Client) getArguments().getParcelable( "client" ),
                (AddWorkoutActivity.WorkoutAddType) getArguments().getSerializable( "workout_add_type" ),
                (org.joda.time.LocalDateTime) getArguments().getSerializable( "selected_date" ) ) ) ;
        transitionNext();
    }

    /**
     * Confirmation payload for a received row; it travels inside WorkoutCountEvent and, once
     * posted back, triggers the batch delete below.
     */
    private static class WorkoutDeleteRequest {
        public final WorkoutEntity workout ;

        public WorkoutDeleteRequest( WorkoutEntity workout ) {
            this.workout = workout ;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onStickyEvent( WorkoutCountEvent eventCount ) {
        // Removing the sticky event first keeps the dialog to one showing, since a subscriber
        // registering later would otherwise receive the event again.
        eventBus.removeStickyEvent( eventCount ) ;

        // Zero counted logs select the plain message; this is always the case for shared rows,
        // which pass a null workout. One or more logs select the with-log message.
        int messageId = eventCount.count == 0 ? R.string.delete_workout_dialog_message : R.string.delete_workout_with_log_dialog_message ;
        String dialogMessage = getString( messageId ) ;
        // Only the Delete button posts the payload back to the bus, where the onEvent for its type
        // performs the delete; Cancel does nothing.
        AlertDialog dialog = new AlertDialog.Builder( getActivity() )
                .setTitle( R.string.delete_workout_dialog_title )
                .setMessage( dialogMessage )
                .setNegativeButton( R.string.cancel, null )
                .setPositiveButton( R.string.delete, ( dialogInterface, which ) -> eventBus.post( eventCount.payload ) )
                .show() ;
        colorTheme.colorDialogButtons( dialog ) ;
    }

    /**
     * Carries the log count plus the request to run if confirmed; payload is a
     * WorkoutDeleteRequest or a SharedWorkoutDeleteRequest.
     */
    static class WorkoutCountEvent {
        public final int count ;
        public final Object payload ;

        public WorkoutCountEvent( int count, Object payload ) {
            this.count = count ;
            this.payload = payload ;
        }
    }

    // Counts the workout's logs in the background and posts the result as a sticky event.
    private void requestDeleteWorkout( WorkoutEntity workout, Object payload ) {
        // runWith hands the lambda a context, a resolver and a bus; the count is posted on that
        // bus.
        eventQueue.runWith( ( context, resolver, bus ) -> {
            int count ;
            // A null workout skips the query and counts 0.
            if( workout != null ) {
                // try-with-resources closes the cursor after counting; only active logs with the
                // workout's serverId are counted.
                try( Cursor cursor = Tables.workoutLogTable.selectActiveByWorkoutId( workout.serverId ).query( resolver ) ) {
                    count = cursor.getCount() ;
                }
            }
            else {
                count = 0 ;
            }
            // postSticky keeps the event for a subscriber that registers later, and onStickyEvent
            // removes it once handled.
            bus.postSticky( new WorkoutCountEvent( count, payload ) ) ;
        } ) ;
    }

    private void deleteSharedWorkout( ExerciseLog getAction ) {
        requestDeleteWorkout( null, new SharedWorkoutDeleteRequest( getAction ) ) ;
    }

    /**
     * Confirmation payload for a shared row; handled by the onEvent below it.
     */
    static class SharedWorkoutDeleteRequest {
        public final ExerciseLog sharedWorkout ;

        public SharedWorkoutDeleteRequest( ExerciseLog sharedWorkout ) {
            this.sharedWorkout = sharedWorkout ;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent( SharedWorkoutDeleteRequest request ) {
        eventQueue.runWith( ( context, resolver, bus ) -> {
            // Marks the sharedWorkoutDao row keyed by name deleted, then starts a sync.
            Tables.sharedWorkoutDao.getMarkDeletedUpdate( request.sharedWorkout.serverId ).update( resolver ) ;
            SyncService.start( context ) ;
        } ) ;
    }

    private void deleteWorkout( WorkoutEntity workout ) {
        requestDeleteWorkout( workout, new WorkoutDeleteRequest( workout ) ) ;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent( WorkoutDeleteRequest deleteRequest ) {
        // The three operations are built on the main thread, as the Subscribe mode requires, but
        // are applied inside eventQueue; all three key on the same workout serverId.
        ArrayList<ContentProviderOperation> bulkActions = new ArrayList<ContentProviderOperation>() ;
        bulkActions.add( Tables.historyRepsTable.markDeletedForLog(deleteRequest.workout.serverId ).build() ) ;
        bulkActions.add( Tables.workoutLogTable.markWorkoutForDeletion(deleteRequest.workout.serverId).build() ) ;
        bulkActions.add( Tables.workoutTable.markDeletedByServerId(deleteRequest.workout.serverId ).build() ) ;
        eventQueue.runWith( ( context, resolver, bus ) -> {
            try {
                // applyBatch sends all three operations to the provider in a single call.
                resolver.applyBatch( "com.mirotec.fitnessbuilder.db.DBProvider", bulkActions ) ;
            }
            catch( Exception exception ) {
                // A failed batch is passed to Timber.e with its message; the sync below still
                // starts.
                timber.log.Timber.e( exception, exception.getMessage() ) ;
            }
            SyncService.start( context ) ;
        } );
    }

    /**
     * A two-cursor adapter whose rows all share one layout. Each row's tag holds its parsed model,
     * so the click handlers tell a shared row from a received one by its type. It also serves as
     * the StickyHeaderAdapter, giving each cursor index one header.
     */
    public class WorkoutsAdapter extends MultiCursorAdapter implements ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter, View.OnClickListener, View.OnLongClickListener {
        /**
         * Animators for the 0 to 80 stage, one per pending unlock, keyed by serverId so they
         * survive rebinds.
         */
        private Map<String, DownloadProgressView.ProgressAnimator> queuedAnimations = new HashMap<String, DownloadProgressView.ProgressAnimator>() ;
        /**
         * Animators for the run to 100, started once the id is in downloadingIds, keyed by
         * serverId.
         */
        private Map<String, DownloadProgressView.ProgressAnimator> runningAnimations = new HashMap<String, DownloadProgressView.ProgressAnimator>() ;
        /**
         * Ids reported by WorkoutUnlocked; bindSharedWorkout uses membership here to pick the
         * second animation stage.
         */
        private Set<String> downloadingIds = new HashSet<String>() ;

        public WorkoutsAdapter( Context context ) {
            super( context, 2 ) ;
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder( ViewGroup parent, int viewType ) {
            // Every item uses the same row holder whatever the viewType.
            return createWorkoutHolder( parent, viewType ) ;
        }

        @Override
        public void bindItemView( RecyclerView.ViewHolder holder, Cursor cursor, int index ) {
            bindCursorItem( (ViewHolder) holder, cursor, index ) ;
        }

        public ViewHolder createWorkoutHolder( ViewGroup parent, int viewType ) {
            View root = inflater.inflate( R.layout.item_shared_workout, parent, false ) ;
            ViewHolder holder = new ViewHolder( root ) ;
            // The adapter itself is the click and long-click listener for every row; the row's tag
            // decides what happens.
            holder.itemView.setOnClickListener( this );
            holder.itemView.setOnLongClickListener( this ) ;
            return holder ;
        }

        public void bindCursorItem( ViewHolder holder, Cursor cursor, int index ) {
            // The index is the cursor the row comes from: 0 is parsed as an ExerciseLog, 1 as a
            // WorkoutEntity.
            switch( index ) {
                case 0:
                    ExerciseLog getAction = Tables.sharedWorkoutDao.fromCursor( cursor ) ;
                    bindSharedWorkout( holder, getAction ) ;
                    break ;
                case 1:
                    WorkoutEntity workout = Tables.workoutDao.fromCursor( cursor ) ;
                    bindWorkout( holder, workout ) ;
                    break ;
            }
        }

        @Override
        public void changeCursor( int index, Cursor cursor ) {
            super.changeCursor( index, cursor ) ;
            // Only a change to cursor 1 decides list visibility, so the choice sees both groups.
            if( index == 1 ) {
                // Example: 0 rows and no criteria show the no-workouts refresh layout; 0 rows with
                // a query keep the coordinator visible.
                setWorkoutsVisible(getItemCount() > 0 || hasSearchQuery());
            }
            // The decoration caches header views, so counts would go stale without clearing the
            // cache on every cursor change.
            headerDecoration.clearHeaderCache() ;
        }

        private void bindSharedWorkout( ViewHolder holder, ExerciseLog getAction ) {
            holder.itemView.setTag( getAction ) ;
            holder.nameTextView.setText( getAction.name ) ;
            holder.senderTextView.setText( getAction.formatFor( dateFormatter ) );
            // Holders are reused, so every bind sets this: shared rows show the progress bar and
            // bindWorkout hides it.
            holder.downloadProgressView.setVisibility( View.VISIBLE );
            holder.senderImageView.setImageUrl( imageLoader.getSenderUserThumbUrl( getAction.senderUserId, getAction.senderProfilePath ) );
            // Progress runs to 80% while the unlock is pending and on to 100% once the download has started.
            if( taskQueue.isRunning("unlock_shared_workout" + getAction.serverId ) ) {
                // Once downloading, an existing running animator is pointed at this holder's view;
                // otherwise a new one starts from where the queued animation stood.
                if( downloadingIds.contains( getAction.serverId ) ) {
                    DownloadProgressView.ProgressAnimator animator = runningAnimations.get( getAction.serverId ) ;
                    if( animator != null ) {
                        animator.setProgressView( holder.downloadProgressView ) ;
                        // A stopped animator leaves the view as it was, so the bar is set straight
                        // to 100.
                        if( !animator.isRunning() ) {
                            holder.downloadProgressView.setProgress( 100.0f ) ;
                        }
                    }
                    else {
                        DownloadProgressView.ProgressAnimator queueAnimator = queuedAnimations.get( getAction.serverId ) ;
                        // Example: a queued animator at 52 hands over 52, so the bar runs from 52
                        // to 100 in 500 ms without jumping back; with no queued animator it starts
                        // from the view's current progress.
                        float value = queueAnimator != null ? (float) queueAnimator.getAnimatedValue() : holder.downloadProgressView.getProgress() ;
                        animator = new DownloadProgressView.ProgressAnimator( value, 100.0f, 500 ) ;
                        animator.setProgressView( holder.downloadProgressView ) ;
                        animator.start() ;
                        runningAnimations.put( getAction.serverId, animator ) ;
                        if( queueAnimator != null ) {
                            queueAnimator.cancel();
                            queuedAnimations.remove( getAction.serverId ) ;
                        }
                    }
                }
                else {
                    DownloadProgressView.ProgressAnimator animator = queuedAnimations.get( getAction.serverId ) ;
                    if( animator != null ) {
                        animator.setProgressView( holder.downloadProgressView );
                        if( !animator.isRunning() ) {
                            holder.downloadProgressView.setProgress( 80.0f );
                        }
                    }
                    else {
                        // The first bind of a pending unlock starts a 3000 ms run from 0 to 80 and
                        // stores it, so later binds attach to it instead of restarting.
                        animator = new DownloadProgressView.ProgressAnimator( 0.0f, 80.0f, 3000 ) ;
                        animator.setProgressView( holder.downloadProgressView );
                        animator.start() ;
                        queuedAnimations.put( getAction.serverId, animator ) ;
                    }
                }
            }
            else  {
                holder.downloadProgressView.setProgress( 0.0f ) ;
                // With no unlock running, any animator still drawing into this view is detached,
                // since a recycled holder may now show a different row.
                for( DownloadProgressView.ProgressAnimator target : queuedAnimations.values() ) {
                    if( target.getProgressView() == holder.downloadProgressView ) {
                        target.setProgressView( null ) ;
                    }
                }
                for( DownloadProgressView.ProgressAnimator target : runningAnimations.values() ) {
                    if( target.getProgressView() == holder.downloadProgressView ) {
                        target.setProgressView( null ) ;
                    }
                }
            }
            holder.imageView.setImageUrl( getAction.describe() ) ;
            // Ratings are hidden for shared rows; bindWorkout shows them.
            holder.ratingView.setVisibility( View.GONE );
        }

        private void bindWorkout( ViewHolder holder, WorkoutEntity workout ) {
            holder.itemView.setTag( workout ) ;
            holder.nameTextView.setText( workout.name ) ;
            holder.senderTextView.setText( formatSenderLabel( workout, dateFormatter ) ) ;
            holder.downloadProgressView.setVisibility( View.GONE );
            holder.senderImageView.setImageUrl( imageLoader.getSenderUserPicUrl( workout.senderUserId, workout.senderProfilePath ) );
            holder.imageView.setImageUrl( workout.describeFirstSet( getLoggedUser() ) ) ;
            colorTheme.tintWithPrimary( holder.imgFavorite.getDrawable() );
            // The favorite icon appears only when the workout has a favorite server id and no
            // client argument was passed to newInstance.
            holder.imgFavorite.setVisibility(!TextUtils.isEmpty(workout.favorite.entityServerId) && getArguments().getParcelable( "client" ) == null ? View.VISIBLE : View.GONE) ;
            holder.ratingView.setVisibility( View.VISIBLE );
            holder.ratingView.setRating( workout.rating ) ;
        }

        public String formatSenderLabel( WorkoutEntity workout, org.joda.time.format.DateTimeFormatter formatter ) {
            // Example: with sender X and start date D the label is "X: D"; with no sender it is "
            // D"; with neither it is a single space.
            String dateText = workout.startDate != null ? formatter.print( workout.startDate ) : "" ;
            String sourceText = TextUtils.isEmpty( workout.senderFullName ) ? "" : String.format( "%s:", workout.senderFullName ) ;
            return String.format( "%s %s", sourceText, dateText ) ;
        }

        @Override
        public void onClick( View v ) {
            Object payload = v.getTag() ;
            // A shared row is unlocked on tap and a received row opened; any other tag is ignored.
            if( payload instanceof ExerciseLog ) {
                unlockSharedWorkout( (ExerciseLog) payload ) ;
            }
            else if( payload instanceof WorkoutEntity ) {
                openWorkout( (WorkoutEntity) payload ) ;
            }
        }

        @Override
        public boolean onLongClick( View v ) {
            Object payload = v.getTag() ;
            if( payload instanceof ExerciseLog ) {
                deleteSharedWorkout( (ExerciseLog) payload ) ;
            }
            else if( payload instanceof WorkoutEntity ) {
                deleteWorkout( (WorkoutEntity) payload ) ;
            }
            // Returns true even when the tag matches neither type, so the long press is always
            // consumed.
            return true;
        }

        @Override
        public long getHeaderId( int position ) {
            // The header id is the cursor index, so every row of a group shares one header: 0 for
            // shared, 1 for received.
            return getCursorIndex( position ) ;
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder( ViewGroup parent ) {
            return createGroupHeaderHolder( parent ) ;
        }

        @Override
        public void onBindHeaderViewHolder( RecyclerView.ViewHolder holder, int position ) {
            bindGroupHeader( (ViewHolderGroupHeader) holder, position ) ;
        }

        public ViewHolderGroupHeader createGroupHeaderHolder( ViewGroup parent ) {
            View root = inflater.inflate( R.layout.item_recycler_group_header, parent, false ) ;
            ViewHolderGroupHeader holder = new ViewHolderGroupHeader( root ) ;
            return holder ;
        }

        public void bindGroupHeader( ViewHolderGroupHeader holder, int position ) {
            int index = getCursorIndex( position ) ;
            int formattedTextId = 0 ;
            switch( index ) {
                case 0:
                    formattedTextId = R.plurals.shared_workouts_group_header_shared_format ;
                    break ;
                case 1:
                    formattedTextId = R.plurals.shared_workouts_group_header_received_format ;
                    break ;
            }
            Cursor cursor = getCursor( index ) ;
            // The count comes from the group's own cursor, or 0 if it is absent, and is passed
            // both to pick the plural form and as the format argument.
            int count = cursor != null ? cursor.getCount() : 0 ;
            String formattedText = getResources().getQuantityString( formattedTextId, count, count ) ;
            holder.titleTextView.setText( formattedText ) ;
        }

        public class ViewHolderGroupHeader extends RecyclerView.ViewHolder {
            @Bind(R.id.title_text )
            TextView titleTextView ;

            public ViewHolderGroupHeader( View root ) {
                super( root ) ;
                ButterKnife.bind( this, root ) ;
            }
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.name_text)
            TextView nameTextView ;

            @Bind(R.id.sender_text)
            TextView senderTextView ;

            @Bind(R.id.image)
            FrescoImageView imageView ;

            @Bind(R.id.rating_view)
            RatingView ratingView ;

            @Bind(R.id.sender_image)
            FrescoImageView senderImageView ;

            @Bind( R.id.download_progress )
            DownloadProgressView downloadProgressView ;

            @Bind(R.id.img_favorite)
            ImageView imgFavorite;

            public ViewHolder( View root ) {
                super( root ) ;
                ButterKnife.bind( this, root ) ;
            }
        }
    }

    public void sendFilterToHub(SearchFilter value) {
        // Does nothing unless the parent is a WorkoutsHubFragment, the same condition
        // getWorkoutFilter uses to obtain the filter.
        if( getParentFragment() != null && getParentFragment() instanceof WorkoutsHubFragment ) {
            ((WorkoutsHubFragment) getParentFragment()).setReceivedWorkoutFilter(value) ;
        }
    }
}
