/*
 * Keeps an ordered list of tabs, each with a label, a description and a prebuilt fragment. The
 * same list serves both the FragmentPagerAdapter and SlidingTabLayout's tab binding. A tab's index
 * in the list is its page position. getItem returns the stored fragment instance and never builds
 * a new one. No method removes or reorders tabs, so positions stay fixed once added.
 */
package com.mirotec.fitnessbuilder.adapter;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.view.IconTextView;
import com.mirotec.fitnessbuilder.view.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter for a SlidingTabLayout.
 */
public class TabPagerAdapter extends FragmentPagerAdapter
        implements SlidingTabLayout.TabIconBinder {

    public static class TabInfo {
        public final String label;
        public final String description;
        public final BaseFragment content;

        public TabInfo(String label, String description, BaseFragment content) {
            this.label = label;
            this.description = description;
            this.content = content;
        }
    }

    private List<TabInfo> tabs = new ArrayList<TabInfo>();
    private Context context;

    public TabPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override 
    public Fragment getItem(int position) {
        return tabs.get(position).content;
    }

    @Override 
    public int getCount() {
        return tabs.size();
    }

    /**
     * Resolves the description from a string resource through the stored context; the label is
     * passed on unchanged.
     */
    public void addTab(String label, int resourceId, BaseFragment content) {
        addTabWithTitle(label, context.getString(resourceId), content);
    }

    public void addTabWithTitle(String label, String description, BaseFragment content) {
        tabs.add(new TabInfo(label, description, content));
    }

    public TabInfo getTab(int position) {
        return tabs.get(position);
    }

    @Override 
    public boolean bindTabView(View tabView, int position) {
        // The tab view must contain an IconTextView with id tab_icon, or this cast or the next
        // call fails. The label goes in as the second of the four setIconDrawables arguments.
        IconTextView tabIcon = (IconTextView) tabView.findViewById(R.id.tab_icon);
        tabIcon.setIconDrawables(null, getTab(position).label, null, null);
        return true;
    }
}
