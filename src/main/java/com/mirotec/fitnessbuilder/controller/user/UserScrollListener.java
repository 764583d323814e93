package com.mirotec.fitnessbuilder.controller.user;

import android.view.ViewTreeObserver;

/**
 * Calls onRootScrolled on every scroll change of the view tree it is registered on.
 */
final class UserScrollListener implements ViewTreeObserver.OnScrollChangedListener {
  private final UserFragment fragment;

  private UserScrollListener(UserFragment fragment) {
    this.fragment = fragment;
  }

  public static ViewTreeObserver.OnScrollChangedListener create(UserFragment fragment) {
    return new UserScrollListener(fragment);
  }

  @Override
  public void onScrollChanged() {
    this.fragment.onRootScrolled();
  }
}
