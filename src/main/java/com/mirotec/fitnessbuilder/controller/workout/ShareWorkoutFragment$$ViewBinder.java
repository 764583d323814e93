/*
 * Binds ShareWorkoutFragment's recycler and focus views from the inflated layout into its fields,
 * and stops with an error naming the field if either id is missing. unbind nulls both fields, so
 * the fragment keeps no views after they are torn down.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class ShareWorkoutFragment$$ViewBinder<T extends ShareWorkoutFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View)finder.findRequiredView(source, R.id.recycler, "field \'recyclerView\'");
        target.recyclerView = finder.castView(view, R.id.recycler, "field \'recyclerView\'");
        view = (View)finder.findRequiredView(source, R.id.focus_view, "field \'focusView\'");
        // focusView is kept as a plain View, so unlike the recycler it needs no cast.
        target.focusView = view;
    }

    @Override
    public void unbind(T target) {
        target.recyclerView = null;
        target.focusView = null;
    }
}
