/*
 * Lays out one RecyclerView from an in-memory list followed by a cursor, in fixed order: a header
 * row, the list items, a list footer row, a cursor header row, then the cursor rows.
 * getItemViewType maps each position to a code, and onCreateViewHolder and onBindViewHolder
 * dispatch the codes 0 to 7 to the matching abstract create and bind hooks. changeList and
 * changeCursor replace the two data sources and refresh every row. The cursor's observer refreshes
 * again whenever the cursor reports a change.
 */
package com.mirotec.fitnessbuilder.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import logging.core.AppLogger;

import java.util.ArrayList;
import java.util.List;

public abstract class ListCursorAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final DataSetObserver observer;

    protected final Context context;
    protected final LayoutInflater inflater;

    /**
     * Held by reference: changeList stores the caller's list and getItems returns that same list.
     */
    protected List<T> items = new ArrayList<>();

    protected Cursor cursor;

    public ListCursorAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        this.observer = new ListCursorObserver();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Codes outside 0 to 7 fall through and return null, so getHeaderViewType,
        // getListItemViewType and getCursorItemViewType must return codes from this set.
        switch (viewType) {
            case 0: // header
                return createHeaderViewHolder(parent);
            case 1: // section title
                return createSectionViewHolder(parent);
            case 2: // list footer
                return createListFooterViewHolder(parent);
            case 3: // cursor header
                return createCursorHeaderViewHolder(parent);
            case 4: // list item
                return createListItemViewHolder(parent);
            case 5: // paging
                return createPagingViewHolder(parent);
            case 6: // cursor item
                return createCursorItemViewHolder(parent);
            case 7: // cursor section title
                return createCursorSectionViewHolder(parent);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Bind hooks receive the raw adapter position, not a list or cursor index: with 2 list
        // items, position 1 is list index 0 and position 5 is cursor row 0.
        switch (getItemViewType(position)) {
            case 0:
                bindHeaderViewHolder(holder);
                break;
            case 1:
                bindSectionViewHolder(holder);
                break;
            case 2:
                bindListFooterViewHolder(holder);
                break;
            case 3:
                bindCursorHeaderViewHolder(holder);
                break;
            case 4:
                bindListItemViewHolder(holder, position);
                break;
            case 5:
                bindPagingViewHolder(holder, position);
                break;
            case 6:
                bindCursorItemViewHolder(holder, position);
                break;
            case 7:
                bindCursorSectionViewHolder(holder, position);
                break;
        }
    }

    public void changeList(List<T> items) {
        AppLogger.log("changeList in %s", context.getClass().getName());
        this.items = items;
        notifyDataSetChanged();
    }

    public void changeCursor(Cursor cursor) {
        AppLogger.log("changeCursor in %s", context.getClass().getName());
        // Passing the current cursor again returns early, so it is not closed while still in use.
        if (cursor == this.cursor) {
            return;
        }
        if (this.cursor != null) {
            this.cursor.unregisterDataSetObserver(observer);
            // The adapter owns the cursor it holds and closes the one it replaces.
            this.cursor.close();
        }

        this.cursor = cursor;
        if (this.cursor != null) {
            this.cursor.registerDataSetObserver(observer);
        }

        notifyDataSetChanged();
    }

    /**
     * Indexes the list directly, so it takes a list index, which is the adapter position minus one
     * for the header row.
     */
    public T getItem(int position) {
        return items.get(position);
    }

    public List<T> getItems() {
        return items;
    }

    public Cursor getCursor() {
        return cursor;
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 list items and 3 cursor rows, 0 is the header and 1 and 2 are list items. 3 is
        // the list footer (code 2), 4 is the cursor header (code 3), and 5 to 7 are cursor rows.
        if (position == 0) {
            return getHeaderViewType();
        } else if (position <= getListSize()) {
            return getListItemViewType();
        } else if (position == getListSize() + 1) {
            return 2;
        } else if (position == getListSize() + 2) {
            return 3;
        } else if (position > getListSize() + 2) {
            return getCursorItemViewType(position);
        }

        return getListItemViewType();
    }

    public int getListSize() {
        return items != null ? items.size() : 0;
    }

    public int getCursorSize() {
        // A closed cursor counts as empty, so the adapter does not read the count of a cursor that
        // was closed elsewhere.
        return cursor != null && !cursor.isClosed() ? cursor.getCount() : 0;
    }

    @Override
    public int getItemCount() {
        // The header, list footer and cursor header rows are always counted, so even with no list
        // and no cursor the count is 3.
        return getListSize() + 1 + 1 + 1 + getCursorSize();
    }

    public abstract int getHeaderViewType();

    public abstract VH createHeaderViewHolder(ViewGroup parent);

    public abstract void bindHeaderViewHolder(VH h);

    public abstract VH createSectionViewHolder(ViewGroup parent);

    public abstract void bindSectionViewHolder(VH h);

    public abstract VH createListFooterViewHolder(ViewGroup parent);

    public abstract void bindListFooterViewHolder(VH h);

    public abstract VH createCursorHeaderViewHolder(ViewGroup parent);

    public abstract void bindCursorHeaderViewHolder(VH h);

    public abstract VH createListItemViewHolder(ViewGroup parent);

    public abstract int getListItemViewType();

    public abstract void bindListItemViewHolder(VH h, int position);

    public abstract VH createPagingViewHolder(ViewGroup parent);

    public abstract void bindPagingViewHolder(VH h, int position);

    public abstract VH createCursorItemViewHolder(ViewGroup parent);

    public abstract int getCursorItemViewType(int position);

    public abstract void bindCursorItemViewHolder(VH h, int position);

    public abstract VH createCursorSectionViewHolder(ViewGroup parent);

    public abstract void bindCursorSectionViewHolder(VH h, int position);

    private class ListCursorObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            ListCursorAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            // Refreshes all rows; the three fixed rows stay.
            ListCursorAdapter.this.notifyDataSetChanged();
        }
    }

}
