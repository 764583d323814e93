/*
 * Fills the five view fields of ExerciseRepMaxCalculatorActivity from a ButterKnife Finder. Each
 * field is looked up by its R.id and cast to its declared type. findRequiredView fails when the
 * view is missing and uses the quoted field name in that error. unbind sets every field back to
 * null so the activity keeps no references to the views.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.view.NumericKeyboard;

public class ExerciseRepMaxCalculatorActivity$$ViewBinder<T extends ExerciseRepMaxCalculatorActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler, "field 'recycler'");
    target.recycler = finder.castView(view, R.id.recycler, "field 'recycler'");
    view = finder.findRequiredView(source, R.id.et_reps, "field 'etReps'");
    target.etReps = finder.castView(view, R.id.et_reps, "field 'etReps'");
    view = finder.findRequiredView(source, R.id.et_weight, "field 'etWeight'");
    target.etWeight = finder.castView(view, R.id.et_weight, "field 'etWeight'");
    // clear_focus is the field the activity moves focus to in hideKeyboard.
    view = finder.findRequiredView(source, R.id.clear_focus, "field 'clearFocus'");
    target.clearFocus = finder.castView(view, R.id.clear_focus, "field 'clearFocus'");
    view = finder.findRequiredView(source, R.id.keyboard, "field 'keyboard'");
    target.keyboard = finder.castView(view, R.id.keyboard, "field 'keyboard'");
  }

  @Override public void unbind(T target) {
    target.recycler = null;
    target.etReps = null;
    target.etWeight = null;
    target.clearFocus = null;
    target.keyboard = null;
  }
}
