/*
 * Wires a value row's holder: it fills tvTitle and checkbox from the row view and routes clicks on
 * the checkbox and on the surrounding frame to the holder's two handlers. Both handlers then
 * update the activity's shared selection through updateSelection.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.view.BrandedCheckbox;

// Generated code from Butter Knife. Do not modify!
public class EditBodyStatFieldActivity$ItemsAdapter$ViewHolderValue$$ViewBinder<T extends EditBodyStatFieldActivity.ItemsAdapter.ViewHolderValue> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.checkbox, "field 'checkbox' and method 'onCheckboxClick'");
    target.checkbox = finder.castView(view, R.id.checkbox, "field 'checkbox'");
    // DebouncingOnClickListener ignores a rapid second click, so a double tap cannot toggle the
    // same row twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onCheckboxClick();
      }
    });
    // The frame has no field of its own, so it is looked up only to attach its listener.
    view = finder.findRequiredView(source, R.id.frame, "method 'onFrameClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onFrameClick();
      }
    });
  }

  /**
   * Only the two fields are cleared; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.checkbox = null;
  }
}
