/*
 * Focus-change listener for a single ViewHolderChild that forwards every change, with the view and
 * the hasFocus flag, to the static ViewHolderChild.onFocusChange.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.view.View;

final class ChildViewHolderFocusListener implements View.OnFocusChangeListener {

    private final BuilderSetManualTargetsActivity.ScreensAdapter.ViewHolderChild child;

    private ChildViewHolderFocusListener(BuilderSetManualTargetsActivity.ScreensAdapter.ViewHolderChild child) {
        this.child = child;
    }

    public static View.OnFocusChangeListener create(BuilderSetManualTargetsActivity.ScreensAdapter.ViewHolderChild child) {
        return new ChildViewHolderFocusListener(child);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        BuilderSetManualTargetsActivity.ScreensAdapter.ViewHolderChild.onFocusChange(this.child, v, hasFocus);
    }
}
