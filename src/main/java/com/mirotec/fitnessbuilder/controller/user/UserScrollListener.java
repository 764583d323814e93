package com.mirotec.fitnessbuilder.controller.user;

import android.view.ViewTreeObserver;

/**
 * Calls access$2200 on every scroll change of the view tree it is registered on.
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
    UserFragment.access$2200(this.fragment);
  }
}
