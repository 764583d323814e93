/*
 * Turns a click into a call to HomeActivityFragment.openSection, passing the Bundle captured at
 * creation and the clicked view; create is the only way to build one, since the constructor is
 * private.
 */
package com.mirotec.fitnessbuilder.controller.home.activity;

import android.os.Bundle;
import android.view.View;

final class BundleClickListener implements View.OnClickListener {

  private final HomeActivityFragment /*synthetic*/ fragment;
  private final Bundle /*synthetic*/ bundle;

  private BundleClickListener(final HomeActivityFragment fragment, final Bundle bundle) {
    this.fragment = fragment;
    this.bundle = bundle;
  }

  public static View.OnClickListener create(final HomeActivityFragment fragment, final Bundle bundle) {
    return new BundleClickListener(fragment, bundle);
  }

  @Override
  public void onClick(final View clickedView) {
    fragment.openSection(bundle, clickedView);
  }
}
