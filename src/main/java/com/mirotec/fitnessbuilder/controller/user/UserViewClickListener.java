/*
 * Forwards every click on the view it is attached to into startBannerCrop on the UserFragment
 * passed to create, the only way to build one.
 */
package com.mirotec.fitnessbuilder.controller.user;

import android.view.View;

final class UserViewClickListener implements View.OnClickListener {
  private final UserFragment fragment;

  private UserViewClickListener(UserFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onClick(View view) {
    fragment.startBannerCrop();
  }

  public static View.OnClickListener create(UserFragment fragment) {
    return new UserViewClickListener(fragment);
  }
}
