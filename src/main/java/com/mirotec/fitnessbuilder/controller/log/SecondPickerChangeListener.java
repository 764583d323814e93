/*
 * Value-change listener linking a NumberPicker to a LogEditDateActivity; FirstPickerChangeListener
 * does the same for hours.
 */
package com.mirotec.fitnessbuilder.controller.log;

import android.widget.NumberPicker;

/**
 * Bound to one activity at creation; forwards every new value to setMinutesValue.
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
  public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
    // Only newVal goes through; picker and oldVal are dropped, so the activity gets no prior value
    // from this call.
    activity.setMinutesValue(newVal);
  }
}
