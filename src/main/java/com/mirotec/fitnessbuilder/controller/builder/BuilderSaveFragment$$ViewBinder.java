/*
 * Connects BuilderSaveFragment's annotated view fields and click handlers to the inflated layout.
 * bind looks up each required view by id, casts it to its field type, and wraps the three click
 * targets in debouncing listeners that call the fragment's handler methods. unbind clears the view
 * fields afterwards.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class BuilderSaveFragment$$ViewBinder<T extends BuilderSaveFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when the id is missing from the layout. The string names the field or
   * method that needed it, for the error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.editTextName, "field 'editTextName'");
    target.editTextName = finder.castView(view, R.id.editTextName, "field 'editTextName'");
    view = finder.findRequiredView(source, R.id.textViewDescription, "field 'textViewDescription'");
    target.textViewDescription = finder.castView(view, R.id.textViewDescription, "field 'textViewDescription'");
    view = finder.findRequiredView(source, R.id.textViewGoals, "field 'textViewGoals'");
    target.textViewGoals = finder.castView(view, R.id.textViewGoals, "field 'textViewGoals'");
    view = finder.findRequiredView(source, R.id.editTextWorkoutTime, "field 'editTextWorkoutTime'");
    target.editTextWorkoutTime = finder.castView(view, R.id.editTextWorkoutTime, "field 'editTextWorkoutTime'");
    view = finder.findRequiredView(source, R.id.textViewDifficulty, "field 'textViewDifficulty'");
    target.textViewDifficulty = finder.castView(view, R.id.textViewDifficulty, "field 'textViewDifficulty'");
    view = finder.findRequiredView(source, R.id.seekBarDifficulty, "field 'seekBarDifficulty'");
    target.seekBarDifficulty = finder.castView(view, R.id.seekBarDifficulty, "field 'seekBarDifficulty'");
    view = finder.findRequiredView(source, R.id.focus_view, "field 'focusView'");
    target.focusView = view;
    view = finder.findRequiredView(source, R.id.button_set_target_intensities, "field 'buttonSetTargetIntensities' and method 'onSetTargetIntensitiesClick'");
    target.buttonSetTargetIntensities = view;
    // DebouncingOnClickListener ignores taps that come in quick succession. This keeps one tap
    // from opening the same screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onSetTargetIntensitiesClick();
      }
    });
    // frameDescription and frameGoals are only click targets, so no field keeps a reference to
    // them.
    view = finder.findRequiredView(source, R.id.frameDescription, "method 'onDescriptionClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onDescriptionClick();
      }
    });
    view = finder.findRequiredView(source, R.id.frameGoals, "method 'onSelectGoalClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onSelectGoalClick();
      }
    });
  }

  /**
   * Only the view fields are cleared. The click listeners stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.editTextName = null;
    target.textViewDescription = null;
    target.textViewGoals = null;
    target.editTextWorkoutTime = null;
    target.textViewDifficulty = null;
    target.seekBarDifficulty = null;
    target.focusView = null;
    target.buttonSetTargetIntensities = null;
  }
}
