/*
 * Supplier that returns BuilderFragment.getSelection for its fragment on every get, so each caller
 * sees the selection as it is at that moment.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import com.mirotec.fitnessbuilder.callback.Supplier;

final class SelectionSupplier implements Supplier {

    private final BuilderFragment fragment;

    private SelectionSupplier(BuilderFragment fragment) {
        this.fragment = fragment;
    }

    public static Supplier create(BuilderFragment fragment) {
        return new SelectionSupplier(fragment);
    }

    @Override
    public Object get() {
        return BuilderFragment.getSelection(this.fragment);
    }
}
