/*
 * Bridges Android's Filter to a CursorFilterClient. performFiltering, which Filter runs off the
 * main thread, asks the client for a cursor matching the constraint. publishResults, run on the
 * main thread, gives that cursor back through changeCursor.
 */
package com.mirotec.fitnessbuilder.adapter;

import android.database.Cursor;
import android.widget.Filter;

public class CursorFilter extends Filter {

    CursorFilterClient client;

    CursorFilter(CursorFilterClient client) {
        this.client = client;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        return client.convertToString((Cursor) resultValue);
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        Cursor cursor = client.runQuery(constraint);
        FilterResults results = new FilterResults();

        // A null cursor is reported as zero results, and publishResults then leaves the client's
        // cursor in place.
        if (cursor != null) {
            results.count = cursor.getCount();
            results.values = cursor;
        } else {
            results.count = 0;
            results.values = null;
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        Cursor oldCursor = client.getCursor();

        // Skipping the cursor the client already holds keeps it from being swapped for itself.
        if (results.values != null && results.values != oldCursor) {
            client.changeCursor((Cursor) results.values);
        }
    }

    public interface CursorFilterClient {

        CharSequence convertToString(Cursor cursor);

        Cursor runQuery(CharSequence constraint);

        Cursor getCursor();

        void changeCursor(Cursor cursor);

    }

}
