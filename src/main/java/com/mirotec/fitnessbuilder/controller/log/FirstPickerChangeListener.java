package com.mirotec.fitnessbuilder.controller.log;

import android.widget.NumberPicker;

/**
 * Bound to one activity at creation; forwards every value change to access$2000.
 */
final class FirstPickerChangeListener implements NumberPicker.OnValueChangeListener {
  private final LogEditDateActivity activity;

  private FirstPickerChangeListener(LogEditDateActivity activity) {
    this.activity = activity;
  }

  public static NumberPicker.OnValueChangeListener create(LogEditDateActivity activity) {
    return new FirstPickerChangeListener(activity);
  }

  @Override
  public void onValueChange(NumberPicker numberPicker, int i, int i1) {
    // Passes the picker, old value and new value through in that order.
    LogEditDateActivity.access$2000(activity, numberPicker, i, i1);
  }
}
