/*
 * Checks a recycler adapter that puts one header row ahead of its items. An anonymous subclass
 * records each bind in the bound list. The test gives the adapter a list of addresses, then
 * creates and binds every adapter position in order, and compares the record with the expected
 * header-then-items sequence.
 */
package com.mirotec.fitnessbuilder.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HeaderRecyclerAdapterTest {

    // The e-mail log screen keeps its recipients in the list it hands over: a header row comes
    // first and each item row is bound with its index in that list.
    @Test
    public void headerTakesPositionZeroAndItemsAreBoundByListIndex() {
        final List<String> bound = new ArrayList<>();
        HeaderRecyclerAdapter<String, RecyclerView.ViewHolder> adapter =
                new HeaderRecyclerAdapter<String, RecyclerView.ViewHolder>(RuntimeEnvironment.getApplication(), true, false) {
                    @Override public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
                        return holder("header");
                    }
                    @Override public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
                        return holder("item");
                    }
                    @Override public void bindHeaderViewHolder(RecyclerView.ViewHolder holder) {
                        bound.add("header");
                    }
                    @Override public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
                        // getItem receives the position that bindItemViewHolder is given. The
                        // expected log shows row 1 resolving to the first address, so that
                        // position is the list index, not the adapter position.
                        bound.add(getItem(position));
                    }
                };
        List<String> emails = new ArrayList<>(Arrays.asList("a@example.com", "b@example.com"));
        adapter.updateItems(emails);
        // This address is added after updateItems. The count of 4 (header plus three) and the
        // third address in the log hold only if the adapter reads this same list rather than a
        // copy.
        emails.add("c@example.com");

        assertEquals(4, adapter.getItemCount());
        assertEquals(HeaderRecyclerAdapter.TYPE_HEADER, adapter.getItemViewType(0));
        assertEquals(HeaderRecyclerAdapter.TYPE_ITEM, adapter.getItemViewType(3));
        for (int position = 0; position < adapter.getItemCount(); position++) {
            // A null parent is enough here because neither create override reads it.
            adapter.onBindViewHolder(adapter.onCreateViewHolder(null, adapter.getItemViewType(position)), position);
        }
        assertEquals(Arrays.asList("header", "a@example.com", "b@example.com", "c@example.com"), bound);
    }

    private static RecyclerView.ViewHolder holder(String tag) {
        View view = new FrameLayout(RuntimeEnvironment.getApplication());
        view.setTag(tag);
        // ViewHolder is abstract, so an empty anonymous subclass wraps the tagged view.
        return new RecyclerView.ViewHolder(view) { };
    }
}
