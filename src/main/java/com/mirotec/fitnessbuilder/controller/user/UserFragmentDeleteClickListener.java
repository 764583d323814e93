package com.mirotec.fitnessbuilder.controller.user;

import android.view.View;

/**
 * Forwards each click, with the clicked view, to UserFragment.access$2400.
 */
final class UserFragmentDeleteClickListener implements View.OnClickListener {
  private final UserFragment fragment;

  private UserFragmentDeleteClickListener(UserFragment fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(UserFragment fragment) {
    return new UserFragmentDeleteClickListener(fragment);
  }

  @Override
  public void onClick(View view) {
    UserFragment.access$2400(this.fragment, view);
  }
}
