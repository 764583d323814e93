/*
 * Attaches the image and name views of one section row to SectionsAdapter.ViewHolder fields; each
 * lookup is required and cast to the field's type, and unbind clears both fields so the holder
 * drops its view references.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class ProductsFragment$SectionsAdapter$ViewHolder$$ViewBinder<T extends ProductsFragment.SectionsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.name_text, "field 'nameTextView'");
    target.nameTextView = finder.castView(view, R.id.name_text, "field 'nameTextView'");
  }

  @Override public void unbind(T target) {
    target.imageView = null;
    target.nameTextView = null;
  }
}
