/*
 * ButterKnife binding for ProSettingsActivity: bind looks up the clear_focus view and stores it in
 * the activity's clearFocus field, and unbind sets that field back to null.
 */
package com.mirotec.fitnessbuilder.controller.user;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class ProSettingsActivity$$ViewBinder<T extends ProSettingsActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        // findRequiredView throws if the id is absent, and the description string names the field
        // in that error.
        view = finder.findRequiredView(source, R.id.clear_focus, "field 'clearFocus'");
        target.clearFocus = finder.castView(view, R.id.clear_focus, "field 'clearFocus'");
    }

    @Override
    public void unbind(T target) {

        target.clearFocus = null;
    }
}
