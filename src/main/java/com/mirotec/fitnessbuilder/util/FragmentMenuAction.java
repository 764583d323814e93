/*
 * Wraps a fragment and a menu item as an Action whose execute hands the item back to the
 * fragment's onOptionsItemSelected. ColorTheme uses this so clicks on custom pre-Lollipop menu
 * views still reach the fragment's menu handler.
 */
package com.mirotec.fitnessbuilder.util;

import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.mirotec.fitnessbuilder.callback.Action;

final class FragmentMenuAction implements Action {
    private final Fragment fragment;
    private final MenuItem menuItem;

    private FragmentMenuAction(Fragment fragment, MenuItem menuItem) {
        this.fragment = fragment;
        this.menuItem = menuItem;
    }

    public static Action create(Fragment fragment, MenuItem menuItem) {
        return new FragmentMenuAction(fragment, menuItem);
    }

    @Override
    public void execute() {
        fragment.onOptionsItemSelected(menuItem);
    }
}
