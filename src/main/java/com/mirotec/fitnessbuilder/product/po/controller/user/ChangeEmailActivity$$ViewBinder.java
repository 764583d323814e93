/*
 * Binds the three views of the change-e-mail layout into a ChangeEmailActivity and clears them
 * again; ButterKnife.bind in the activity calls bind, and unbind drops the references.
 */
package com.mirotec.fitnessbuilder.product.po.controller.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class ChangeEmailActivity$$ViewBinder<T extends ChangeEmailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is looked up in source and cast to its field's type; a missing view or a wrong type
   * fails with a message naming the field, so the layout must contain all three ids.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.email_current, "field 'emailCurrentTextView'");
    target.emailCurrentTextView = finder.castView(view, R.id.email_current, "field 'emailCurrentTextView'");
    view = finder.findRequiredView(source, R.id.email_new, "field 'emailNewEditText'");
    target.emailNewEditText = finder.castView(view, R.id.email_new, "field 'emailNewEditText'");
    view = finder.findRequiredView(source, R.id.email_repeat_new, "field 'emailRepeatNewEditText'");
    target.emailRepeatNewEditText = finder.castView(view, R.id.email_repeat_new, "field 'emailRepeatNewEditText'");
  }

  @Override public void unbind(T target) {
    target.emailCurrentTextView = null;
    target.emailNewEditText = null;
    target.emailRepeatNewEditText = null;
  }
}
