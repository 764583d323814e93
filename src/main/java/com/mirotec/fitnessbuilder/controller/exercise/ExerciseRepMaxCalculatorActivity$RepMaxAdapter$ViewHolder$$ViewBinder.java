/*
 * Fills the four views of one rep-max table row into a RepMaxAdapter.ViewHolder: rep count,
 * weight, percentage and row container. The ViewHolder triggers this from its constructor with the
 * row's inflated view. Each lookup is by R.id and fails with the quoted field name if the view is
 * absent. unbind nulls all four fields.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

import me.grantland.widget.AutofitTextView;

public class ExerciseRepMaxCalculatorActivity$RepMaxAdapter$ViewHolder$$ViewBinder<T extends ExerciseRepMaxCalculatorActivity.RepMaxAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_reps, "field 'tvReps'");
    target.tvReps = finder.castView(view, R.id.tv_reps, "field 'tvReps'");
    view = finder.findRequiredView(source, R.id.tv_weight, "field 'tvWeight'");
    target.tvWeight = finder.castView(view, R.id.tv_weight, "field 'tvWeight'");
    view = finder.findRequiredView(source, R.id.tv_percent, "field 'tvPercent'");
    target.tvPercent = finder.castView(view, R.id.tv_percent, "field 'tvPercent'");
    // container is the view whose background marks the row that matches the entered reps.
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = finder.castView(view, R.id.container, "field 'container'");
  }

  @Override public void unbind(T target) {
    target.tvReps = null;
    target.tvWeight = null;
    target.tvPercent = null;
    target.container = null;
  }
}
