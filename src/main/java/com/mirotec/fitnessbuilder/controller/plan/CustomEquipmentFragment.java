/*
 * Keeps the user's chosen equipment in the selected list and mirrors it in a multiple-choice list
 * loaded by a cursor loader. onCreate takes the starting selection from saved state or, on first
 * creation, from the arguments. onActivityCreated builds an empty adapter and starts the loader.
 * onLoadFinished refills the equipment list and the adapter rows in cursor order, then ticks each
 * row whose server id is in selected. Each tap then adds the row's Reading to selected or removes
 * it. Equipment, adapter rows and list positions share one index, and selected outlives any single
 * load.
 */
package com.mirotec.fitnessbuilder.controller.plan;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.Reading;
import com.mirotec.fitnessbuilder.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user tick the equipment they have. Shown by SelectPlanActivity, where a Next button
 * hands the selection on to the plans, and by FilterWorkoutActivity, which reads
 * getSelectedEquipment when the user goes back. Equipment is matched by its server id
 * (Reading.serverId) and named by Reading.name.
 */
public class CustomEquipmentFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    public static final String TAG = CustomEquipmentFragment.class.getCanonicalName();

    private static final String ARG_WITH_DEFAULT = "with_default";
    private static final String ARG_SELECTED = "selected_equipment";
    /**
     * The key text matches ARG_SELECTED, but it lives in the saved-state bundle rather than in the
     * arguments, so the two do not collide.
     */
    private static final String STATE_SELECTED = "selected_equipment";

    private ListView listView;
    private ArrayAdapter<String> adapter;
    /**
     * Entry i is the Reading shown in list row i. onItemToggled relies on this to map a tapped
     * position to its equipment.
     */
    private final List<Reading> equipment = new ArrayList<>();
    /**
     * Matched by serverId through indexOf, not by object identity. A Reading passed in the
     * arguments therefore ticks the freshly loaded row with the same id.
     */
    private ArrayList<Reading> selected = new ArrayList<>();

    /**
     * withDefault also lists the default equipment entry (EquipmentDao: device id 26), which the
     * workout filter offers as its own "no equipment" choice. selected may be null.
     */
    public static CustomEquipmentFragment newInstance(boolean withDefault, ArrayList<Reading> selected) {
        Bundle arguments = new Bundle();
        arguments.putBoolean(ARG_WITH_DEFAULT, withDefault);
        arguments.putParcelableArrayList(ARG_SELECTED, selected);

        CustomEquipmentFragment fragment = new CustomEquipmentFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes precedence, so ticks made before a recreation survive instead of the
        // initial selection. A null list leaves selected empty. A non-null list is copied, so
        // later toggles change only this fragment's own list.
        ArrayList<Reading> initial = savedInstanceState != null
                ? savedInstanceState.<Reading>getParcelableArrayList(STATE_SELECTED)
                : getArguments().<Reading>getParcelableArrayList(ARG_SELECTED);
        if (initial != null) {
            selected = new ArrayList<>(initial);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_custom_equipment, container, false);
        listView = root.findViewById(R.id.equipment_list);
        View nextButton = root.findViewById(R.id.equipment_next_button);
        // only the plan picker goes on from here
        if (getActivity() instanceof SelectPlanActivity) {
            // The Next button passes a copy of the current selection to the plan picker.
            nextButton.setOnClickListener(v -> ((SelectPlanActivity) getActivity()).onEquipmentSelected(getSelectedEquipment()));
        } else {
            nextButton.setVisibility(View.GONE);
        }
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActionBarCompat().setTitle(R.string.custom_equipment_title);

        // The adapter starts empty. Rows arrive only in onLoadFinished.
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_multiple_choice, new ArrayList<>());
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(adapter);
        // In multiple-choice mode the ListView flips the row's checked state before it calls this
        // listener, so onItemToggled reads the new state.
        listView.setOnItemClickListener((parent, view, position, id) -> onItemToggled(position));

        // After a recreation, initLoader reuses the existing loader with id 0 and delivers its
        // last cursor again instead of querying anew.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putParcelableArrayList(STATE_SELECTED, selected);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return false;
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    /**
     * A copy of the ticked equipment, in list order of their ticking.
     */
    public ArrayList<Reading> getSelectedEquipment() {
        return new ArrayList<>(selected);
    }

    private void onItemToggled(int position) {
        Reading item = equipment.get(position);
        // Example: selected is [A(serverId "5")]. Ticking B("7") finds index -1 and appends,
        // giving [A, B]. Unticking A finds index 0 and removes it, giving [B].
        int index = indexOf(selected, item);
        if (listView.isItemChecked(position)) {
            // This guard keeps duplicates out when a row already in selected is reported as
            // checked.
            if (index < 0) {
                selected.add(item);
            }
        } else if (index >= 0) {
            selected.remove(index);
        }
    }

    private static int indexOf(List<Reading> items, Reading item) {
        for (int i = 0; i < items.size(); i++) {
            String title = items.get(i).serverId;
            // A null serverId matches only another null serverId.
            if (title != null ? title.equals(item.serverId) : item.serverId == null) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The equipment up to the user's access level, by name.
     */
    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        User user = getLoggedUser();
        // With no logged-in user, the query uses the FREE access level's id.
        int level = user != null ? user.getEffectiveAccessLevel().id : User.AccessLevel.FREE.id;
        // The withDefault flag given to newInstance decides whether the default entry is part of
        // the query.
        return Tables.EquipmentSource.query(getArguments().getBoolean(ARG_WITH_DEFAULT), level).createLoader(getActivity());
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        // Both lists are cleared before each refill, so the two stay index-aligned for every new
        // cursor.
        equipment.clear();
        adapter.clear();
        // A null or empty cursor leaves no rows, and selected stays as it was.
        if (data != null && data.moveToFirst()) {
            do {
                Reading item = Tables.EquipmentSource.fromCursor(data);
                equipment.add(item);
                adapter.add(item.name);
            } while (data.moveToNext());
        }
        // Ticks are set after all rows exist. Selected entries that have no row keep their place
        // in selected and are still returned by getSelectedEquipment.
        for (int i = 0; i < equipment.size(); i++) {
            listView.setItemChecked(i, indexOf(selected, equipment.get(i)) >= 0);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // The equipment list is cleared together with the rows, so a position can never reach a
        // Reading from the released cursor.
        equipment.clear();
        if (adapter != null) {
            adapter.clear();
        }
    }
}
