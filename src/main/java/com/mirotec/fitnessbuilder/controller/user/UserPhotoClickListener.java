/*
 * Forwards every click on the view it is attached to into startPhotoCrop on the UserFragment
 * passed to create, the only way to build one.
 */
package com.mirotec.fitnessbuilder.controller.user;

import android.view.View;

final class UserPhotoClickListener implements View.OnClickListener {
  private final UserFragment fragment;

  private UserPhotoClickListener(UserFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onClick(View view) {
    fragment.startPhotoCrop();
  }

  public static View.OnClickListener create(UserFragment fragment) {
    return new UserPhotoClickListener(fragment);
  }
}
