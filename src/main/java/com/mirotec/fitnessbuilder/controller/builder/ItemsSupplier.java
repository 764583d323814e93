/*
 * Supplier whose get asks BuilderFragment.getItems for its fragment's items each time it is
 * called, so the value is read at call time, not at creation.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import com.mirotec.fitnessbuilder.callback.Supplier;

final class ItemsSupplier implements Supplier {

    private final BuilderFragment fragment;

    private ItemsSupplier(BuilderFragment fragment) {
        this.fragment = fragment;
    }

    public static Supplier create(BuilderFragment fragment) {
        return new ItemsSupplier(fragment);
    }

    @Override
    public Object get() {
        return BuilderFragment.getItems(this.fragment);
    }
}
