/*
 * Connects a HeightWeightPickerView to the views of its inflated layout. bind looks up each
 * required view by id inside source, casts it to the field's type where needed and stores it on
 * target. The two unit radio buttons also get click listeners that forward to the target's
 * unit-switch methods. unbind later clears the same eleven fields. The click listeners stay
 * attached to the views after unbind.
 */
package com.mirotec.fitnessbuilder.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class HeightWeightPickerView$$ViewBinder<T extends HeightWeightPickerView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, since each view is stored on target right after it is
    // found.
    View view;
    view = finder.findRequiredView(source, R.id.imperial_units_container, "field 'imperialUnitsContainer'");
    target.imperialUnitsContainer = view;
    view = finder.findRequiredView(source, R.id.ft_picker, "field 'ftPicker'");
    target.ftPicker = finder.castView(view, R.id.ft_picker, "field 'ftPicker'");
    view = finder.findRequiredView(source, R.id.inc_picker, "field 'incPicker'");
    target.incPicker = finder.castView(view, R.id.inc_picker, "field 'incPicker'");
    view = finder.findRequiredView(source, R.id.lb_picker, "field 'lbPicker'");
    target.lbPicker = finder.castView(view, R.id.lb_picker, "field 'lbPicker'");
    // The description names both the field and the click method, so a missing view is reported
    // against both.
    view = finder.findRequiredView(source, R.id.imperial_units_radio, "field 'imperialUnitsRadioButton' and method 'onImperialUnitsRadioClick'");
    target.imperialUnitsRadioButton = finder.castView(view, R.id.imperial_units_radio, "field 'imperialUnitsRadioButton'");
    // DebouncingOnClickListener lets only one click through per burst, so a fast double tap calls
    // onImperialUnitsRadioClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImperialUnitsRadioClick();
      }
    });
    view = finder.findRequiredView(source, R.id.metric_units_container, "field 'metricUnitsContainer'");
    target.metricUnitsContainer = view;
    view = finder.findRequiredView(source, R.id.cm_picker, "field 'cmPicker'");
    target.cmPicker = finder.castView(view, R.id.cm_picker, "field 'cmPicker'");
    view = finder.findRequiredView(source, R.id.kg_picker, "field 'kgPicker'");
    target.kgPicker = finder.castView(view, R.id.kg_picker, "field 'kgPicker'");
    view = finder.findRequiredView(source, R.id.metric_units_radio, "field 'metricUnitsRadioButton' and method 'onMetricUnitsRadioClick'");
    target.metricUnitsRadioButton = finder.castView(view, R.id.metric_units_radio, "field 'metricUnitsRadioButton'");
    // Same debounced forwarding as the imperial button, routed to onMetricUnitsRadioClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMetricUnitsRadioClick();
      }
    });
    view = finder.findRequiredView(source, R.id.root, "field 'rootView'");
    target.rootView = finder.castView(view, R.id.root, "field 'rootView'");
    view = finder.findRequiredView(source, R.id.radio_group_unit, "field 'unitRadioGroup'");
    target.unitRadioGroup = finder.castView(view, R.id.radio_group_unit, "field 'unitRadioGroup'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the view references held by target; any use of them after this
    // throws a NullPointerException.
    target.imperialUnitsContainer = null;
    target.ftPicker = null;
    target.incPicker = null;
    target.lbPicker = null;
    target.imperialUnitsRadioButton = null;
    target.metricUnitsContainer = null;
    target.cmPicker = null;
    target.kgPicker = null;
    target.metricUnitsRadioButton = null;
    target.rootView = null;
    target.unitRadioGroup = null;
  }
}
