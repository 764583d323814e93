/*
 * Second focus-change listener for a BuilderSetIntensitiesFragment that routes changes to the
 * separate handler BuilderSetIntensitiesFragment.onSecondFocusChange instead of onFocusChange,
 * passing the view and flag.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.view.View;

final class IntensitiesSecondFocusListener implements View.OnFocusChangeListener {

    private final BuilderSetIntensitiesFragment fragment;

    private IntensitiesSecondFocusListener(BuilderSetIntensitiesFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnFocusChangeListener create(BuilderSetIntensitiesFragment fragment) {
        return new IntensitiesSecondFocusListener(fragment);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        BuilderSetIntensitiesFragment.onSecondFocusChange(this.fragment, v, hasFocus);
    }
}
