/*
 * Finds the required view with id name_text in the row view and assigns it to the holder's
 * nameTextView field; unbind sets that field back to null.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class SectionsActivity$SectionsAdapter$ViewHolder$$ViewBinder<T extends com.mirotec.fitnessbuilder.controller.workout.SectionsActivity.SectionsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name_text, "field 'nameTextView'");
    target.nameTextView = finder.castView(view, R.id.name_text, "field 'nameTextView'");
  }

  @Override public void unbind(T target) {
    target.nameTextView = null;
  }
}
