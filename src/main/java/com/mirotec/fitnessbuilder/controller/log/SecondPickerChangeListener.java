package com.mirotec.fitnessbuilder.controller.log;

import android.widget.NumberPicker;

/**
 * Bound to one activity at creation; forwards every value change to access$2100.
 */
final class SecondPickerChangeListener implements NumberPicker.OnValueChangeListener {
  private final LogEditDateActivity activity;

  private SecondPickerChangeListener(LogEditDateActivity activity) {
    this.activity = activity;
  }

  public static NumberPicker.OnValueChangeListener create(LogEditDateActivity activity) {
    return new SecondPickerChangeListener(activity);
  }

  @Override
  public void onValueChange(NumberPicker numberPicker, int i, int i1) {
    // Passes the picker, old value and new value through in that order.
    LogEditDateActivity.access$2100(activity, numberPicker, i, i1);
  }
}
