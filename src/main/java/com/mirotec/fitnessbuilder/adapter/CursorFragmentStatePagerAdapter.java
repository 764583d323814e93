/*
 * Feeds a ViewPager of fragments from one cursor, one page per row. swapCursor installs a new
 * cursor, closes the previous one and moves the shared observer onto the new one. The observer and
 * swapCursor both call notifyDataSetChanged, so getCount re-reads the row count. getItem moves the
 * cursor to the requested row before calling getFragment, so subclasses read that row's columns
 * directly.
 */
package com.mirotec.fitnessbuilder.adapter;

import android.database.Cursor;
import android.database.DataSetObserver;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import logging.core.AppLogger;

public abstract class CursorFragmentStatePagerAdapter extends SafeStatePagerAdapter {

    protected final DataSetObserver cursorObserver;

    protected Cursor cursor;

    public CursorFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);

        this.cursorObserver = new CursorObserver();
    }

    public abstract Fragment getFragment(Cursor cursor, int position);

    public void swapCursor(Cursor cursor) {
        // Passing the current cursor again returns early; otherwise it would be closed and then
        // registered again.
        if (this.cursor == cursor) {
            return;
        }

        if (this.cursor != null) {
            this.cursor.unregisterDataSetObserver(cursorObserver);
            // The adapter owns the cursor it holds, so a replaced cursor is closed and must not be
            // used by the caller afterwards.
            this.cursor.close();
        }

        this.cursor = cursor;

        if (this.cursor != null) {
            this.cursor.registerDataSetObserver(cursorObserver);
        }

        notifyDataSetChanged();
    }

    public Cursor getCursor() {
        return cursor;
    }

    @Override
    public Fragment getItem(int position) {
        if (cursor == null) {
            return null;
        }
        cursor.moveToPosition(position);

        return getFragment(cursor, position);
    }

    public Cursor getCursorAt(int position) {
        if (cursor == null) {
            return null;
        }

        // Clamps into the row range: with 5 rows, 7 becomes 4 and -2 becomes 0. An empty cursor
        // gives 0, moveToPosition fails and null is returned.
        position = Math.max(0, Math.min(position, cursor.getCount() - 1));

        if (cursor.moveToPosition(position)) {
            return cursor;
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        return cursor != null ? cursor.getCount() : 0;
    }

    /**
     * Calls super finishUpdate and logs a {@link NullPointerException} thrown there
     * instead of passing it on.
     */
    @Override
    public void finishUpdate(ViewGroup container) {
        try {
            super.finishUpdate(container);
        } catch (NullPointerException e) {
            AppLogger.log("catch NullPointerException in CursorFragmentStatePagerAdapter");
        }
    }

    private class CursorObserver extends DataSetObserver {
        public void onChanged() {
            notifyDataSetChanged();
        }

        public void onInvalidated() {
            notifyDataSetChanged();
        }
    }

}
