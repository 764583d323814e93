/*
 * Supplier that looks up the fragment's state through BuilderFragment.getState on each get call
 * instead of caching a value.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import com.mirotec.fitnessbuilder.callback.Supplier;

final class StateSupplier implements Supplier {

    private final BuilderFragment fragment;

    private StateSupplier(BuilderFragment fragment) {
        this.fragment = fragment;
    }

    public static Supplier create(BuilderFragment fragment) {
        return new StateSupplier(fragment);
    }

    @Override
    public Object get() {
        return BuilderFragment.getState(this.fragment);
    }
}
