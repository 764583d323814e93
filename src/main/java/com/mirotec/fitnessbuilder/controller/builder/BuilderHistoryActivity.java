/*
 * Shows the sets logged on one exercise screen of a workout, loaded through a single Loader from
 * the history join table and drawn by a header-plus-rows adapter. The activity reads the workout,
 * the screen and the all-workouts flag from its intent (the flag comes from saved state after
 * recreation) and then starts the loader. The cursor is turned into ExerciseGroup entries and
 * handed to the adapter. Ticking the header's check box calls back into the activity, which flips
 * the shared allWorkouts flag and restarts the loader so that onCreateLoader picks the other
 * query. The adapter reads that same flag when it binds the header, so the box matches the current
 * query.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.ToolbarActivity;
import com.mirotec.fitnessbuilder.controller.exercise.ExerciseScreenFragment.RepsWithHistoryAdapter;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.ExerciseGroup;
import com.mirotec.fitnessbuilder.model.Trainer;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The sets logged on one exercise of a workout, newest log first: this workout's logs, or with the
 * header's check box every workout's, for the workout's client (or the user). Each log's sets are
 * titled with the log's workout and date.
 */
public class BuilderHistoryActivity extends ToolbarActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Extra keys. EXTRA_ALL_WORKOUTS is also the saved-state key, so initialize reads the intent
     * and the bundle under the same name.
     */
    private static final String EXTRA_WORKOUT = "extra_workout";
    private static final String EXTRA_SCREEN = "extra_screen";
    private static final String EXTRA_ALL_WORKOUTS = "extra_all_workouts_history";
    /**
     * Id of the only loader. initLoader and restartLoader must use the same id so that a restart
     * replaces the running query instead of adding a second one.
     */
    private static final int LOADER_HISTORY = 0;

    RecyclerView historyRecycler;

    private WorkoutEntity workout;
    private Trainer screen;
    /**
     * Chooses the query in onCreateLoader and sets the header check box. After startup it changes
     * only through setAllWorkouts.
     */
    private boolean allWorkouts;
    private HistoryAdapter adapter;

    /**
     * Builds the launch intent. workout and screen are read back with getParcelableExtra, and
     * screen must be present because initialize dereferences it for the title.
     */
    public static Intent createIntent(Context context, WorkoutEntity workout, Trainer screen, boolean allWorkouts) {
        Intent intent = new Intent(context, BuilderHistoryActivity.class);
        intent.putExtra(EXTRA_WORKOUT, workout);
        intent.putExtra(EXTRA_SCREEN, screen);
        intent.putExtra(EXTRA_ALL_WORKOUTS, allWorkouts);
        return intent;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_builder_history;
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return false;
    }

    @Override
    protected void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        workout = getIntent().getParcelableExtra(EXTRA_WORKOUT);
        screen = getIntent().getParcelableExtra(EXTRA_SCREEN);
        // Saved state takes priority over the intent, so a toggle made on screen survives
        // recreation instead of reverting to the caller's value.
        allWorkouts = savedInstanceState != null
                ? savedInstanceState.getBoolean(EXTRA_ALL_WORKOUTS)
                : getIntent().getBooleanExtra(EXTRA_ALL_WORKOUTS, false);
        // Uses the avatar's title when the screen has an avatar, otherwise the generic history
        // title.
        setTitle(screen.avatar != null ? screen.avatar.title : getString(R.string.builder_history_title));

        adapter = new HistoryAdapter(this);
        historyRecycler.setLayoutManager(new LinearLayoutManager(this));
        historyRecycler.setAdapter(adapter);
        // After recreation, initLoader reconnects to an existing loader instead of querying again;
        // onCreateLoader runs only when no loader exists yet.
        getSupportLoaderManager().initLoader(LOADER_HISTORY, null, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the current query choice so initialize can restore it after recreation.
        outState.putBoolean(EXTRA_ALL_WORKOUTS, allWorkouts);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        transitionBack();
    }

    /**
     * Called from the header check box. restartLoader discards the current loader and calls
     * onCreateLoader again, which now reads the new flag. onLoaderReset does nothing, so the old
     * rows stay visible until onLoadFinished delivers the new list.
     */
    void setAllWorkouts(boolean allWorkouts) {
        this.allWorkouts = allWorkouts;
        getSupportLoaderManager().restartLoader(LOADER_HISTORY, null, this);
    }

    /**
     * Finished logs only; the screen is matched by its server id and the client by the workout's.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // With allWorkouts, every log of this screen for the client; otherwise the selection is
        // also narrowed by the workout's server id.
        return allWorkouts
                ? Tables.historyRepsJoinTable.forLogSelection(screen.screenServerId, workout.clientId).createLoader(this)
                : Tables.historyRepsJoinTable.forWorkoutAndSetSelection(workout.serverId, screen.screenServerId, workout.clientId)
                        .createLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null cursor gives an empty list, which leaves only the header, drawn at half opacity.
        adapter.setEntries(data != null ? Tables.historyRepsJoinTable.fromCursorList(data) : new ArrayList<>());
    }

    /**
     * There is nothing to release, because the adapter holds ExerciseGroup objects built from the
     * cursor and not the cursor itself.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * The header with the all-workouts choice, then one row per logged set, strength or cardio as
     * the set was logged.
     */
    public static class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int CURSOR_HEADER = 0;
        private static final int CURSOR_ITEM_STRENGTH = 1;
        private static final int CURSOR_ITEM_CARDIO = 2;

        final BuilderHistoryActivity activity;
        private final LayoutInflater inflater;
        /**
         * Refilled on each load. Index i here is adapter position i + 1, because position 0 is the
         * header.
         */
        private final List<ExerciseGroup> entries = new ArrayList<>();

        HistoryAdapter(BuilderHistoryActivity activity) {
            this.activity = activity;
            this.inflater = LayoutInflater.from(activity);
        }

        void setEntries(List<ExerciseGroup> entries) {
            // Clears and then copies, so the caller's list is not kept, and every row is redrawn
            // afterwards.
            this.entries.clear();
            this.entries.addAll(entries);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // One extra row for the header. With no entries the count is 1 and only the header
            // shows.
            return entries.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return CURSOR_HEADER;
            }
            // Only the CARDIO goal level picks the cardio row; any other level uses the strength
            // row. For example, position 3 reads entries[2].
            return entries.get(position - 1).goalLevel == ExerciseGroup.GoalLevel.CARDIO
                    ? CURSOR_ITEM_CARDIO : CURSOR_ITEM_STRENGTH;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case CURSOR_HEADER:
                    return new ViewHolderCursorHeader(this,
                            inflater.inflate(R.layout.item_exercise_history_header, parent, false));
                case CURSOR_ITEM_STRENGTH:
                    return new ViewHolderCursorItemStrength(
                            inflater.inflate(R.layout.item_exercise_history_strength, parent, false));
                case CURSOR_ITEM_CARDIO:
                // Any unknown view type falls through to the cardio row.
                default:
                    return new ViewHolderCursorItemCardio(
                            inflater.inflate(R.layout.item_exercise_history_cardio, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Dispatches on the holder's class rather than its view type. Set rows receive the
            // whole list plus their own index; for example, position 1 binds index 0.
            if (holder instanceof ViewHolderCursorHeader) {
                ((ViewHolderCursorHeader) holder).bind(activity.allWorkouts, !entries.isEmpty());
            } else if (holder instanceof ViewHolderCursorItemStrength) {
                ((ViewHolderCursorItemStrength) holder).bind(entries, position - 1);
            } else {
                ((ViewHolderCursorItemCardio) holder).bind(entries, position - 1);
            }
        }

        /**
         * The history's title, with the choice between this workout's logs and every log of the
         * exercise.
         */
        public static class ViewHolderCursorHeader extends RecyclerView.ViewHolder {
            View historyHeaderLayout;
            CheckBox checkBoxHistory;

            final HistoryAdapter adapter;

            ViewHolderCursorHeader(HistoryAdapter adapter, View itemView) {
                super(itemView);
                this.adapter = adapter;
                ButterKnife.bind(this, itemView);
            }

            void bind(boolean allWorkouts, boolean hasEntries) {
                // The listener is removed before setChecked, so restoring the state on rebind does
                // not call setAllWorkouts and restart the loader. It is attached again right
                // afterwards.
                checkBoxHistory.setOnCheckedChangeListener(null);
                checkBoxHistory.setChecked(allWorkouts);
                checkBoxHistory.setOnCheckedChangeListener((button, checked) -> adapter.activity.setAllWorkouts(checked));
                // Dims the header when the current query found no logged sets.
                historyHeaderLayout.setAlpha(hasEntries ? 1f : 0.5f);
            }
        }

        /**
         * A logged strength set; the first set of a log carries the log's workout and date. The
         * exercise screen's history row, bound by this class's own binder.
         */
        public static class ViewHolderCursorItemStrength extends RepsWithHistoryAdapter.ViewHolderCursorItemStrength {
            /**
             * Adds no behaviour of its own; the adapter builds the inherited strength row from the
             * history strength layout.
             */
            ViewHolderCursorItemStrength(View itemView) {
                super(itemView);
            }
        }

        /**
         * A logged cardio set, its values in one line: the exercise screen's history row.
         */
        public static class ViewHolderCursorItemCardio extends RepsWithHistoryAdapter.ViewHolderCursorItemCardio {
            /**
             * Adds no behaviour of its own; the adapter builds the inherited cardio row from the
             * history cardio layout.
             */
            ViewHolderCursorItemCardio(View itemView) {
                super(itemView);
            }
        }
    }
}
