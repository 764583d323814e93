/*
 * Click listener that keeps an AskFragment and a Bundle from creation and, on each click, passes
 * both plus the clicked view to AskFragment.openLicense. Instances come only from create.
 */
package com.mirotec.fitnessbuilder.controller.ask;

import android.os.Bundle;
import android.view.View;

/*package*/ final class FragmentClickListener implements View.OnClickListener {

  private final AskFragment fragment;
  private final Bundle      bundle;

  private FragmentClickListener(AskFragment fragment, Bundle bundle) {

    this.fragment = fragment;
    this.bundle = bundle;
  }

  public static View.OnClickListener create(AskFragment fragment, Bundle bundle) {

    return new FragmentClickListener(fragment, bundle);
  }

  @Override
  public void onClick(View v) {

    AskFragment.openLicense(fragment, bundle, v);
  }
}
