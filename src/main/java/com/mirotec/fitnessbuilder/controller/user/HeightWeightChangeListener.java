/*
 * Adapts a UserFragment to the picker's unit-change callback. The listener keeps no state except
 * the fragment it was created for.
 */
package com.mirotec.fitnessbuilder.controller.user;

import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.view.HeightWeightPickerView;

/**
 * Forwards the newly chosen unit system from the picker to UserFragment.onUnitsChanged for this
 * fragment.
 */
final class HeightWeightChangeListener implements HeightWeightPickerView.OnChangeUnitsListener {
  private final UserFragment fragment;

  private HeightWeightChangeListener(UserFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * The constructor is private, so this factory is the only way to build one, and callers see only
   * the picker's listener interface.
   */
  public static HeightWeightPickerView.OnChangeUnitsListener create(UserFragment fragment) {
    return new HeightWeightChangeListener(fragment);
  }

  @Override
  public void onUnitChanged(User.UnitSystem unitSystem) {
    this.fragment.onUnitsChanged(unitSystem);
  }
}
