/*
 * Action whose execute calls openProfile on the navigation fragment captured by create. It holds
 * no other state.
 */
package com.mirotec.fitnessbuilder.controller;

import com.mirotec.fitnessbuilder.callback.Action;

final class NavigationRefreshAction implements Action {

    private final NavigationFragment fragment;

    private NavigationRefreshAction(NavigationFragment fragment) {
        this.fragment = fragment;
    }

    public static Action create(NavigationFragment fragment) {
        return new NavigationRefreshAction(fragment);
    }

    @Override
    public void execute() {
        fragment.openProfile();
    }
}
