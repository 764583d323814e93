/*
 * Binds the current, new and repeated password fields of the change-password layout into a
 * ChangePasswordActivity, and unbind sets them back to null.
 */
package com.mirotec.fitnessbuilder.product.po.controller.user;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class ChangePasswordActivity$$ViewBinder<T extends ChangePasswordActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required: if any of the three ids is absent or not castable to EditText,
   * binding fails with an error that names the field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.password_current, "field 'passwordCurrentEditText'");
    target.passwordCurrentEditText = finder.castView(view, R.id.password_current, "field 'passwordCurrentEditText'");
    view = finder.findRequiredView(source, R.id.password_new, "field 'passwordNewEditText'");
    target.passwordNewEditText = finder.castView(view, R.id.password_new, "field 'passwordNewEditText'");
    view = finder.findRequiredView(source, R.id.password_repeat_new, "field 'passwordRepeatNewEditText'");
    target.passwordRepeatNewEditText = finder.castView(view, R.id.password_repeat_new, "field 'passwordRepeatNewEditText'");
  }

  @Override public void unbind(T target) {
    target.passwordCurrentEditText = null;
    target.passwordNewEditText = null;
    target.passwordRepeatNewEditText = null;
  }
}
