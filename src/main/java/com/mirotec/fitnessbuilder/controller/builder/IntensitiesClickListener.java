/*
 * Click listener tied to one BuilderSetIntensitiesFragment; each click hands that fragment and the
 * clicked view to the static BuilderSetIntensitiesFragment.onClick.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.view.View;

final class IntensitiesClickListener implements View.OnClickListener {

    private final BuilderSetIntensitiesFragment fragment;

    private IntensitiesClickListener(BuilderSetIntensitiesFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(BuilderSetIntensitiesFragment fragment) {
        return new IntensitiesClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        BuilderSetIntensitiesFragment.onClick(this.fragment, v);
    }
}
