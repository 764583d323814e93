/*
 * Base RecyclerView adapter over a replaceable list. updateItems swaps the list and redraws
 * everything, but addItem and insertItem edit the list in place without notifying, so callers of
 * those two must send the matching notify call themselves.
 */
package com.mirotec.fitnessbuilder.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter backed by a list of items.
 */
public abstract class ListRecyclerAdapter<T, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {
    protected List<T> items;

    protected final Context context;
    protected final LayoutInflater inflater;

    public ListRecyclerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void updateItems(List<T> items) {
        timber.log.Timber.d("updateItems in %s", context.getClass().getName());
        this.items = items;
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        insertItem(item, items == null ? 0 : items.size());
    }

    /**
     * Creates an ArrayList on the first insert. The position must lie between 0 and the current
     * size, so on an empty list only 0 works.
     */
    public void insertItem(T item, int position) {
        if (items == null) {
            items = new ArrayList<T>();
        }
        items.add(position, item);
    }

    /**
     * Expects a list to be set and a position below getItemCount.
     */
    public T getItem(int position) {
        return items.get(position);
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
