/*
 * Focus-change listener for one BuilderSetIntensitiesFragment; both gaining and losing focus are
 * forwarded, with the view and flag, to the static BuilderSetIntensitiesFragment.onFocusChange.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.view.View;

final class IntensitiesFocusListener implements View.OnFocusChangeListener {

    private final BuilderSetIntensitiesFragment fragment;

    private IntensitiesFocusListener(BuilderSetIntensitiesFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnFocusChangeListener create(BuilderSetIntensitiesFragment fragment) {
        return new IntensitiesFocusListener(fragment);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        BuilderSetIntensitiesFragment.onFocusChange(this.fragment, v, hasFocus);
    }
}
