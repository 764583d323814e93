/*
 * Wraps a UserFragment as a View.OnClickListener. The clicked view is not passed on, because
 * changeEmail takes no arguments.
 */
package com.mirotec.fitnessbuilder.controller.user;

import android.view.View;

/**
 * Forwards each click to UserFragment.changeEmail.
 */
final class UserFragmentClickListener implements View.OnClickListener {
  private final UserFragment fragment;

  private UserFragmentClickListener(UserFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * The constructor is private, so this factory is the only way to create the listener.
   */
  public static View.OnClickListener create(UserFragment fragment) {
    return new UserFragmentClickListener(fragment);
  }

  @Override
  public void onClick(View view) {
    this.fragment.changeEmail();
  }
}
