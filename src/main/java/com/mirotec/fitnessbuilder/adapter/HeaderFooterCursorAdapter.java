/*
 * Adds an optional header row and footer row around the rows of a CursorRecyclerAdapter.
 * getItemViewType marks the header as -2, the footer as -1 and cursor rows as 0, and
 * onCreateViewHolder and onBindViewHolder route on these codes to the header, footer or item
 * hooks. When a header is present, cursor rows are shifted down by one, so the superclass binds
 * the right cursor row.
 */
package com.mirotec.fitnessbuilder.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class HeaderFooterCursorAdapter<VH extends RecyclerView.ViewHolder> extends CursorRecyclerAdapter<VH> {

    protected final boolean hasHeader;
    protected final boolean hasFooter;

    public HeaderFooterCursorAdapter(Context context, Cursor cursor, boolean hasHeader, boolean hasFooter) {
        super(context, cursor);

        this.hasHeader = hasHeader;
        this.hasFooter = hasFooter;
    }

    public boolean hasHeader() {
        return hasHeader;
    }

    public boolean hasFooter() {
        return hasFooter;
    }

    @Override
    public int getItemCount() {
        // With a header, a footer and 3 cursor rows this gives 5: position 0 is the header, 4 the
        // footer, and 1 to 3 are cursor rows 0 to 2.
        return (hasHeader() ? 1 : 0) + super.getItemCount() + (hasFooter() ? 1 : 0);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        switch (getItemViewType(position)) {
            case -2: // header
                bindHeaderViewHolder(holder);
                break;
            case -1: // footer
                bindFooterViewHolder(holder);
                break;
            default:
                // Turns the adapter position into a cursor position, e.g. position 2 with a header
                // binds cursor row 1.
                position -= (hasHeader() ? 1 : 0);
                super.onBindViewHolder(holder, position);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader() && position == 0) {
            return -2;
        } else if (hasFooter() && position == getItemCount() - 1) {
            return -1;
        }
        return 0;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case -2: // header
                return createHeaderViewHolder(parent);
            case -1: // footer
                return createFooterViewHolder(parent);
            default:
                return createItemViewHolder(parent, viewType);
        }
    }

    protected int getDataItemCount() {
        return super.getItemCount();
    }

    /**
     * Returns null unless overridden, so a subclass created with a header supplies its own holder
     * here.
     */
    public VH createHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    public abstract VH createItemViewHolder(ViewGroup parent, int viewType);

    public void bindHeaderViewHolder(VH holder) {

    }

    public VH createFooterViewHolder(ViewGroup parent) {
        return null;
    }

    public void bindFooterViewHolder(VH holder) {

    }

}
