/*
 * Lets the user pick training goals for a workout filter from a list filled by a Loader. The
 * selection lives in selectedGoals, a map keyed by goal id. It is seeded from saved state or the
 * "extra_init_goals" argument, changed by row checkboxes, list item taps and the select-all and
 * clear-all buttons, and read back through getSelectedGoals. Every change calls
 * notifyDataSetChanged, so bindView re-reads the map to set each row's checkbox. onActivityCreated
 * needs goalsListView already bound by onCreateView, and it creates the adapter before starting
 * the loader that feeds it.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.TrainingGoal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelectFilterGoalFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    public static final String className = SelectFilterGoalFragment.class.getName();

    @Bind(R.id.list)
    ListView goalsListView;

    private GoalListAdapter adapter;

    /**
     * Keyed by goal id, so adding a goal that is already present replaces it instead of adding a
     * duplicate; HashMap keeps no order.
     */
    private Map<Long, TrainingGoal> selectedGoals = new HashMap<>();

    /**
     * A null list leaves the "extra_init_goals" key out, so onActivityCreated starts with nothing
     * selected.
     */
    public static SelectFilterGoalFragment newInstance(ArrayList<TrainingGoal> selectedGoals) {
        SelectFilterGoalFragment fragment = new SelectFilterGoalFragment();
        Bundle args = new Bundle();
        if (selectedGoals != null) {
            args.putParcelableArrayList("extra_init_goals", selectedGoals);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_select_filter_goal, container, false);
        ButterKnife.bind(this, layout);
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActionBarCompat().setTitle(R.string.filter_workout_title);
        // Saved state takes priority over the arguments, so selections made before the fragment
        // was recreated are not replaced by the initial list.
        if (savedInstanceState != null) {
            ArrayList<TrainingGoal> goals = savedInstanceState.getParcelableArrayList("extra_selected_goals");
            selectGoals(goals);
        } else if (getArguments() != null) {
            ArrayList<TrainingGoal> goals = getArguments().getParcelableArrayList("extra_init_goals");
            selectGoals(goals);
        }

        // The adapter starts with no cursor; rows appear once onLoadFinished passes it the loaded
        // one.
        adapter = new GoalListAdapter(getActivity());
        goalsListView.setAdapter(adapter);
        getLoaderManager().initLoader(0, null, this);
    }

    /**
     * Adds to the current selection without clearing it; a null list does nothing. Example: with
     * {1} selected, goals [1, 4] give {1, 4}.
     */
    public void selectGoals(ArrayList<TrainingGoal> goals) {
        if (goals != null) {
            for (TrainingGoal goal : goals) {
                selectedGoals.put(goal.id, goal);

            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The map values are copied into a new ArrayList because the bundle stores a parcelable
        // ArrayList.
        outState.putParcelableArrayList("extra_selected_goals", new ArrayList<>(selectedGoals.values()));
        super.onSaveInstanceState(outState);
    }


    @Override
    public String getFragmentTag() {
        return className;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case 0:
                // Loader 0 queries goals using the logged user's accessLevel; any other id gets no
                // loader.
                return Tables.GoalDao.query(getLoggedUser().accessLevel).createLoader(getActivity());
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        changeCursor(loader, data);
    }

    public void changeCursor(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case 0:
                // Only loader 0 feeds the adapter; cursors from any other id are ignored.
                adapter.changeCursor(data);
        }
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return false;
    }

    @OnClick(R.id.clear_all_button)
    public void onClearAllButtonClick() {
        // Only the map is cleared; the refresh then redraws every visible row as unchecked.
        selectedGoals.clear();
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.select_all_button)
    public void onSelectAllButtonClick() {
        if (adapter.getCount() > 0) {
            // adapter.getItem moves the adapter's cursor to row i and returns it, so fromCursor
            // reads that row and every loaded goal ends up in the map.
            for (int i = 0; i < adapter.getCount(); i++) {
                TrainingGoal goal = Tables.GoalDao.fromCursor((Cursor) adapter.getItem(i));
                selectedGoals.put(goal.id, goal);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @OnItemClick(R.id.list)
    public void onEquipmentListItemClick(int position) {
        TrainingGoal goal = Tables.GoalDao.fromCursor((Cursor) adapter.getItem(position));
        // Works as single selection. An empty selection gets the tapped goal, tapping the only
        // selected goal clears it, and anything else replaces the selection with just the tapped
        // goal. Example: with {3, 5} selected, tapping 3 gives {3}, because the size is 2, not 1.
        if (selectedGoals.isEmpty()) {
            selectedGoals.put(goal.id, goal);
        } else {
            if (selectedGoals.containsKey(goal.id) && selectedGoals.size() == 1) {
                selectedGoals.clear();
            } else {
                selectedGoals.clear();
                selectedGoals.put(goal.id, goal);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Returns a new list, so callers cannot change the map through it; the order follows HashMap
     * iteration.
     */
    public ArrayList<TrainingGoal> getSelectedGoals() {
        return new ArrayList<>(selectedGoals.values());
    }

    /**
     * Builds goal rows from the cursor and, as the listener for each row's checkbox, adds goals to
     * or removes them from the enclosing fragment's selectedGoals.
     */
    public class GoalListAdapter extends CursorAdapter implements View.OnClickListener {

        private final LayoutInflater inflater;

        public GoalListAdapter(Context context) {
            // Flag 2 is CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER; the null cursor is replaced
            // later through changeCursor.
            super(context, null, 2);
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View view = inflater.inflate(R.layout.item_equipment, parent, false);
            ViewHolder holder = new ViewHolder(view);
            // The adapter handles checkbox clicks itself and reads the goal from the tag that
            // bindView puts on the checkbox.
            holder.checkBox.setOnClickListener(this);
            view.setTag(holder);
            return view;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            TrainingGoal goal = Tables.GoalDao.fromCursor(cursor);
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.checkBox.setChecked(selectedGoals.containsKey(goal.id));
            // The tag is reset on each bind because a reused row can show a different goal.
            holder.checkBox.setTag(goal);
            holder.nameTextView.setText(goal.name);
            // The name's selected state follows the checkbox, which lets the layout style checked
            // rows differently.
            holder.nameTextView.setSelected(holder.checkBox.isChecked());
        }

        @Override
        public void onClick(View view) {
            TrainingGoal goal = (TrainingGoal) view.getTag();
            CheckBox checkBox = (CheckBox) view;
            // By the time onClick runs, the checkbox has already toggled, so isChecked gives the
            // new state. Unlike list item taps, this path lets several goals be selected at once.
            if (checkBox.isChecked()) {
                selectedGoals.put(goal.id, goal);
            } else {
                selectedGoals.remove(goal.id);
            }
            // Redraws the rows so every checkbox and name matches the map.
            notifyDataSetChanged();
        }


        public class ViewHolder {
            @Bind(R.id.checkbox)
            CheckBox checkBox;

            @Bind(R.id.name_text)
            TextView nameTextView;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }

    }
}
