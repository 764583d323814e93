/*
 * Value-change listener linking a NumberPicker to a LogEditDateActivity;
 * SecondPickerChangeListener does the same for minutes.
 */
package com.mirotec.fitnessbuilder.controller.log;

import android.widget.NumberPicker;

/**
 * Bound to one activity at creation; forwards every new value to setHoursValue.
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
  public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
    // Only newVal is passed on; picker and oldVal are dropped, so the activity gets no previous
    // value from this path.
    activity.setHoursValue(newVal);
  }
}
