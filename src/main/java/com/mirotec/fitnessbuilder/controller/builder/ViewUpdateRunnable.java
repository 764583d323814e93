/*
 * Runnable that pairs a BuilderFragment with a View and calls BuilderFragment.updateView on both
 * when run, so the update can be posted to run after the current work.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.view.View;

final class ViewUpdateRunnable implements Runnable {

    private final BuilderFragment fragment;

    private final View view;

    private ViewUpdateRunnable(BuilderFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    public static Runnable create(BuilderFragment fragment, View view) {
        return new ViewUpdateRunnable(fragment, view);
    }

    @Override
    public void run() {
        BuilderFragment.updateView(this.fragment, this.view);
    }
}
