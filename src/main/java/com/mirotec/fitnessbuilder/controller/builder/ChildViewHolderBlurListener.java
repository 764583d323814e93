/*
 * Focus-change listener bound to one ViewHolderChild of the manual-targets screens adapter; every
 * focus change, gained or lost, is passed with its view and flag to the static
 * ViewHolderChild.onBlur.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.view.View;

final class ChildViewHolderBlurListener implements View.OnFocusChangeListener {

    private final BuilderSetManualTargetsActivity.ScreensAdapter.ViewHolderChild child;

    private ChildViewHolderBlurListener(BuilderSetManualTargetsActivity.ScreensAdapter.ViewHolderChild child) {
        this.child = child;
    }

    public static View.OnFocusChangeListener create(BuilderSetManualTargetsActivity.ScreensAdapter.ViewHolderChild child) {
        return new ChildViewHolderBlurListener(child);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        BuilderSetManualTargetsActivity.ScreensAdapter.ViewHolderChild.onBlur(this.child, v, hasFocus);
    }
}
