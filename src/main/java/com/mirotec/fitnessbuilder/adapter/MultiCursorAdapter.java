/*
 * Concatenates a fixed number of cursor slots into one RecyclerView list, in slot order. Each
 * row's view type is the index of the slot it comes from. onBindViewHolder turns the adapter
 * position into a slot and a row inside that slot, then hands the positioned cursor to
 * bindItemView. Empty slots contribute no rows, and one shared observer refreshes the whole list
 * when any cursor changes.
 */
package com.mirotec.fitnessbuilder.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import logging.core.AppLogger;

public abstract class MultiCursorAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final LayoutInflater inflater;
    protected final Context context;

    protected final int cursorCount;
    protected final Cursor[] cursors;
    protected final DataSetObserver observer;

    public MultiCursorAdapter(Context context, int cursorCount) {
        this.context = context;
        this.cursorCount = cursorCount;
        this.cursors = new Cursor[cursorCount];
        this.observer = new ChangeObserver();

        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public abstract VH createItemViewHolder(ViewGroup parent, int viewType);

    public int getCursorIndex(int position) {
        int currentCount = 0;

        // Walks the slots, adding up row counts, and returns the first slot whose running total
        // passes the position; with slot counts 2, empty, 3, position 3 gives slot 2. Positions
        // past the total return cursorCount.
        for (int i = 0; i < cursorCount; i++) {
            if (cursors[i] != null) {
                currentCount += cursors[i].getCount();
            }

            if (position < currentCount) {
                return i;
            }
        }

        return cursorCount;
    }

    @Override
    public int getItemViewType(int position) {
        return getCursorIndex(position);
    }

    public int getCursorPosition(int position) {
        int currentCount = 0;

        for (int i = 0; i < cursorCount; i++) {
            if (cursors[i] != null) {
                currentCount += cursors[i].getCount();

                if (position < currentCount) {
                    // Subtracts the rows before this slot: with counts 2, empty, 3 and position 3,
                    // the running total is 5, and 3 - (5 - 3) gives row 1.
                    return cursors[i].getCount() - (currentCount - position);
                }
            }
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        int type = getCursorIndex(position);
        Cursor cursor = getCursor(type);
        int cursorPosition = getCursorPosition(position);
        cursor.moveToPosition(cursorPosition);

        bindItemView(holder, cursor, type);
    }

    public abstract void bindItemView(VH holder, Cursor cursor, int type);

    public Cursor getCursor(int i) {
        return cursors[i];
    }

    /**
     * i must be a slot index from 0 to cursorCount - 1; the replaced cursor is closed, so callers
     * must not use it afterwards.
     */
    public void changeCursor(int i, final Cursor cursor) {
        AppLogger.log("changeCursor in %s", context.getClass().getName());
        if (cursors[i] == cursor) {
            return;
        }

        if (cursors[i] != null) {
            cursors[i].unregisterDataSetObserver(observer);
            cursors[i].close();
        }

        cursors[i] = cursor;

        if (cursors[i] != null) {
            cursors[i].registerDataSetObserver(observer);
        }

        // Refreshes even when the slot is cleared to null, so the rows that slot held disappear.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int i = 0; i < cursorCount; i++) {
            if (cursors[i] != null) {
                count += cursors[i].getCount();
            }
        }
        return count;
    }

    private class ChangeObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            MultiCursorAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            MultiCursorAdapter.this.notifyDataSetChanged();
        }
    }

}
