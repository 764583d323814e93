/*
 * Attaches the four views of one product row to ProductsAdapter.ViewHolder fields and clears them
 * again. bind finds each required id in the row view and casts it to the field's type, so a row
 * layout missing any of them fails as soon as the holder is built. unbind nulls the same four
 * fields.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class ProductsFragment$ProductsAdapter$ViewHolder$$ViewBinder<T extends ProductsFragment.ProductsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name_text, "field 'nameTextView'");
    target.nameTextView = finder.castView(view, R.id.name_text, "field 'nameTextView'");
    view = finder.findRequiredView(source, R.id.workouts_text, "field 'workoutsTextView'");
    target.workoutsTextView = finder.castView(view, R.id.workouts_text, "field 'workoutsTextView'");
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.image_lock, "field 'imageLock'");
    target.imageLock = finder.castView(view, R.id.image_lock, "field 'imageLock'");
  }

  @Override public void unbind(T target) {
    target.nameTextView = null;
    target.workoutsTextView = null;
    target.imageView = null;
    target.imageLock = null;
  }
}
