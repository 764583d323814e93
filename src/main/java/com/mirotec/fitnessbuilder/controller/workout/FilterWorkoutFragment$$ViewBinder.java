/*
 * Binds seven views of the filter layout into the fragment. The apply, goal, equipment and
 * no-equipment views are wired to their handlers through debouncing listeners, which drop a quick
 * repeat tap. A missing view makes findRequiredView fail. unbind nulls every bound field but
 * leaves the click listeners set on the views.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class FilterWorkoutFragment$$ViewBinder<T extends FilterWorkoutFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.apply, "field 'applyView' and method 'onApplyClick'");
    target.applyView = view;
    // The anonymous listener captures target, which is why the parameter is final.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onApplyClick();
      }
    });
    view = finder.findRequiredView(source, R.id.goal_textView, "field 'filterGoalTextView'");
    target.filterGoalTextView = finder.castView(view, R.id.goal_textView, "field 'filterGoalTextView'");
    view = finder.findRequiredView(source, R.id.filter_goal, "field 'filterGoalView' and method 'onSelectGoal'");
    target.filterGoalView = finder.castView(view, R.id.filter_goal, "field 'filterGoalView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSelectGoal();
      }
    });
    view = finder.findRequiredView(source, R.id.filter_equipment, "field 'filterEquipmentView' and method 'onSelectEquipment'");
    target.filterEquipmentView = finder.castView(view, R.id.filter_equipment, "field 'filterEquipmentView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSelectEquipment();
      }
    });
    // The range bar and the label row get no handler here; the fragment sets the range listener
    // itself.
    view = finder.findRequiredView(source, R.id.time_rangebar, "field 'rangeBarTimePeriod'");
    target.rangeBarTimePeriod = finder.castView(view, R.id.time_rangebar, "field 'rangeBarTimePeriod'");
    view = finder.findRequiredView(source, R.id.ll_time, "field 'llTimePeriod'");
    target.llTimePeriod = finder.castView(view, R.id.ll_time, "field 'llTimePeriod'");
    view = finder.findRequiredView(source, R.id.check_box_no_equipment, "field 'checkBoxNoEquipment' and method 'onNoEquipmentClick'");
    target.checkBoxNoEquipment = finder.castView(view, R.id.check_box_no_equipment, "field 'checkBoxNoEquipment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNoEquipmentClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.applyView = null;
    target.filterGoalTextView = null;
    target.filterGoalView = null;
    target.filterEquipmentView = null;
    target.rangeBarTimePeriod = null;
    target.llTimePeriod = null;
    target.checkBoxNoEquipment = null;
  }
}
