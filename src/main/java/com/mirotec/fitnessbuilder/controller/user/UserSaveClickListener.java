/*
 * Forwards every click on the view it is attached to into saveProfile on the UserFragment passed
 * to create, the only way to build one.
 */
package com.mirotec.fitnessbuilder.controller.user;

import android.view.View;

final class UserSaveClickListener implements View.OnClickListener {
  private final UserFragment fragment;

  private UserSaveClickListener(UserFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onClick(View view) {
    fragment.saveProfile();
  }

  public static View.OnClickListener create(UserFragment fragment) {
    return new UserSaveClickListener(fragment);
  }
}
