/*
 * Action whose execute calls confirmLogout on the navigation fragment captured by create, so the
 * logout confirmation runs whenever the action is triggered.
 */
package com.mirotec.fitnessbuilder.controller;

import com.mirotec.fitnessbuilder.callback.Action;

final class NavigationResetAction implements Action {

    private final NavigationFragment fragment;

    private NavigationResetAction(NavigationFragment fragment) {
        this.fragment = fragment;
    }

    public static Action create(NavigationFragment fragment) {
        return new NavigationResetAction(fragment);
    }

    @Override
    public void execute() {
        fragment.confirmLogout();
    }
}
