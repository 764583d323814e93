/*
 * Looks up the required toolbar title view of the product scheduling screen, stores it on the
 * activity, and clears the field on unbind.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class ScheduleProductActivity$$ViewBinder<T extends ScheduleProductActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitleTextView'");
    target.toolbarTitleTextView = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitleTextView'");
  }

  @Override
  public void unbind(T target) {
    // Only the field is cleared; the view itself is left as it is.
    target.toolbarTitleTextView = null;
  }
}
