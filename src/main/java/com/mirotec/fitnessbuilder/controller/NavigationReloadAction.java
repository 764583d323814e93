/*
 * Action whose execute calls the login method on the navigation fragment captured by create. The
 * constructor is private, so create is the only way to build one.
 */
package com.mirotec.fitnessbuilder.controller;

import com.mirotec.fitnessbuilder.callback.Action;

final class NavigationReloadAction implements Action {

    private final NavigationFragment fragment;

    private NavigationReloadAction(NavigationFragment fragment) {
        this.fragment = fragment;
    }

    public static Action create(NavigationFragment fragment) {
        return new NavigationReloadAction(fragment);
    }

    @Override
    public void execute() {
        fragment.loginWithFacebook();
    }
}
