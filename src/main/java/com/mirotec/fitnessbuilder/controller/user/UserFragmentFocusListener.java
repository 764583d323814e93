/*
 * Wraps a UserFragment as a View.OnFocusChangeListener. It fires both when a field gains focus and
 * when it loses focus, so the handler must check hasFocus itself.
 */
package com.mirotec.fitnessbuilder.controller.user;

import android.view.View;

/**
 * Forwards each focus change, with view and hasFocus, to UserFragment.onFieldFocusChange.
 */
final class UserFragmentFocusListener implements View.OnFocusChangeListener {
  private final UserFragment fragment;

  private UserFragmentFocusListener(UserFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * The constructor is private; this factory is the only way to build the listener.
   */
  public static View.OnFocusChangeListener create(UserFragment fragment) {
    return new UserFragmentFocusListener(fragment);
  }

  @Override
  public void onFocusChange(View view, boolean hasFocus) {
    this.fragment.onFieldFocusChange(view, hasFocus);
  }
}
