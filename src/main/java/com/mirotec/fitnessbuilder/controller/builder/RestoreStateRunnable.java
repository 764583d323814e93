/*
 * Runnable that pairs a filter fragment with a Parcelable state and passes both to
 * BuilderFilterFragment.restoreState when run; the state given at creation is the one that gets
 * restored.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.os.Parcelable;

final class RestoreStateRunnable implements Runnable {

    private final BuilderFilterFragment fragment;

    private final Parcelable state;

    private RestoreStateRunnable(BuilderFilterFragment fragment, Parcelable state) {
        this.fragment = fragment;
        this.state = state;
    }

    public static Runnable create(BuilderFilterFragment fragment, Parcelable state) {
        return new RestoreStateRunnable(fragment, state);
    }

    @Override
    public void run() {
        BuilderFilterFragment.restoreState(this.fragment, this.state);
    }
}
