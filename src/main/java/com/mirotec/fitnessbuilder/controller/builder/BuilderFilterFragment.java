/*
 * Base for list fragments that let the user pick filter values for a parent BuilderFragment.
 * Subclasses supply the item type T: the cursor query, how to build an item from a row, its id and
 * name, and how to read and write the chosen items in LogDetails. On start, the selection is read
 * from the parent's LogDetails, and loader 0 then fills a CursorAdapter that shows a checkbox per
 * row. Every change to the selection is written back through applyFilter, which makes the parent
 * refresh. The list's scroll state is saved on pause and restored on creation.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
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
import com.mirotec.fitnessbuilder.db.core.QueryInfo;
import com.mirotec.fitnessbuilder.model.LogDetails;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class BuilderFilterFragment<T> extends BaseFragment
        implements LoaderManager.LoaderCallbacks {

    @Bind(R.id.filter_list) ListView filterListView;

    private FilterListAdapter filterAdapter;

    /**
     * Keyed by getItemId. LinkedHashMap keeps the order in which items were added, and that is the
     * order saved to LogDetails.
     */
    private Map<Long, T> selectedItems = new LinkedHashMap<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_builder_filter, container, false);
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

        // Runs before the adapter exists, so the first bindView already sees which ids are
        // checked.
        loadFilterItems();
        filterAdapter = new FilterListAdapter(getActivity());
        filterListView.setAdapter(filterAdapter);

        getLoaderManager().initLoader(0, null, this);
        if(getArguments() != null) {
            Parcelable state = getArguments().getParcelable("listview_state");
            if(state != null && filterListView != null) {
                // Posted with a 100 ms delay. restoreState checks filterListView for null again
                // because the view may be gone by the time it runs.
                filterListView.postDelayed(RestoreStateRunnable.create(this, state), 100);
            }
        }
    }

    static void restoreState(BuilderFilterFragment fragment, Parcelable state) {
        ListView listView = fragment.filterListView;
        if (listView != null) {
            listView.onRestoreInstanceState(state);
        }
    }

    @Override
    public void onPause() {
        // The state goes both to the parent, when that is a BuilderFragment, and to this
        // fragment's arguments, which onActivityCreated reads on the next creation.
        Parcelable state = filterListView.onSaveInstanceState();
        if(getParentFragment() != null && getParentFragment() instanceof BuilderFragment){
            ((BuilderFragment)getParentFragment()).saveFilterState(this, state);
        }
        getArguments().putParcelable("listview_state", state);
        super.onPause();
    }

    @SuppressWarnings("unchecked")
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return createItemQuery().createLoader(getActivity());
    }

    @SuppressWarnings("unchecked")
    public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
        filterAdapter.changeCursor(cursor);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onCursorLoaded(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    protected abstract String getItemName(T item);

    protected void loadFilterItems() {
        // The parent fragment must be a BuilderFragment. A null list leaves the selection empty,
        // and when several items share an id only the last one is kept.
        List<T> items = getItemsFrom(((BuilderFragment) getParentFragment()).getLogDetails());

        selectedItems.clear();
        if (items != null) {
            for (T item : items) {
                selectedItems.put(getItemId(item), item);
            }
        }
    }

    protected abstract List<T> getItemsFrom(LogDetails logDetails);

    protected abstract void saveItemsTo(LogDetails logDetails, List<T> items);

    protected void applyFilter(boolean clearList) {
        BuilderFragment fragment = (BuilderFragment) getParentFragment();

        // Saves a copy, so later changes to selectedItems reach LogDetails only through the next
        // call.
        saveItemsTo(fragment.getLogDetails(), new ArrayList<>(selectedItems.values()));
        fragment.refreshFilters();

        if (clearList) {
            fragment.setFilter(null);
            fragment.refreshList();
        }
    }

    @OnItemClick(R.id.filter_list) public void onFilterListItemClick(int position) {
        Object item = filterAdapter.getItem(position);
        T cursorItem = createItem((Cursor) item);
        long itemId = getItemId(cursorItem);

        // Row taps act as a single choice. Starting from {}, tapping 5 gives {5}; from {5},
        // tapping 5 gives {}; from {5,7} or {7}, tapping 5 gives {5}. Unlike checkbox clicks, a
        // row tap also clears the parent's filter and refreshes its list.
        if(selectedItems.isEmpty()) {
            selectedItems.put(itemId, cursorItem);
        } else if (selectedItems.containsKey(itemId) && selectedItems.size() == 1) {
            selectedItems.clear();
        } else {
            selectedItems.clear();
            selectedItems.put(itemId, cursorItem);
        }

        filterAdapter.notifyDataSetChanged();
        applyFilter(true);
    }

    /**
     * Removes every choice but leaves the parent's filter and list as they are.
     */
    @OnClick(R.id.clear_all_button) public void onClearAllButtonClick() {
        selectedItems.clear();
        filterAdapter.notifyDataSetChanged();
        applyFilter(false);
    }

    protected abstract long getItemId(T item);

    protected abstract T createItem(Cursor cursor);

    @Override
    protected boolean shouldRegisterEventBus() {
        return false;
    }

    /**
     * Starts with no cursor and registers a content observer on each cursor that the loader hands
     * it.
     */
    public class FilterListAdapter extends CursorAdapter implements View.OnClickListener {

        private final LayoutInflater inflater = LayoutInflater.from(getActivity());

        public FilterListAdapter(Context context) {
            super(context, null, FLAG_REGISTER_CONTENT_OBSERVER);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View view = inflater.inflate(R.layout.item_builder_filter, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            viewHolder.checkBox.setOnClickListener(this);
            view.setTag(viewHolder);
            return view;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // The item is built from the current row and stored in the checkbox tag, where onClick
            // reads it back. The name is marked selected exactly when the box is checked.
            T item = createItem(cursor);
            ViewHolder viewHolder = (ViewHolder) view.getTag();

            viewHolder.checkBox.setChecked(selectedItems.containsKey(BuilderFilterFragment.this.getItemId(item)));
            viewHolder.checkBox.setTag(item);
            viewHolder.nameTextView.setText(getItemName(item));
            viewHolder.nameTextView.setSelected(viewHolder.checkBox.isChecked());
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onClick(View view) {
            // By the time onClick runs, the CheckBox has already toggled, so isChecked gives the
            // new state. Unlike row taps, checkbox clicks add or remove one id, which allows
            // several choices at once.
            T item = (T) view.getTag();
            long itemId = BuilderFilterFragment.this.getItemId(item);

            if (((CheckBox) view).isChecked()) {
                selectedItems.put(itemId, item);
            } else {
                selectedItems.remove(itemId);
            }

            notifyDataSetChanged();
            applyFilter(false);
        }

        public class ViewHolder {

            @Bind(R.id.checkbox) CheckBox checkBox;
            @Bind(R.id.name_text) TextView nameTextView;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    protected abstract QueryInfo createItemQuery();


}
