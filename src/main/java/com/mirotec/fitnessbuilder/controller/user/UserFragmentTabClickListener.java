/*
 * Wraps a UserFragment as a View.OnClickListener that holds only a final fragment reference, so
 * the male-selection handler can be set on a view.
 */
package com.mirotec.fitnessbuilder.controller.user;

import android.view.View;

/**
 * Forwards each click, with the clicked view, to UserFragment.onMaleClick.
 */
final class UserFragmentTabClickListener implements View.OnClickListener {
  private final UserFragment fragment;

  private UserFragmentTabClickListener(UserFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * The constructor is private; this factory returns the listener typed as a plain
   * View.OnClickListener.
   */
  public static View.OnClickListener create(UserFragment fragment) {
    return new UserFragmentTabClickListener(fragment);
  }

  @Override
  public void onClick(View view) {
    this.fragment.onMaleClick(view);
  }
}
