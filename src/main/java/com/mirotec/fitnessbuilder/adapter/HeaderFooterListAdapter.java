/*
 * Adds an optional header row and footer row around the items of a ListRecyclerAdapter, using view
 * type -2 for the header, -1 for the footer and 0 for list items. onCreateViewHolder and
 * onBindViewHolder route on these codes to the header, footer or item hooks. Item positions reach
 * bindItemViewHolder with the header row already subtracted.
 */
package com.mirotec.fitnessbuilder.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class HeaderFooterListAdapter<T, VH extends RecyclerView.ViewHolder> extends ListRecyclerAdapter<T, VH> {

    private final boolean hasHeader;
    private final boolean hasFooter;

    public HeaderFooterListAdapter(Context context, boolean hasHeader, boolean hasFooter) {
        super(context);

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
        // The middle term is ListRecyclerAdapter's own count; the header and footer add one each.
        return (hasHeader() ? 1 : 0) + super.getItemCount() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader() && position == 0) {
            return -2;
        } else if (hasFooter() && position == getItemCount() - 1) {
            // The footer takes the last position of the full count: with a header and 3 items the
            // count is 5, and position 4 is the footer.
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
                // bindItemViewHolder receives a list index, e.g. position 1 with a header becomes
                // index 0.
                position -= (hasHeader() ? 1 : 0);
                bindItemViewHolder(holder, position);
                break;
        }
    }

    public VH createHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    public abstract VH createItemViewHolder(ViewGroup parent, int viewType);

    public void bindHeaderViewHolder(VH holder) {

    }

    public abstract void bindItemViewHolder(VH holder, int position);

    public VH createFooterViewHolder(ViewGroup parent) {
        return null;
    }

    public void bindFooterViewHolder(VH holder) {

    }

}
