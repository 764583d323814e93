package com.mirotec.fitnessbuilder.controller.user;

import android.view.View;

/**
 * Forwards each click, with the clicked view, to UserFragment.access$2900.
 */
final class UserFragmentClickListener implements View.OnClickListener {
  private final UserFragment fragment;

  private UserFragmentClickListener(UserFragment fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(UserFragment fragment) {
    return new UserFragmentClickListener(fragment);
  }

  @Override
  public void onClick(View view) {
    UserFragment.access$2900(this.fragment, view);
  }
}
