/*
 * Binds the image-screen fragment's image and tip text views from its layout, and both ids are
 * required. unbind clears both fields again, so the fragment keeps no view references after
 * teardown.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class ExerciseImageScreenFragment$$ViewBinder<T extends ExerciseImageScreenFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.tip_text, "field 'tipTextView'");
    target.tipTextView = finder.castView(view, R.id.tip_text, "field 'tipTextView'");
  }

  @Override public void unbind(T target) {
    target.imageView = null;
    target.tipTextView = null;
  }
}
