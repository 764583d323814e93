/*
 * Wraps a UserFragment as a View.OnClickListener that holds only a final fragment reference, so
 * the height and weight handler can be set on a view.
 */
package com.mirotec.fitnessbuilder.controller.user;

import android.view.View;

/**
 * Forwards each click, with the clicked view, to UserFragment.onHeightWeightTouched.
 */
final class UserFragmentDeleteClickListener implements View.OnClickListener {
  private final UserFragment fragment;

  private UserFragmentDeleteClickListener(UserFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * The constructor is private; this factory returns the result as a plain View.OnClickListener.
   */
  public static View.OnClickListener create(UserFragment fragment) {
    return new UserFragmentDeleteClickListener(fragment);
  }

  @Override
  public void onClick(View view) {
    this.fragment.onHeightWeightTouched(view);
  }
}
