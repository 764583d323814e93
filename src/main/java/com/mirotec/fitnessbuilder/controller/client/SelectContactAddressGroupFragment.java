/*
 * Lists the address groups supplied by AddressGroupLoader with checkboxes and keeps the chosen
 * ones in selectedGroups, keyed by group id. Once READ_CONTACTS is granted, the loader hands the
 * groups to a RecyclerView adapter whose onBindViewHolder reads the map to tick each row. Row taps
 * make a single selection, checkbox taps add or remove one group, and the buttons select all or
 * clear, each followed by notifyDataSetChanged. The selection survives recreation, and the host
 * reads back only the ids.
 */
package com.mirotec.fitnessbuilder.controller.client;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.adapter.ListRecyclerAdapter;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.loaders.AddressGroupLoader;
import com.mirotec.fitnessbuilder.view.ItemSpacingDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectContactAddressGroupFragment
        extends BaseFragment
        implements LoaderManager.LoaderCallbacks {

    public final static String TAG = SelectContactAddressGroupFragment.class.getCanonicalName();

    private AddressGroupAdapter adapter;

    @Bind(R.id.recycler)
    RecyclerView recyclerView;

    /**
     * Keyed by id, so a group selected both by row and by checkbox is stored once.
     */
    private Map<Long, AddressGroupLoader.AddressGroup> selectedGroups = new HashMap<>();

    public static SelectContactAddressGroupFragment newInstance() {
        return new SelectContactAddressGroupFragment();
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_address_groups, container, false);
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

        getActionBarCompat().setTitle(R.string.address_groups_title);

        if (savedInstanceState != null) {
            // The restored groups go into the map before the adapter binds any row.
            ArrayList<AddressGroupLoader.AddressGroup> groups = savedInstanceState.getParcelableArrayList("extra_selected_groups");
            for (AddressGroupLoader.AddressGroup group : groups) {
                selectedGroups.put(group.id, group);
            }
        }

        adapter = new AddressGroupAdapter(getActivity());

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new ItemSpacingDecoration(getContext()));
        recyclerView.setAdapter(adapter);

        // Before API 23 the permission is granted at install, so it is only checked at run time on
        // newer systems. If it is missing, the request goes out with code 1 and the loader waits
        // for onRequestPermissionsResult; otherwise the loader starts here.
        if ((Build.VERSION.SDK_INT >= 23) && (getActivity().checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1);
        } else {
            getLoaderManager().initLoader(0, null, this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Whole group objects are saved so the map can be rebuilt exactly; this call needs them to
        // be Parcelable.
        outState.putParcelableArrayList("extra_selected_groups",
                new ArrayList<>(selectedGroups.values()));

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Code 1 matches the request made in onActivityCreated.
            case 1:
                // The results are empty when the permission request was interrupted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // If access is denied the loader never starts and the list stays empty, though
                    // any restored selection is kept.
                    getLoaderManager().initLoader(0, null, this);
                }
                break;
        }
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return false;
    }

    @Override
    public Loader<List<AddressGroupLoader.AddressGroup>> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case 0:
                // Id 0 is the only loader this fragment starts; any other id yields null.
                return new AddressGroupLoader(getActivity());
        }

        return null;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        updateGroups(loader, (List<AddressGroupLoader.AddressGroup>) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    public void updateGroups(Loader<List<AddressGroupLoader.AddressGroup>> loader, List<AddressGroupLoader.AddressGroup> data) {
        switch (loader.getId()) {
            case 0:
                // updateItems hands the loaded list to the adapter, and getItem and getItemCount
                // read that list afterwards.
                adapter.updateItems(data);
                break;
        }
    }

    @OnClick(R.id.clear_all_button)
    public void onClearAllButtonClick() {
        selectedGroups.clear();
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.select_all_button)
    public void onSelectAllButtonClick() {
        if (adapter.getItemCount() > 0) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                // Every loaded group is put in the map; groups that are already selected are
                // simply overwritten.
                AddressGroupLoader.AddressGroup group = adapter.getItem(i);
                selectedGroups.put(group.id, group);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public ArrayList<Long> getSelectedGroupIds() {
        // The ids come back as a new list in HashMap order, not in the order the list shows.
        return new ArrayList<>(selectedGroups.keySet());
    }

    /**
     * Checkbox taps here allow several groups at once, while the row taps handled in ViewHolder
     * keep only one.
     */
    public class AddressGroupAdapter
            extends ListRecyclerAdapter<AddressGroupLoader.AddressGroup, RecyclerView.ViewHolder>
            implements View.OnClickListener {

        public AddressGroupAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.item_address_group_checkable, parent, false);
            ViewHolder viewHolder = new ViewHolder(itemView);
            // One adapter-wide listener serves every checkbox, and it reads the tapped group from
            // the checkbox tag that onBindViewHolder sets.
            viewHolder.checkBox.setOnClickListener(this);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AddressGroupLoader.AddressGroup group = getItem(position);

            ViewHolder viewHolder = (ViewHolder) holder;

            viewHolder.checkBox.setChecked(selectedGroups.containsKey(group.id));
            // The tag is refreshed on each bind because a recycled holder shows different groups
            // over time.
            viewHolder.checkBox.setTag(group);
            viewHolder.nameTextView.setText(group.name);
            viewHolder.accountNameTextView.setText(group.getAccountName());
            // Both text views follow the checkbox, so the whole row shows whether the group is
            // selected.
            viewHolder.nameTextView.setSelected(viewHolder.checkBox.isChecked());
            viewHolder.accountNameTextView.setSelected(viewHolder.checkBox.isChecked());
        }

        @Override
        public void onClick(View v) {
            AddressGroupLoader.AddressGroup group = (AddressGroupLoader.AddressGroup) v.getTag();

            // The checkbox has already toggled when onClick runs, so isChecked gives the new
            // state.
            if (((CheckBox) v).isChecked()) {
                selectedGroups.put(group.id, group);
            } else {
                selectedGroups.remove(group.id);
            }

            notifyDataSetChanged();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            @Bind(R.id.checkbox)
            CheckBox checkBox;

            @Bind(R.id.name_text)
            TextView nameTextView;

            @Bind(R.id.account_name_text)
            TextView accountNameTextView;

            public ViewHolder(View itemView) {
                super(itemView);

                ButterKnife.bind(this, itemView);

                // The row root gets this listener while the checkbox inside keeps the adapter's,
                // so taps on the box itself take the multi-select path.
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition maps this holder to its current item in the fragment's
                // adapter. For example, with groups 3 and 7 selected, tapping 3 keeps only 3,
                // tapping 3 again empties the map, and tapping 7 then selects only 7.
                AddressGroupLoader.AddressGroup group = adapter.getItem(getAdapterPosition());

                // Tapping the only selected group deselects it; otherwise it becomes the single selection.
                if (selectedGroups.isEmpty()) {
                    selectedGroups.put(group.id, group);
                } else if (selectedGroups.containsKey(group.id) && selectedGroups.size() == 1) {
                    selectedGroups.clear();
                } else {
                    selectedGroups.clear();
                    selectedGroups.put(group.id, group);
                }

                // Rebinds every row so the checkboxes match the new single selection.
                AddressGroupAdapter.this.notifyDataSetChanged();
            }
        }
    }
}
