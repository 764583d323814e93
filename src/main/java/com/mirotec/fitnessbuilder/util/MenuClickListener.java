/*
 * A click listener that runs a given Action. ColorTheme attaches it to the custom action view of
 * enabled pre-Lollipop text menu items so taps still reach the menu handler.
 */
package com.mirotec.fitnessbuilder.util;

import android.view.View;

import com.mirotec.fitnessbuilder.callback.Action;

final class MenuClickListener implements View.OnClickListener {
    private final Action action;

    private MenuClickListener(Action action) {
        this.action = action;
    }

    public static View.OnClickListener create(Action action) {
        return new MenuClickListener(action);
    }

    @Override
    public void onClick(View view) {
        action.execute();
    }
}
