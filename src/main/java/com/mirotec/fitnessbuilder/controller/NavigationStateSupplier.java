/*
 * Supplier that reads the navigation state on demand. Each get call asks NavigationFragment's
 * static getNavigationState for the captured fragment, so the value is read at call time, not
 * fixed when the supplier is created.
 */
package com.mirotec.fitnessbuilder.controller;

import com.mirotec.fitnessbuilder.callback.Supplier;

final class NavigationStateSupplier implements Supplier {

    private final NavigationFragment fragment;

    private NavigationStateSupplier(NavigationFragment fragment) {
        this.fragment = fragment;
    }

    public static Supplier create(NavigationFragment fragment) {
        return new NavigationStateSupplier(fragment);
    }

    @Override
    public Object get() {
        return NavigationFragment.getNavigationState(fragment);
    }
}
