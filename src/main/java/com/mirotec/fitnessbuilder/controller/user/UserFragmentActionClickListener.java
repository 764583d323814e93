/*
 * Wraps a UserFragment as a View.OnClickListener, holding only a final reference to it, so the
 * fragment's handler can be attached to a view.
 */
package com.mirotec.fitnessbuilder.controller.user;

import android.view.View;

/**
 * Forwards each click, with the clicked view, to UserFragment.onFemaleClick.
 */
final class UserFragmentActionClickListener implements View.OnClickListener {
  private final UserFragment fragment;

  private UserFragmentActionClickListener(UserFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * The constructor is private; this factory returns the listener typed as a plain
   * View.OnClickListener.
   */
  public static View.OnClickListener create(UserFragment fragment) {
    return new UserFragmentActionClickListener(fragment);
  }

  @Override
  public void onClick(View view) {
    this.fragment.onFemaleClick(view);
  }
}
