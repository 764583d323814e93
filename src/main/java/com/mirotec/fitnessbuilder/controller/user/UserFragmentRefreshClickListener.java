/*
 * Wraps a UserFragment as a View.OnClickListener holding only a final fragment reference, so the
 * birth date handler can be attached to a view.
 */
package com.mirotec.fitnessbuilder.controller.user;

import android.view.View;

/**
 * Forwards each click, with the clicked view, to UserFragment.onBirthDateTouched.
 */
final class UserFragmentRefreshClickListener implements View.OnClickListener {
  private final UserFragment fragment;

  private UserFragmentRefreshClickListener(UserFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * The constructor is private; this factory returns the listener typed as View.OnClickListener.
   */
  public static View.OnClickListener create(UserFragment fragment) {
    return new UserFragmentRefreshClickListener(fragment);
  }

  @Override
  public void onClick(View view) {
    this.fragment.onBirthDateTouched(view);
  }
}
