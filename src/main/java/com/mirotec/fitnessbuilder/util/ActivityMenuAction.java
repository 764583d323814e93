/*
 * Wraps an activity and a menu item as an Action whose execute hands the item back to the
 * activity's onOptionsItemSelected. ColorTheme uses this so clicks on custom pre-Lollipop menu
 * views still reach the activity's menu handler.
 */
package com.mirotec.fitnessbuilder.util;

import android.app.Activity;
import android.view.MenuItem;

import com.mirotec.fitnessbuilder.callback.Action;

final class ActivityMenuAction implements Action {
    private final Activity activity;
    private final MenuItem menuItem;

    private ActivityMenuAction(Activity activity, MenuItem menuItem) {
        this.activity = activity;
        this.menuItem = menuItem;
    }

    public static Action create(Activity activity, MenuItem menuItem) {
        return new ActivityMenuAction(activity, menuItem);
    }

    @Override
    public void execute() {
        activity.onOptionsItemSelected(menuItem);
    }
}
