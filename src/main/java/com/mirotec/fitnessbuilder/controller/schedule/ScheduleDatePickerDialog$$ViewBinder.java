/*
 * Looks up the four picker views of ScheduleDatePickerDialog by resource id in the given source
 * and stores them in the dialog's package-private fields, then clears those fields again on
 * unbind.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class ScheduleDatePickerDialog$$ViewBinder<T extends ScheduleDatePickerDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with the quoted field description when the id is not found, so all
    // four views must exist in the inflated layout; castView then assigns each view to its field's
    // declared type.
    view = finder.findRequiredView(source, R.id.date_picker, "field 'datePicker'");
    target.datePicker = finder.castView(view, R.id.date_picker, "field 'datePicker'");
    view = finder.findRequiredView(source, R.id.day_picker, "field 'dayPicker'");
    target.dayPicker = finder.castView(view, R.id.day_picker, "field 'dayPicker'");
    view = finder.findRequiredView(source, R.id.time_picker, "field 'timePicker'");
    target.timePicker = finder.castView(view, R.id.time_picker, "field 'timePicker'");
    view = finder.findRequiredView(source, R.id.picker_container, "field 'pickerContainer'");
    target.pickerContainer = finder.castView(view, R.id.picker_container, "field 'pickerContainer'");
  }

  /**
   * Only the view references are dropped. ScheduleDatePickerDialog.onDestroyView reaches this
   * through ButterKnife.unbind, so the dialog holds no views after its view is gone.
   */
  @Override public void unbind(T target) {
    target.datePicker = null;
    target.dayPicker = null;
    target.timePicker = null;
    target.pickerContainer = null;
  }
}
