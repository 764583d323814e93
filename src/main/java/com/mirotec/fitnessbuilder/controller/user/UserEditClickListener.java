/*
 * Forwards every click on the view it is attached to into enterEditMode on the UserFragment passed
 * to create, the only way to build one.
 */
package com.mirotec.fitnessbuilder.controller.user;

import android.view.View;

final class UserEditClickListener implements View.OnClickListener {
  private final UserFragment fragment;

  private UserEditClickListener(UserFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onClick(View view) {
    fragment.enterEditMode();
  }

  public static View.OnClickListener create(UserFragment fragment) {
    return new UserEditClickListener(fragment);
  }
}
