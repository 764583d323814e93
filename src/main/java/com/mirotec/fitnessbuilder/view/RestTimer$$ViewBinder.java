/*
 * Looks up RestTimer's progress bar, icon text and duration edit views by id in the source, casts
 * each one, and stores it in the matching field. Each lookup is required, and the field
 * description names the field in any resulting error.
 */
package com.mirotec.fitnessbuilder.view;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class RestTimer$$ViewBinder<T extends RestTimer> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.icon_text, "field 'iconTextView'");
    target.iconTextView = finder.castView(view, R.id.icon_text, "field 'iconTextView'");
    view = finder.findRequiredView(source, R.id.duration_edit, "field 'durationEditText'");
    target.durationEditText = finder.castView(view, R.id.duration_edit, "field 'durationEditText'");
  }

  /**
   * Clearing the three fields drops the timer's references to its child views.
   */
  @Override public void unbind(T target) {
    target.progressBar = null;
    target.iconTextView = null;
    target.durationEditText = null;
  }
}
