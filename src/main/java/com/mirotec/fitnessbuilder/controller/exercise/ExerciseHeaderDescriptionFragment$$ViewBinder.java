/*
 * Binds the fragment's single view: finds the required tvDescription view in the source and stores
 * it in the fragment; unbind sets that field back to null.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class ExerciseHeaderDescriptionFragment$$ViewBinder<T extends ExerciseHeaderDescriptionFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tvDescription, "field 'tvDescription'");
        target.tvDescription = finder.castView(view, R.id.tvDescription, "field 'tvDescription'");
    }

    @Override
    public void unbind(T target) {
        target.tvDescription = null;
    }
}
