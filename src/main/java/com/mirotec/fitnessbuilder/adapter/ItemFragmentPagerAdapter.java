/*
 * Base for fragment pagers with one page per list entry: getCount follows the list's size, and
 * getItem asks the subclass's createFragment for the entry at that position, passing the position
 * along.
 */
package com.mirotec.fitnessbuilder.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Pager adapter that creates one fragment per list item.
 */
public abstract class ItemFragmentPagerAdapter<T> extends SafeStatePagerAdapter {
    protected List<T> items;

    public ItemFragmentPagerAdapter(FragmentManager fragmentManager, List<T> items) {
        super(fragmentManager);
        this.items = items;
    }

    public abstract Fragment createFragment(T item, int position);

    @Override 
    public Fragment getItem(int position) {
        // A null list gives zero pages from getCount and null from here.
        return items == null ? null : createFragment(items.get(position), position);
    }

    @Override 
    public int getCount() {
        return items == null ? 0 : items.size();
    }
}
