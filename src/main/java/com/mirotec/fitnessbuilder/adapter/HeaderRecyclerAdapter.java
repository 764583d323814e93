package com.mirotec.fitnessbuilder.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * List adapter whose rows are an optional header at position 0, the list items, and an optional
 * footer at the last position. Subclasses make and bind the header and item rows; the footer row
 * has overridable defaults. Item positions handed to bindItemViewHolder are list indexes, so with a
 * header adapter position 1 is index 0.
 */
public abstract class HeaderRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends ListRecyclerAdapter<T, VH> {

    public static final int TYPE_HEADER = -2;
    public static final int TYPE_FOOTER = -1;
    public static final int TYPE_ITEM = 0;

    private final boolean hasHeader;
    private final boolean hasFooter;

    public HeaderRecyclerAdapter(Context context, boolean hasHeader, boolean hasFooter) {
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
        return (hasHeader ? 1 : 0) + super.getItemCount() + (hasFooter ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader && position == 0) {
            return TYPE_HEADER;
        }
        if (hasFooter && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER:
                return createHeaderViewHolder(parent);
            case TYPE_FOOTER:
                return createFooterViewHolder(parent);
            default:
                return createItemViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                bindHeaderViewHolder(holder);
                break;
            case TYPE_FOOTER:
                bindFooterViewHolder(holder);
                break;
            default:
                bindItemViewHolder(holder, position - (hasHeader ? 1 : 0));
                break;
        }
    }

    public abstract VH createHeaderViewHolder(ViewGroup parent);

    public abstract VH createItemViewHolder(ViewGroup parent, int viewType);

    public abstract void bindHeaderViewHolder(VH holder);

    public abstract void bindItemViewHolder(VH holder, int position);

    /**
     * Must be overridden when hasFooter is true, since the default makes no holder.
     */
    public VH createFooterViewHolder(ViewGroup parent) {
        return null;
    }

    public void bindFooterViewHolder(VH holder) {
    }
}
