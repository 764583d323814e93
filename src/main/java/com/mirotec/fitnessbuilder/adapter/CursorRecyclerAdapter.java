package com.mirotec.fitnessbuilder.adapter;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Handler;
import android.provider.BaseColumns;
import android.view.LayoutInflater;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import logging.core.AppLogger;

/**
 * RecyclerView adapter over a single cursor that must have a BaseColumns._ID column. It is
 * filterable through CursorFilter.
 */
public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
        implements Filterable, CursorFilter.CursorFilterClient {

    protected final LayoutInflater inflater;
    protected final Context context;

    private Cursor cursor;

    /**
     * False when there is no cursor or after the cursor was invalidated. While false the item
     * count is 0 and binding throws.
     */
    private boolean dataValid;

    /**
     * Index of the _ID column, or -1 when there is no cursor.
     */
    private int idColumn;

    private CursorContentObserver contentObserver;

    private DataSetObserver dataSetObserver;

    private CursorFilter filter;

    private FilterQueryProvider filterQueryProvider;

    public CursorRecyclerAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        boolean cursorPresent = cursor != null;

        this.cursor = cursor;
        this.dataValid = cursorPresent;
        // getColumnIndexOrThrow throws if the cursor has no _ID column.
        this.idColumn = cursorPresent ? cursor.getColumnIndexOrThrow(BaseColumns._ID) : -1;
        this.contentObserver = new CursorContentObserver();
        this.dataSetObserver = new CursorDataSetObserver();

        // Observers are only registered when a cursor was passed in.
        if (cursorPresent) {
            if (contentObserver != null) {
                cursor.registerContentObserver(contentObserver);
            }

            if (dataSetObserver != null) {
                cursor.registerDataSetObserver(dataSetObserver);
            }
        }
    }

    @Override
    public void onBindViewHolder(VH viewHolder, int position) {
        // Binding with no valid data is a caller error and fails loudly, instead of showing stale
        // rows.
        if (!dataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }

        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }

        bindViewHolder(viewHolder, cursor);
    }

    public abstract void bindViewHolder(VH viewHolder, Cursor cursor);

    @Override
    public int getItemCount() {
        if (dataValid && cursor != null) {
            return cursor.getCount();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        if (dataValid && cursor != null) {
            if (cursor.moveToPosition(position)) {
                // Item ids are the row's _ID value. They are 0 when there is no valid data or the
                // row cannot be reached.
                return cursor.getLong(idColumn);
            } else {
                return 0;
            }
        }
        return 0;
    }

    @Override
    public Cursor getCursor() {
        return cursor;
    }

    @Override
    public void changeCursor(final Cursor cursor) {
        // Unlike swapCursor, this closes the replaced cursor.
        Cursor oldCursor = swapCursor(cursor);
        if (oldCursor != null) {
            oldCursor.close();
        }
    }

    /**
     * Returns the old cursor without closing it, so the caller stays responsible for it. Returns
     * null when nothing changed.
     */
    public Cursor swapCursor(Cursor newCursor) {
        AppLogger.log("swapCursor in %s", context.getClass().getName());
        // Returning null here stops changeCursor from closing the cursor that is still shown.
        if (newCursor == cursor) {
            return null;
        }
        final Cursor oldCursor = cursor;
        if (oldCursor != null) {
            // Unregister first so the old cursor no longer triggers updates for this adapter.
            if (contentObserver != null) oldCursor.unregisterContentObserver(contentObserver);
            if (dataSetObserver != null) oldCursor.unregisterDataSetObserver(dataSetObserver);
        }
        cursor = newCursor;
        if (newCursor != null) {
            if (contentObserver != null) newCursor.registerContentObserver(contentObserver);
            if (dataSetObserver != null) newCursor.registerDataSetObserver(dataSetObserver);
            // The new cursor must have an _ID column, otherwise this throws.
            idColumn = newCursor.getColumnIndexOrThrow(BaseColumns._ID);
            dataValid = true;
            notifyDataSetChanged();
        } else {
            int removedCount = dataValid ? oldCursor.getCount() : 0;
            idColumn = -1;
            dataValid = false;
            notifyItemRangeRemoved(0, removedCount);
        }
        return oldCursor;
    }

    /**
     * <p>Converts the cursor into a CharSequence. Subclasses should override this
     * method to convert their results. The default implementation returns an
     * empty String for null values or the default String representation of
     * the value.</p>
     *
     * @param cursor the cursor to convert to a CharSequence
     * @return a CharSequence representing the value
     */
    @Override
    public CharSequence convertToString(Cursor cursor) {
        return cursor == null ? "" : cursor.toString();
    }

    /**
     * <p>Runs a query with the specified constraint. This query is requested
     * by the filter attached to this adapter.</p>
     *
     * <p>The query is provided by a
     * {@link android.widget.FilterQueryProvider}.
     * If no provider is specified, the current cursor is not filtered and returned.</p>
     *
     * <p>After this method returns the resulting cursor is passed to
     * {@link CursorRecyclerAdapter#changeCursor(Cursor)}, which closes the previous cursor,
     * if the new cursor is different from the current cursor.</p>
     *
     * @param constraint the constraint with which the query must be filtered
     * @return a Cursor representing the results of the new query
     * @see android.widget.Filter#performFiltering(CharSequence)
     * @see #getFilter()
     */
    @Override
    public Cursor runQuery(CharSequence constraint) {
        if (filterQueryProvider != null) {
            return filterQueryProvider.runQuery(constraint);
        }
        // With no FilterQueryProvider the current cursor comes back. CursorFilter then sees the
        // same cursor and changes nothing.
        return cursor;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            // Created on first use and reused for later calls.
            filter = new CursorFilter(this);
        }
        return filter;
    }

    /**
     * Called when the {@link ContentObserver} on the cursor receives a change
     * notification. Can be implemented by sub-classes.
     */
    protected void onContentChanged() {
    }

    private class CursorContentObserver extends ContentObserver {
        public CursorContentObserver() {
            // new Handler() binds to the looper of the thread that builds the adapter, so change
            // callbacks arrive on that thread. That thread must have a Looper.
            super(new Handler());
        }

        @Override
        public boolean deliverSelfNotifications() {
            // Changes made through this same observer are reported too.
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            onContentChanged();
        }
    }

    private class CursorDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            // A change after invalidation makes the data usable again.
            dataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            int removedCount = getItemCount();
            dataValid = false;
            notifyItemRangeRemoved(0, removedCount);
        }
    }

}
