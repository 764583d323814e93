/*
 * Lists database rows loaded through a cursor loader, lets the user mark some of them, and hands
 * the marked keys back to the caller as an activity result. Subclasses choose the query, how a row
 * becomes an item with a key and a label, the selection limit, and how keys are read from and
 * written to an Intent. initialize restores or seeds selectedKeys, attaches the adapter and starts
 * loader 0. Every click changes selectedKeys and then rebinds the rows from it.
 */
package com.mirotec.fitnessbuilder.controller.exercise.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.ToolbarActivity;
import com.mirotec.fitnessbuilder.db.core.QueryInfo;

import java.util.HashSet;

public abstract class MyExerciseFilterActivity<T, K> extends ToolbarActivity implements LoaderManager.LoaderCallbacks {
    @Bind(R.id.filter_list)
    ListView filterListView;

    /**
     * Checked state is kept only here: both click paths change it and bindView reads it. It is
     * saved as a Serializable, so K must be serializable.
     */
    protected HashSet<K> selectedKeys;
    private FilterListAdapter adapter;

    @Override
    protected void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getTitleResId());

        // Saved state takes priority over the launching Intent, so selections made before a
        // rotation are not replaced by the initial extras.
        if (savedInstanceState != null) {
            selectedKeys = (HashSet<K>) savedInstanceState.getSerializable("extra_selected_keys");
        } else {
            selectedKeys = new HashSet<>();
            readSelectionFromIntent(getIntent());
        }

        // The adapter is created only after selectedKeys is set, because bindView reads it. It
        // starts with no cursor and shows rows once onLoadFinished supplies one.
        adapter = new FilterListAdapter(this);
        filterListView.setAdapter(adapter);

        // restartLoader discards any existing loader 0, so the query runs again each time
        // initialize runs.
        getSupportLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_filter_exercise;
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("extra_selected_keys", selectedKeys);

        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        MenuItem grayMenuItem = menu.findItem(R.id.menu_save);
        colorTheme.colorMenuItemActivity(grayMenuItem, this);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuId = item.getItemId();
        switch (menuId) {
            case android.R.id.home:
                // Home behaves like back and leaves the result unset.
                onBackPressed();
                return true;
            case R.id.menu_save:
                saveSelectionAndFinish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        transitionBack();
    }



    /**
     * setResult must come before onBackPressed, because a result set after the activity finishes
     * is not delivered.
     */
    private void saveSelectionAndFinish() {
        Intent data = new Intent();
        writeSelectionToIntent(data);
        setResult(Activity.RESULT_OK, data);
        onBackPressed();
    }

    protected abstract void readSelectionFromIntent(Intent intent);

    protected abstract void writeSelectionToIntent(Intent intent);

    protected abstract QueryInfo setupKeyboardListener();

    protected abstract T cursorToItem(Cursor cursor);

    protected abstract K getKey(T item);

    protected abstract String getDisplayName(T item);

    protected abstract int getMessageResId();

    protected abstract int getTitleResId();

    protected abstract int getMaxSelection();

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return setupKeyboardListener().createLoader(this);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        applyCursor(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        adapter.changeCursor(null);
    }

    /**
     * CursorAdapter.changeCursor closes the previous cursor. The loader argument is not used.
     */
    public void applyCursor(Loader<Cursor> loader, Cursor data) {
        adapter.changeCursor(data);
    }

    protected void showLimitMessage() {
        showCenteredToast(getString(getMessageResId()), Toast.LENGTH_SHORT);
    }

    @OnClick(R.id.clear_all_button)
    public void onClearAllButtonClick() {
        // Clears every selection without checking the limit. notifyDataSetChanged rebinds the rows
        // so every checkbox shows unchecked.
        selectedKeys.clear();
        adapter.notifyDataSetChanged();
    }

    @OnItemClick(R.id.filter_list)
    public void onFilterListItemClick(int position) {
        T item = cursorToItem((Cursor) adapter.getItem(position));
        K key = getKey(item);
        if (selectedKeys.isEmpty()) {
            //if there is nothing selected, simply select
            selectedKeys.add(key);
        } else if (selectedKeys.contains(key) && selectedKeys.size() == 1)  {
            //if this item is the ONLY selected, simply unselect
            selectedKeys.clear();
        } else {
            //otherwise just deselect all and add this
            selectedKeys.clear();
            selectedKeys.add(key);
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Binds cursor rows to checkbox rows and handles checkbox taps itself. bindView always
     * recomputes the checked state from selectedKeys, so every change is followed by a notify to
     * redraw.
     */
    public class FilterListAdapter extends CursorAdapter implements View.OnClickListener {

        private final LayoutInflater inflater;

        public FilterListAdapter(Context context) {
            super(context, null, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
            inflater = LayoutInflater.from(MyExerciseFilterActivity.this);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View view = inflater.inflate(R.layout.item_builder_filter, parent, false);
            final ViewHolder holder = new ViewHolder(view);
            holder.checkBox.setOnClickListener(this);
            view.setTag(holder);
            return view;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            T item = cursorToItem(cursor);
            final ViewHolder holder = (ViewHolder) view.getTag();
            holder.checkBox.setChecked(selectedKeys.contains(getKey(item)));
            // The item is stored on the checkbox tag so that onClick can recover its key without a
            // cursor position.
            holder.checkBox.setTag(item);

            holder.nameTextView.setText(getDisplayName(item));
            holder.nameTextView.setSelected(holder.checkBox.isChecked());
        }

        @Override
        public void onClick(View v) {
            // The checkbox has already toggled when this runs, so isChecked gives the requested
            // new state. At the limit the tick is undone and a toast is shown. With a max of 1 and
            // {4} selected, ticking 7 leaves {4} and 7 unchecked.
            T item = (T) v.getTag();
            K key = getKey(item);
            CheckBox checkBox = (CheckBox) v;
            if (checkBox.isChecked()) {
                if (selectedKeys.size() >= getMaxSelection()) {
                    showLimitMessage();
                    checkBox.setChecked(false);
                } else {
                    selectedKeys.add(key);
                }
            } else {
                selectedKeys.remove(key);
            }
            notifyDataSetChanged();
        }

        public class ViewHolder {
            @Bind(R.id.checkbox)
            CheckBox checkBox;
            @Bind(R.id.name_text)
            TextView nameTextView;

            public ViewHolder(View view) {
                ButterKnife.bind(ViewHolder.this, view);
            }
        }
    }
}
