/*
 * Lists workout logs from a cursor query built for the client id in the arguments, under one
 * sticky header that shows their count. onActivityCreated builds the adapter and decorations and
 * starts loader 0; each finished cursor goes through showLogs into the adapter and switches
 * between the list and the empty-state views. A long press stores the row's log in logToDelete and
 * opens DeleteLogDialogFragment, whose onComplete runs a ContentTask action keyed by that log's
 * server id. The progress dialog follows contentTask.isRunning on start and on every
 * ContentTask.State event.
 */
package com.mirotec.fitnessbuilder.controller.log;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.adapter.CursorRecyclerAdapter;
import com.mirotec.fitnessbuilder.analytics.AnalyticsEvent;
import com.mirotec.fitnessbuilder.analytics.ScreenName;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.ProgressDialogFragment;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.WorkoutLog;
import com.mirotec.fitnessbuilder.task.ContentTask;
import com.mirotec.fitnessbuilder.util.DateFormatter;
import com.mirotec.fitnessbuilder.service.SyncService;
import com.mirotec.fitnessbuilder.view.FrescoImageView;
import com.mirotec.fitnessbuilder.view.ItemSpacingDecoration;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter;
import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration;

import me.grantland.widget.AutofitTextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

@ScreenName(name = "logs")
public class LogListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, DeleteLogDialogFragment.OnCompleteListener {

    public static final String FRAGMENT_TAG = LogListFragment.class.getName();

    /**
     * Assigned by LogListFragmentInjector.setDataSource; it must be set before onStart, since
     * refreshLogs dereferences it there.
     */
    ContentTask contentTask;

    /**
     * Filled by ButterKnife.bind in onCreateView and reset to null in onDestroyView, so these
     * fields are usable only while the view exists.
     */
    @Bind(R.id.logs_recycler) RecyclerView logsRecyclerView;
    @Bind(R.id.no_logs_text) TextView noLogsTextView;
    @Bind(R.id.no_logs_image) ImageView noLogsImageView;
    @Bind(R.id.find_workout_button) TextView findWorkoutButton;
    @Bind(R.id.ll_no_logs) View layoutNoLogs;

    private LogsAdapter adapter;
    private StickyHeaderDecoration headerDecoration;
    /**
     * When null, the empty state may offer the find-workout button; when set, updateEmptyState
     * keeps that button hidden.
     */
    private String clientId;
    /**
     * Set by confirmDelete and written to the saved state, so onComplete still has it if the
     * fragment is recreated while the dialog is open.
     */
    private WorkoutLog logToDelete;

    /**
     * The client id travels in the arguments bundle and is restored with the fragment;
     * onActivityCreated reads it back and needs this bundle, so a fragment built without this
     * factory fails there.
     */
    public static LogListFragment newInstance(String clientId) {
        Bundle args = new Bundle();
        args.putString("client_id", clientId);
        LogListFragment fragment = new LogListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_log_list, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppComponent().inject(this);
    }

    @Override public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActionBarCompat().setTitle(R.string.navigation_item_logs);

        clientId = getArguments().getString("client_id");
        // Restores a pending deletion target; on a first start it is null.
        logToDelete = savedInstanceState != null ? savedInstanceState.<WorkoutLog>getParcelable("extra_log_to_delete") : null;

        adapter = new LogsAdapter(getActivity());
        // The decoration takes the adapter as its header source, so the adapter must exist before
        // the decoration is built.
        headerDecoration = new StickyHeaderDecoration(adapter);
        logsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        logsRecyclerView.addItemDecoration(new ItemSpacingDecoration(getActivity()));
        logsRecyclerView.addItemDecoration(headerDecoration);
        logsRecyclerView.setAdapter(adapter);

        // Loader id 0 with no args; onCreateLoader builds the query and onLoadFinished delivers
        // results, including redelivery of an existing loader's data after recreation.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override public void onSaveInstanceState(final Bundle outState) {
        // Null is stored when no deletion is pending, and onActivityCreated reads it back as null.
        outState.putParcelable("extra_log_to_delete", logToDelete);
        super.onSaveInstanceState(outState);
    }

    /**
     * Example: no logs and no client id shows the text, image, empty layout and find button and
     * hides the list; with logs only the list is visible.
     */
    private void updateEmptyState(final boolean hasLogs) {
        noLogsTextView.setVisibility(hasLogs ? View.GONE : View.VISIBLE);
        noLogsImageView.setVisibility(hasLogs ? View.GONE : View.VISIBLE);
        layoutNoLogs.setVisibility(hasLogs ? View.GONE : View.VISIBLE);
        logsRecyclerView.setVisibility(hasLogs ? View.VISIBLE : View.GONE);
        // We hide the find workout button in case of client log selection
        if (clientId != null) {
            findWorkoutButton.setVisibility(View.GONE);
        }
        else {
            findWorkoutButton.setVisibility(hasLogs ? View.GONE : View.VISIBLE);
        }
    }

    @Override public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; the adapter and decoration remain held by the fragment.
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.find_workout_button) public void onFindWorkoutButtonClick() {
        // The button is visible only on the empty state of a list without a client id.
        startActivity(MainActivity.createIntent(getActivity(), "show_workouts_hub"));
    }

    @Override public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        // The query follows clientId, which is null when the factory was given null.
        return Tables.WorkoutLogQuery.forClient(clientId).createLoader(getActivity());
    }

    @Override public void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {
        showLogs(loader, data);
    }

    @Override public void onLoaderReset(final Loader<Cursor> loader) {
        // Drops the adapter's cursor when the loader resets, so the list stops reading a cursor
        // the loader is releasing.
        adapter.changeCursor(null);
    }

    public void showLogs(final Loader<Cursor> loader, final Cursor data) {
        // The header id is always 0, so the decoration would reuse its cached header and keep
        // showing the previous count; clearing forces the count to be bound again.
        headerDecoration.clearHeaderCache();
        adapter.changeCursor(data);
        // data must be non-null here; an empty cursor switches to the empty state.
        updateEmptyState(data.getCount() > 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ContentTask.State state) {
        refreshLogs();
    }

    @Override public void onStart() {
        // Syncs the progress dialog with the task each time the fragment starts, independently of
        // bus events.
        refreshLogs();
        super.onStart();
    }

    private void refreshLogs() {
        // Shows the progress dialog while the task runs and hides it otherwise.
        ProgressDialogFragment.setProgressVisible(getFragmentManager(), contentTask.isRunning());
    }

    /**
     * Rows come from the cursor. getHeaderId(int) returns 0 for every position, and the header text shows
     * the total count whatever the position.
     */
    public class LogsAdapter extends CursorRecyclerAdapter implements StickyHeaderAdapter, View.OnClickListener, View.OnLongClickListener {

        /**
         * Created together with the adapter, so getActivity must be non-null at construction; it
         * inflates the header views.
         */
        private final LayoutInflater inflater3 = LayoutInflater.from(getActivity());

        public LogsAdapter(final Context context) {
            // Starts without a cursor; showLogs supplies rows later through changeCursor.
            super(context, null);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            ViewHolder itemHolder = new ViewHolder(inflater.inflate(R.layout.item_log, parent, false));
            // The adapter itself handles clicks on every row and reads the log from the row's tag,
            // which bindCursorItem sets.
            itemHolder.itemView.setOnClickListener(this);
            itemHolder.itemView.setOnLongClickListener(this);
            return itemHolder;
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, final Cursor cursor) {
            bindCursorItem((ViewHolder) holder, cursor);
        }

        public void bindCursorItem(ViewHolder holder, final Cursor cursor) {
            final WorkoutLog log = Tables.WorkoutLogQuery.fromCursor(cursor);
            final WorkoutEntity plan = log.workout;
            String imageUrl;
            // Set on every bind because a recycled holder must point at the log it now shows, not
            // the one it showed before.
            holder.itemView.setTag(log);
            // System plans show the product name with the day as a second line and use the product
            // icon; other plans show their own name and the first exercise's avatar.
            if (plan.type == WorkoutEntity.WorkoutType.SYSTEM) {
                holder.planName.setText(plan.program.product.name);
                holder.workoutName.setVisibility(View.VISIBLE);
                // Example: a product with several programs, program "Phase 1" and plan "Day 3",
                // gives "Phase 1: Day 3"; with a single program it is just "Day 3".
                String dayName = plan.program.product.hasMultiplePrograms() ? (plan.program.name + ": " + plan.name) : plan.name;
                holder.workoutName.setText(dayName);
                imageUrl = plan.program.product.iconImage.getImageUrl();
            }
            else {
                // Needs at least one exercise; the avatar path depends on the logged user and on
                // that exercise's gender.
                imageUrl = plan.exercises.get(0).avatar.resolveImagePath(getLoggedUser(), plan.exercises.get(0).getGender());

                holder.planName.setText(plan.name);
                // Visibility is set in both branches because holders are reused across rows of
                // either kind.
                holder.workoutName.setVisibility(View.GONE);
            }

            org.joda.time.format.DateTimeFormatter dateFormatter = DateFormatter.getDateFormatter();
            // A missing logged time shows an empty date rather than stale text left from a
            // recycled row.
            holder.workoutDate.setText(log.loggedAt != null ? dateFormatter.print(log.loggedAt) : "");
            holder.imageView.setImageUrl(imageUrl);
            holder.imageView.setVisibility(View.VISIBLE);
        }

        @Override public void onClick(final View v) {
            analytics.track(AnalyticsEvent.userInteraction("logs", "clickOnItem"));
            WorkoutLog logTag = (WorkoutLog) v.getTag();
            // The boolean passed along is true for every row opened from this list.
            startActivity(LogSelectedActivity.createIntent(getActivity(), logTag, true));
            transitionNext();
        }

        @Override public boolean onLongClick(final View v) {
            final WorkoutLog log = (WorkoutLog) v.getTag();
            confirmDelete(log);
            // Returning true consumes the long press, so the row's click handler does not also
            // open the log.
            return true;
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return createHeaderViewHolder(parent);
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHeader((ViewHolderGroupHeader) holder, position);
        }

        @Override
        public long getHeaderId(int position) {
            // A single id means a single group, so one sticky header stays at the top of the whole
            // list.
            return 0;
        }

        public ViewHolderGroupHeader createHeaderViewHolder(ViewGroup parent) {
            return new ViewHolderGroupHeader(inflater3.inflate(R.layout.item_recycler_group_header, parent, false));
        }

        public void bindHeader(ViewHolderGroupHeader holder, int position) {
            // Counts all rows, not those of a group; for example 3 logs picks the plural form for
            // 3 and formats 3 into it.
            int logsCount = getItemCount();
            holder.titleTextView.setText(getResources().getQuantityString(R.plurals.log_saved, logsCount, logsCount));
        }

        public class ViewHolderGroupHeader extends RecyclerView.ViewHolder {
            @Bind(R.id.title_text) TextView titleTextView;

            public ViewHolderGroupHeader(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            @Bind(R.id.plan_name) AutofitTextView planName;
            @Bind(R.id.workout_name) TextView workoutName;
            @Bind(R.id.image) FrescoImageView imageView;
            @Bind(R.id.workout_date) TextView workoutDate;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    @Override
    public void onComplete() {
        // logToDelete must have been set by confirmDelete or restored in onActivityCreated; a null
        // value throws here.
        String logTypeTag = logToDelete.serverId;
        contentTask.runWith(LogListTagAction.create(logTypeTag));

    }

    // Removes the log from the local database and requests a sync.
    static void deleteLog(String logKey, Context context, ContentResolver resolver, EventBus bus) {
        // Static and given every dependency as an argument, so it needs no fragment instance.
        Tables.WorkoutLogTable.whereId(logKey).delete(resolver);
        SyncService.start(context);
    }

    private void confirmDelete(WorkoutLog log) {
        // Stored before the dialog is shown so that onComplete, called when the dialog completes,
        // can read it; the dialog lives in the child fragment manager.
        this.logToDelete = log;
        new DeleteLogDialogFragment().show(getChildFragmentManager());
    }

}
