/*
 * Builds the home activity tab as a RecyclerView whose rows are rebuilt from cursors delivered by
 * up to seven loaders. Each loader's latest cursor is kept in a SparseArray keyed by loader id.
 * When a query finishes, the matching card adapter gets the new cursor and HomeAdapter.refresh
 * derives the whole row list again from the cursor counts, the user's role and the dismissed
 * sections. Header rows start navigation into MainActivity, while card clicks open a workout, a
 * log or the workouts hub. The list of dismissed sections is written to the saved state and read
 * back in onCreate.
 */
package com.mirotec.fitnessbuilder.controller.home.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.home.HomeTabFragment;
import com.mirotec.fitnessbuilder.controller.log.LogSelectedActivity;
import com.mirotec.fitnessbuilder.controller.workout.WorkoutActivity;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.ExerciseLog;
import com.mirotec.fitnessbuilder.model.Reminder;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.WorkoutLog;
import com.mirotec.fitnessbuilder.product.ProductDefinition;
import com.mirotec.fitnessbuilder.util.DateFormatter;
import com.mirotec.fitnessbuilder.view.CircleIndicator;
import com.mirotec.fitnessbuilder.view.FrescoImageView;
import com.mirotec.fitnessbuilder.view.RatingView;

import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;

import java.util.ArrayList;
import java.util.List;

/**
 * The "activity" tab of the home hub: a list of sections, each shown while its query has rows and
 * the user has not dismissed it. A section is a header (its title; tapping it opens the full list
 * in MainActivity) followed by a pager of up to five cards, or by one card for the workout in
 * progress. A user without a current plan gets a row that opens the plan choice first.
 */
public class HomeActivityFragment extends HomeTabFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    public static final String TAG = HomeActivityFragment.class.getName();

    // loader ids, also the section keys
    private static final int SECTION_RUNNING = 0;
    /**
     * Ids 0 to 5 serve three roles: loader id, entry in dismissedSections and Row.section. Loader
     * 6 never names a row, so dismissing the received section hides the rows of both of its
     * queries.
     */
    private static final int SECTION_NEXT = 1;
    private static final int SECTION_SCHEDULED = 2;
    private static final int SECTION_RECEIVED = 3;
    private static final int SECTION_COMPLETED = 4;
    /**
     * Its loader is started, and its rows are added, only when showsClientLogs() holds.
     */
    private static final int SECTION_CLIENT_LOGS = 5;
    // the second query of the received section (workouts sent to the user)
    private static final int LOADER_RECEIVED_WORKOUTS = 6;

    /**
     * Shared workouts and received workouts count as new for this many days.
     */
    private static final int RECEIVED_DAYS = 14;

    /**
     * The running card shrinks to 95% over 120 ms and returns to full size once the same 120 ms
     * have passed.
     */
    private static final float PRESSED_SCALE = 0.95f;
    private static final int PRESS_DURATION_MS = 120;

    // the page of MainActivity's workouts hub that lists the received workouts
    private static final int HUB_PAGE_RECEIVED = 2;

    private static final String ARG_ACTION = "action";
    private static final String ARG_PAGE = "page";
    /**
     * Bundle key under which dismissedSections survives recreation; it is an Integer list so that
     * putIntegerArrayList can store it.
     */
    private static final String STATE_DISMISSED = "dismissed_sections";

    /**
     * Set by the component (FragmentProductSetter).
     */
    ProductDefinition product;

    @Bind(R.id.recycler)
    RecyclerView recyclerView;

    /**
     * Created in onActivityCreated before any loader is started, because onLoadFinished calls
     * refresh on it.
     */
    private HomeAdapter adapter;

    /**
     * Holds the latest cursor of each loader, indexed by loader id; rowCount and the running card
     * read from here rather than from the card adapters.
     */
    private final SparseArray<Cursor> cursors = new SparseArray<>();
    /**
     * Section ids the user has closed; contains() is given an int, which is boxed and compared by
     * value.
     */
    private final ArrayList<Integer> dismissedSections = new ArrayList<>();

    /**
     * One card adapter per pager section; each is created without a cursor and is fed by
     * onLoadFinished and onLoaderReset.
     */
    private NextWorkoutsAdapter nextWorkoutsAdapter;
    private HomeScheduledWorkoutsAdapter scheduledAdapter;
    private HomeReceivedWorkoutsAdapter receivedAdapter;
    private HomeRecentlyCompletedAdapter completedAdapter;
    private HomeRecentClientWorkoutLogAdapter clientLogsAdapter;

    public static HomeActivityFragment newInstance() {
        return new HomeActivityFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // HomeTabFragment injects itself as a HomeTabFragment; the product is set only by this
        // fragment's own inject.
        getAppComponent().inject(this);

        // Restores the dismissed sections so that a recreated fragment keeps them hidden.
        if (savedInstanceState != null && savedInstanceState.getIntegerArrayList(STATE_DISMISSED) != null) {
            dismissedSections.addAll(savedInstanceState.getIntegerArrayList(STATE_DISMISSED));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_activity, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The list adapter and the card adapters must exist before initLoader, because a loader
        // that already holds data can report it at once through onLoadFinished.
        adapter = new HomeAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        nextWorkoutsAdapter = new NextWorkoutsAdapter(getActivity(), colorTheme, getLoggedUser(), profileImageUrls, null, null);
        nextWorkoutsAdapter.setOnWorkoutClickListener(this::openWorkout);
        scheduledAdapter = new HomeScheduledWorkoutsAdapter(getActivity(), colorTheme, getLoggedUser(), imageLoader, null);
        // Scheduled cards report a Reminder, and the workout it points to is the one that opens.
        scheduledAdapter.setOnWorkoutClickListener(reminder -> openWorkout(reminder.workout));
        receivedAdapter = new HomeReceivedWorkoutsAdapter(getActivity(), colorTheme, getLoggedUser(), imageLoader, null, null);
        receivedAdapter.setOnWorkoutClickListener(this::openReceived);
        completedAdapter = new HomeRecentlyCompletedAdapter(getActivity(), colorTheme, getLoggedUser(), imageLoader, null);
        completedAdapter.setClickListener(this::openWorkout);
        clientLogsAdapter = new HomeRecentClientWorkoutLogAdapter(getActivity(), colorTheme, imageLoader, null);
        clientLogsAdapter.setClickListener(this::openLog);

        // Both received queries are always started, because the received section is shown when the
        // sum of their two counts is positive.
        LoaderManager loaderManager = getLoaderManager();
        loaderManager.initLoader(SECTION_RUNNING, null, this);
        loaderManager.initLoader(SECTION_NEXT, null, this);
        loaderManager.initLoader(SECTION_SCHEDULED, null, this);
        loaderManager.initLoader(SECTION_RECEIVED, null, this);
        loaderManager.initLoader(LOADER_RECEIVED_WORKOUTS, null, this);
        loaderManager.initLoader(SECTION_COMPLETED, null, this);
        if (showsClientLogs()) {
            loaderManager.initLoader(SECTION_CLIENT_LOGS, null, this);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Writes the live list; onCreate adds these ids back when the fragment is recreated.
        outState.putIntegerArrayList(STATE_DISMISSED, dismissedSections);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, so the bound views are released here.
        ButterKnife.unbind(this);
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    /**
     * Client workouts are a trainer's section, and only where the product lets the user have
     * clients.
     */
    private boolean showsClientLogs() {
        User user = getLoggedUser();
        // Reads product, which is set only by the inject call in onCreate, so this must not run
        // earlier.
        return user != null && user.isProOrTrainer() && !product.isRestricted(user);
    }

    private boolean needsPlan() {
        User user = getLoggedUser();
        // Pros, trainers and users that have no logged-in account never see the plan prompt.
        return user != null && !user.isProOrTrainer() && !user.hasCurrentPlan();
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // The start of the received window, 14 days before now; two days ago falls inside it and
        // twenty days ago falls outside.
        DateTime receivedSince = DateTime.now().minusDays(RECEIVED_DAYS);
        switch (id) {
            case SECTION_RUNNING:
                // running logs of the user's own workouts, oldest first
                return Tables.workoutLogDao.queryByClientId(null).createLoader(getActivity());
            case SECTION_NEXT:
                return Tables.workoutDetailTable.allQuery().createLoader(getActivity());
            case SECTION_SCHEDULED:
                return Tables.scheduleEventQuery.queryNextEvents(LocalDateTime.now()).createLoader(getActivity());
            case SECTION_RECEIVED:
                return Tables.sharedWorkoutDao.getActiveSinceQuery(receivedSince).createLoader(getActivity());
            case LOADER_RECEIVED_WORKOUTS:
                // Limited to five rows, which caps the number of received-workout cards.
                return Tables.workoutDao.queryNotRecentlyLogged(receivedSince, 5).createLoader(getActivity());
            case SECTION_COMPLETED:
                return Tables.workoutLogDao.queryUnassigned().createLoader(getActivity());
            case SECTION_CLIENT_LOGS:
                return Tables.workoutLogDao.queryScheduled().createLoader(getActivity());
            default:
                throw new IllegalArgumentException("Unknown loader " + id);
        }
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        // The cursor is stored before the switch so that the received case reads the new one from
        // the array.
        cursors.put(loader.getId(), data);
        switch (loader.getId()) {
            case SECTION_NEXT:
                nextWorkoutsAdapter.swapCursor(data);
                break;
            case SECTION_SCHEDULED:
                scheduledAdapter.swapCursor(data);
                break;
            case SECTION_RECEIVED:
            case LOADER_RECEIVED_WORKOUTS:
                // Both received cursors are handed over together whichever query finished, so the
                // adapter always has the current pair; one of them is null until its loader
                // delivers.
                receivedAdapter.swapCursors(cursors.get(SECTION_RECEIVED), cursors.get(LOADER_RECEIVED_WORKOUTS));
                break;
            case SECTION_COMPLETED:
                completedAdapter.changeCursor(data);
                break;
            case SECTION_CLIENT_LOGS:
                clientLogsAdapter.changeCursor(data);
                break;
            default:
                break;
        }
        // The running loader falls to the default branch: its cursor is only stored, and refresh
        // reads it for the card row.
        adapter.refresh();
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Removing first means the received adapter is given null for the reset query, and
        // rowCount returns 0 for it.
        cursors.remove(loader.getId());
        switch (loader.getId()) {
            case SECTION_NEXT:
                nextWorkoutsAdapter.swapCursor(null);
                break;
            case SECTION_SCHEDULED:
                scheduledAdapter.swapCursor(null);
                break;
            case SECTION_RECEIVED:
            case LOADER_RECEIVED_WORKOUTS:
                receivedAdapter.swapCursors(cursors.get(SECTION_RECEIVED), cursors.get(LOADER_RECEIVED_WORKOUTS));
                break;
            case SECTION_COMPLETED:
                completedAdapter.changeCursor(null);
                break;
            case SECTION_CLIENT_LOGS:
                clientLogsAdapter.changeCursor(null);
                break;
            default:
                break;
        }
        // Guards against the list adapter not having been created yet.
        if (adapter != null) {
            adapter.refresh();
        }
    }

    private int rowCount(int loaderId) {
        Cursor cursor = cursors.get(loaderId);
        // A missing or closed cursor counts as zero rows, so a section whose data is gone drops
        // out on the next refresh.
        return cursor != null && !cursor.isClosed() ? cursor.getCount() : 0;
    }

    /**
     * Locked workouts (canBeUsedBy is true below the workout's access level) offer Plus access
     * instead of opening.
     */
    private void openWorkout(WorkoutEntity workout) {
        // A null workout, for example from a reminder that has none, does nothing.
        if (workout == null) {
            return;
        }
        if (workout.canBeUsedBy(getLoggedUser(), workout.position)) {
            showGetPlusAccessDialog();
        } else {
            startActivity(WorkoutActivity.createIntent(getActivity(), workout));
            transitionNext();
        }
    }

    /**
     * A received workout opens at once; a shared workout must be unlocked first, which is done in
     * the received tab of the workouts hub.
     */
    private void openReceived(WorkoutEntity workout, ExerciseLog sharedWorkout) {
        if (workout != null) {
            openWorkout(workout);
        } else if (sharedWorkout != null) {
            // Opens the hub on the page that lists received workouts, where the shared workout is
            // unlocked.
            startActivity(MainActivity.createWorkoutsHubIntent(getActivity(), HUB_PAGE_RECEIVED));
            transitionNext();
        }
    }

    private void openLog(WorkoutLog log) {
        startActivity(LogSelectedActivity.createIntent(getActivity(), log, true));
        transitionNext();
    }

    /**
     * Header and plan rows: opens the MainActivity section named by the row's arguments.
     */
    void openSection(Bundle args, View clicked) {
        // The row's action string picks the MainActivity screen.
        Intent intent = MainActivity.createIntent(getActivity(), args.getString(ARG_ACTION));
        // Only the received header puts a page in its Bundle, so the other sections open without a
        // page extra.
        if (args.containsKey(ARG_PAGE)) {
            intent.putExtra(ARG_PAGE, args.getInt(ARG_PAGE));
        }
        startActivity(intent);
        transitionNext();
    }

    /**
     * The card of the workout in progress shrinks while pressed and springs back after the press
     * time, then the workout opens to be resumed.
     */
    void onCardClick(View card, float scale, int duration, View clicked) {
        // Starts shrinking the card at once, toward the given scale.
        scaleView(card, scale, duration);
        // After the same duration the card is scaled back to 1, so the press animation ends where
        // it began.
        card.postDelayed(DelayedViewRunnable.create(card, 1f, duration), duration);

        // ViewHolderWorkout.bind stores the running log as the card's tag; a missing or foreign
        // tag fails the instanceof check, and then nothing opens.
        Object tag = card.getTag();
        if (tag instanceof WorkoutLog) {
            openWorkout(((WorkoutLog) tag).workout);
        }
    }

    static void scaleView(View view, float scale, int duration) {
        // Scales both axes together over the given time using the view's property animator.
        view.animate().scaleX(scale).scaleY(scale).setDuration(duration).start();
    }

    /**
     * Hidden until the fragment is created again without its saved state.
     */
    private void dismissSection(int section) {
        // Stops a second tap from adding a duplicate id before the list is rebuilt.
        if (!dismissedSections.contains(section)) {
            dismissedSections.add(section);
        }
        // Rebuilding the list drops the header and the body of the section right away.
        adapter.refresh();
    }

    private static Bundle sectionArgs(String action) {
        // Only the action is set; the received header also adds ARG_PAGE.
        Bundle args = new Bundle();
        args.putString(ARG_ACTION, action);
        return args;
    }

    /**
     * One row per header, card, pager or plan prompt, rebuilt from the loaded cursors each time a
     * query finishes.
     */
    public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * View types double as Row.type; TYPE_WORKOUT is the fallback branch in
         * onCreateViewHolder.
         */
        private static final int TYPE_HEADER = 0;
        private static final int TYPE_PAGER = 1;
        private static final int TYPE_VALUE = 2;
        private static final int TYPE_WORKOUT = 3;

        private final LayoutInflater inflater = LayoutInflater.from(getActivity());
        /**
         * Rebuilt from scratch by refresh; positions have no meaning between refreshes.
         */
        private final List<Row> rows = new ArrayList<>();

        void refresh() {
            // The list is rebuilt in a fixed order: plan prompt, running, next, scheduled,
            // received, completed, client logs.
            rows.clear();

            // The plan prompt carries section -1, so it cannot be dismissed.
            if (needsPlan()) {
                rows.add(new Row(TYPE_VALUE, -1, R.string.home_choose_plan, sectionArgs("show_plan"), null));
            }
            addCardSection(SECTION_RUNNING, R.string.home_section_running);
            addPagerSection(SECTION_NEXT, R.string.home_section_next, sectionArgs("show_workouts_hub"), nextWorkoutsAdapter);
            addPagerSection(SECTION_SCHEDULED, R.string.home_section_scheduled, sectionArgs("show_schedule"), scheduledAdapter);

            // Shown when shared and received workouts together have rows; for example, 0 shared
            // and 3 received sum to 3, so the section appears.
            Bundle receivedArgs = sectionArgs("show_workouts_hub");
            receivedArgs.putInt(ARG_PAGE, HUB_PAGE_RECEIVED);
            if (rowCount(SECTION_RECEIVED) + rowCount(LOADER_RECEIVED_WORKOUTS) > 0) {
                addSection(SECTION_RECEIVED, R.string.home_section_received, receivedArgs, receivedAdapter);
            }

            addPagerSection(SECTION_COMPLETED, R.string.home_section_completed, sectionArgs("show_logs"), completedAdapter);
            if (showsClientLogs()) {
                addPagerSection(SECTION_CLIENT_LOGS, R.string.home_section_client_logs, sectionArgs("show_clients"), clientLogsAdapter);
            }

            // Every row is rebound; the pager holders keep their adapter when it has not changed.
            notifyDataSetChanged();
        }

        private void addPagerSection(int section, int titleRes, Bundle args, PagerAdapter pager) {
            // A section with no loaded rows, or whose cursor is closed, adds no rows at all.
            if (rowCount(section) > 0) {
                addSection(section, titleRes, args, pager);
            }
        }

        private void addSection(int section, int titleRes, Bundle args, PagerAdapter pager) {
            // Header and body are skipped together, so a dismissed section leaves no orphan rows.
            if (dismissedSections.contains(section)) {
                return;
            }
            rows.add(new Row(TYPE_HEADER, section, titleRes, args, null));
            rows.add(new Row(TYPE_PAGER, section, 0, null, pager));
        }

        /**
         * The first running log only: a workout is resumed one at a time.
         */
        private void addCardSection(int section, int titleRes) {
            // The header has no args, so tapping the title of the running section goes nowhere;
            // only its dismiss button acts.
            if (rowCount(section) > 0 && !dismissedSections.contains(section)) {
                rows.add(new Row(TYPE_HEADER, section, titleRes, null, null));
                rows.add(new Row(TYPE_WORKOUT, section, 0, null, null));
            }
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position).type;
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_HEADER:
                    return new ViewHolderHeader(inflater.inflate(R.layout.home_section_header, parent, false));
                case TYPE_PAGER:
                    return new ViewHolderPager(inflater.inflate(R.layout.home_section_pager, parent, false));
                case TYPE_VALUE:
                    return new ViewHolderValue(inflater.inflate(R.layout.home_section_value, parent, false));
                default:
                    // TYPE_WORKOUT, the only type left, builds the running card.
                    return new ViewHolderWorkout(inflater.inflate(R.layout.home_workout, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Row row = rows.get(position);
            if (holder instanceof ViewHolderHeader) {
                ((ViewHolderHeader) holder).bind(row);
            } else if (holder instanceof ViewHolderPager) {
                ((ViewHolderPager) holder).bind(row);
            } else if (holder instanceof ViewHolderValue) {
                ((ViewHolderValue) holder).bind(row);
            } else {
                // A TYPE_WORKOUT row is added only while rowCount of the running section is
                // positive, so the cursor is present and open here.
                Cursor cursor = cursors.get(row.section);
                // Moves to the first log each time, because the card always shows the oldest
                // running log.
                cursor.moveToFirst();
                ((ViewHolderWorkout) holder).bind(Tables.workoutLogDao.fromCursor(cursor));
            }
        }

        public class ViewHolderHeader extends RecyclerView.ViewHolder {
            @Bind(R.id.tv)
            TextView textViewTitle;
            @Bind(R.id.delete_button)
            ImageView deleteImageView;
            @Bind(R.id.divider)
            View divider;

            /**
             * Kept from the bound row so that the dismiss button knows which id to add.
             */
            private int section;
            private View.OnClickListener sectionListener;

            public ViewHolderHeader(View view) {
                super(view);
                ButterKnife.bind(this, view);
                colorTheme.tintImage(deleteImageView);
            }

            void bind(Row row) {
                section = row.section;
                textViewTitle.setText(row.titleRes);
                // the first section needs no line above it
                divider.setVisibility(getAdapterPosition() > 0 ? View.VISIBLE : View.GONE);
                // Null for rows without args, which makes onClick a no-op.
                sectionListener = row.args != null ? BundleClickListener.create(HomeActivityFragment.this, row.args) : null;
            }

            @OnClick(R.id.delete_button)
            void onClickDeleteButton() {
                dismissSection(section);
            }

            @OnClick(R.id.root)
            void onClick() {
                // The listener is handed the whole row view, whichever child was tapped.
                if (sectionListener != null) {
                    sectionListener.onClick(itemView);
                }
            }
        }

        public class ViewHolderPager extends RecyclerView.ViewHolder {
            @Bind(R.id.viewpager)
            ViewPager viewPager;
            @Bind(R.id.indicator)
            CircleIndicator circleIndicator;

            public ViewHolderPager(View view) {
                super(view);
                ButterKnife.bind(this, view);
                // BasePagerAdapter.refreshPages finds the indicator through the pager's tag
                viewPager.setTag(circleIndicator);
            }

            void bind(Row row) {
                // Replaces the adapter only when the row brings a different one, so rebinding
                // after a refresh keeps the current page and the indicator's link.
                if (viewPager.getAdapter() != row.pager) {
                    viewPager.setAdapter(row.pager);
                    circleIndicator.setViewPager(viewPager);
                }
                if (row.pager instanceof BasePagerAdapter) {
                    ((BasePagerAdapter) row.pager).refreshPages(viewPager);
                } else {
                    // Pagers other than BasePagerAdapter show dots only when there are at least
                    // two pages; a single page hides them.
                    circleIndicator.setVisibility(row.pager.getCount() > 1 ? View.VISIBLE : View.GONE);
                }
            }
        }

        public class ViewHolderValue extends RecyclerView.ViewHolder {
            @Bind(R.id.name_text)
            TextView textViewTitle;
            @Bind(R.id.image)
            ImageView imageView;
            @Bind(R.id.indicator)
            View indicator;

            private View.OnClickListener valueListener;

            public ViewHolderValue(View view) {
                super(view);
                ButterKnife.bind(this, view);
                indicator.setBackgroundColor(colorTheme.getPrimaryColor());
                colorTheme.tintImage(imageView);
            }

            void bind(Row row) {
                textViewTitle.setText(row.titleRes);
                // The plan prompt always carries args, so this listener is never null.
                valueListener = BundleClickListener.create(HomeActivityFragment.this, row.args);
            }

            @OnClick(R.id.root)
            void onClick() {
                // valueListener is set in bind, which always runs before a click can reach the
                // row.
                valueListener.onClick(itemView);
            }
        }

        /**
         * The workout in progress, drawn like a next-workout card.
         */
        public class ViewHolderWorkout extends RecyclerView.ViewHolder {
            @Bind(R.id.image)
            FrescoImageView imageView;
            @Bind(R.id.sender_image)
            FrescoImageView senderImageView;
            @Bind(R.id.time_text)
            TextView textViewTime;
            @Bind(R.id.time_frame)
            View frameTime;
            @Bind(R.id.name_text)
            TextView nameTextView;
            @Bind(R.id.name_text2)
            TextView nameTextView2;
            @Bind(R.id.date_sent)
            TextView dateSentTextView;
            @Bind(R.id.rating_view)
            RatingView ratingView;
            @Bind(R.id.indicator)
            View indicator;

            /**
             * Built once per holder for the card view, so the same listener serves each log bound
             * later.
             */
            private final View.OnClickListener cardListener;

            public ViewHolderWorkout(View view) {
                super(view);
                ButterKnife.bind(this, view);
                indicator.setBackgroundColor(colorTheme.getPrimaryColor());
                // Running workouts have no sender, so this image stays hidden.
                senderImageView.setVisibility(View.GONE);
                // Gets the card's shrink scale and press duration from the constants declared
                // above.
                cardListener = FloatClickListener.create(HomeActivityFragment.this, itemView, PRESSED_SCALE, PRESS_DURATION_MS);
            }

            void bind(WorkoutLog log) {
                // The tag is how onCardClick later finds which log's workout to open.
                itemView.setTag(log);
                WorkoutEntity workout = log.workout;
                // Programme workouts that belong to a product are titled by the product; with
                // several programmes the second line reads, for example, "Strength: Day 1",
                // otherwise only the workout name.
                if (workout.type == WorkoutEntity.WorkoutType.SYSTEM && workout.program != null && workout.program.product != null) {
                    nameTextView.setText(workout.program.product.name);
                    nameTextView2.setVisibility(View.VISIBLE);
                    nameTextView2.setText(workout.program.product.hasMultiplePrograms()
                            ? String.format("%s: %s", workout.program.name, workout.name) : workout.name);
                } else {
                    nameTextView.setText(workout.name);
                    nameTextView2.setVisibility(View.GONE);
                }
                // Shows the start date through the shared formatter, or clears the field when the
                // log has no time.
                dateSentTextView.setText(log.loggedAt != null
                        ? getString(R.string.home_running_workout_started, log.loggedAt.toString(DateFormatter.getDateFormatter()))
                        : "");
                textViewTime.setText(new SpannableString(getString(R.string.home_received_workout_time, workout.estimatedTime)));
                // The time text is filled in every case, but its frame shows only for an estimate
                // above zero.
                frameTime.setVisibility(workout.estimatedTime > 0 ? View.VISIBLE : View.GONE);
                // Programme workouts show the programme image; others use the string that
                // describeFirstSet returns for the user.
                imageView.setImageUrl(workout.type == WorkoutEntity.WorkoutType.SYSTEM && workout.program != null
                        ? workout.program.getImageUrl() : workout.describeFirstSet(getLoggedUser()));
                // A zero rating hides the stars, though the value is still set.
                ratingView.setVisibility(workout.rating > 0 ? View.VISIBLE : View.GONE);
                ratingView.setRating(workout.rating);
            }

            @OnClick(R.id.image)
            void onClick() {
                // Only taps on the image start the press animation and open the workout.
                cardListener.onClick(imageView);
            }
        }
    }

    /**
     * A row of the home list; section is the loader whose rows it shows (-1 for the plan prompt).
     */
    private static final class Row {
        final int type;
        final int section;
        /**
         * Zero for pager and workout rows, which show no title.
         */
        final int titleRes;
        /**
         * Carries the navigation target for header and plan rows; null for bodies and the running
         * header.
         */
        final Bundle args;
        /**
         * Set only on TYPE_PAGER rows; ViewHolderPager compares it by identity to decide whether
         * to reattach.
         */
        final PagerAdapter pager;

        Row(int type, int section, int titleRes, Bundle args, PagerAdapter pager) {
            this.type = type;
            this.section = section;
            this.titleRes = titleRes;
            this.args = args;
            this.pager = pager;
        }
    }
}
