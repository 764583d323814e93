/*
 * Key listener for a BuilderSetIntensitiesFragment; it forwards the view, key code and event to
 * BuilderSetIntensitiesFragment.onKey and returns its result, where true consumes the key.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.view.KeyEvent;
import android.view.View;

final class IntensitiesKeyListener implements View.OnKeyListener {

    private final BuilderSetIntensitiesFragment fragment;

    private IntensitiesKeyListener(BuilderSetIntensitiesFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnKeyListener create(BuilderSetIntensitiesFragment fragment) {
        return new IntensitiesKeyListener(fragment);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return BuilderSetIntensitiesFragment.onKey(this.fragment, v, keyCode, event);
    }
}
