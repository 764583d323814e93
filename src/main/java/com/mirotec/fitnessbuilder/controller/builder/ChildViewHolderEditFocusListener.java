/*
 * Wraps one ViewHolderChild as a focus-change listener; each change, both gaining and losing
 * focus, goes with the view and flag to the static ViewHolderChild.onEditFocus, which holds the
 * actual handling.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.view.View;

final class ChildViewHolderEditFocusListener implements View.OnFocusChangeListener {

    private final BuilderSetManualTargetsActivity.ScreensAdapter.ViewHolderChild child;

    private ChildViewHolderEditFocusListener(BuilderSetManualTargetsActivity.ScreensAdapter.ViewHolderChild child) {
        this.child = child;
    }

    public static View.OnFocusChangeListener create(BuilderSetManualTargetsActivity.ScreensAdapter.ViewHolderChild child) {
        return new ChildViewHolderEditFocusListener(child);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        BuilderSetManualTargetsActivity.ScreensAdapter.ViewHolderChild.onEditFocus(this.child, v, hasFocus);
    }
}
