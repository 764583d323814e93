/*
 * Binds the activity's view fields and click handlers to views looked up by resource id in a
 * source, and clears those fields again on unbind. bind looks up each required view through the
 * finder and casts it to its field's type. For the comment text, the save button and the edit-date
 * view it attaches a debouncing click listener that calls the matching method on the target.
 * unbind nulls the 22 fields that bind assigns and leaves the click listeners on their views.
 */
package com.mirotec.fitnessbuilder.controller.log;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

/**
 * The type bound lets the same binder fill the fields of LogSelectedActivity or any subclass of
 * it.
 */
public class LogSelectedActivity$$ViewBinder<T extends LogSelectedActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each listener must be attached right after its own
    // lookup and before the next reassignment.
    View view;
    // A required lookup reports a missing id as an error instead of leaving the field null, and
    // the quoted description names the field in that error.
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.text_comment, "field 'textComment' and method 'onCommentClick'");
    target.textComment = finder.castView(view, R.id.text_comment, "field 'textComment'");
    // The listener drops rapid repeat clicks, so one tap cannot open the comment editor twice; it
    // captures the final target so the callback reaches this activity instance.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCommentClick();
      }
    });
    view = finder.findRequiredView(source, R.id.plan_name, "field 'planName'");
    target.planName = finder.castView(view, R.id.plan_name, "field 'planName'");
    view = finder.findRequiredView(source, R.id.program_name, "field 'programName'");
    target.programName = finder.castView(view, R.id.program_name, "field 'programName'");
    view = finder.findRequiredView(source, R.id.workout_name, "field 'workoutName'");
    target.workoutName = finder.castView(view, R.id.workout_name, "field 'workoutName'");
    view = finder.findRequiredView(source, R.id.workout_date, "field 'workoutDate'");
    target.workoutDate = finder.castView(view, R.id.workout_date, "field 'workoutDate'");
    view = finder.findRequiredView(source, R.id.workout_calories, "field 'workoutCalories'");
    target.workoutCalories = finder.castView(view, R.id.workout_calories, "field 'workoutCalories'");
    view = finder.findRequiredView(source, R.id.plan_image, "field 'planImage'");
    target.planImage = finder.castView(view, R.id.plan_image, "field 'planImage'");
    view = finder.findRequiredView(source, R.id.workout_time, "field 'workoutTime'");
    target.workoutTime = finder.castView(view, R.id.workout_time, "field 'workoutTime'");
    view = finder.findRequiredView(source, R.id.save_button, "field 'saveButton' and method 'onSaveButtonClick'");
    target.saveButton = finder.castView(view, R.id.save_button, "field 'saveButton'");
    // The save handler writes the log and navigates away, so debouncing keeps a double tap from
    // starting two saves.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.rating_view, "field 'ratingView'");
    target.ratingView = finder.castView(view, R.id.rating_view, "field 'ratingView'");
    view = finder.findRequiredView(source, R.id.preview_container, "field 'previewContainer'");
    // The field is typed as a plain View, so no cast is needed here.
    target.previewContainer = view;
    view = finder.findRequiredView(source, R.id.preview_image, "field 'previewImage'");
    target.previewImage = finder.castView(view, R.id.preview_image, "field 'previewImage'");
    view = finder.findRequiredView(source, R.id.preview_title, "field 'previewTitle'");
    target.previewTitle = finder.castView(view, R.id.preview_title, "field 'previewTitle'");
    view = finder.findRequiredView(source, R.id.preview_date, "field 'previewDate'");
    target.previewDate = finder.castView(view, R.id.preview_date, "field 'previewDate'");
    view = finder.findRequiredView(source, R.id.preview_name, "field 'previewName'");
    target.previewName = finder.castView(view, R.id.preview_name, "field 'previewName'");
    view = finder.findRequiredView(source, R.id.preview_rating, "field 'previewRating'");
    target.previewRating = finder.castView(view, R.id.preview_rating, "field 'previewRating'");
    view = finder.findRequiredView(source, R.id.preview_time_icon, "field 'previewTimeIcon'");
    target.previewTimeIcon = finder.castView(view, R.id.preview_time_icon, "field 'previewTimeIcon'");
    view = finder.findRequiredView(source, R.id.preview_time, "field 'previewTime'");
    target.previewTime = finder.castView(view, R.id.preview_time, "field 'previewTime'");
    view = finder.findRequiredView(source, R.id.preview_calories_icon, "field 'previewCaloriesIcon'");
    target.previewCaloriesIcon = finder.castView(view, R.id.preview_calories_icon, "field 'previewCaloriesIcon'");
    view = finder.findRequiredView(source, R.id.preview_calories, "field 'previewCalories'");
    target.previewCalories = finder.castView(view, R.id.preview_calories, "field 'previewCalories'");
    view = finder.findRequiredView(source, R.id.preview_logo_image, "field 'previewLogoImage'");
    target.previewLogoImage = finder.castView(view, R.id.preview_logo_image, "field 'previewLogoImage'");
    // This id is bound only for its click and has no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.edit_date, "method 'onClickEditDate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEditDate();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared here; listeners set in bind stay attached to the
    // views.
    target.toolbarTitle = null;
    target.textComment = null;
    target.planName = null;
    target.programName = null;
    target.workoutName = null;
    target.workoutDate = null;
    target.workoutCalories = null;
    target.planImage = null;
    target.workoutTime = null;
    target.saveButton = null;
    target.ratingView = null;
    target.previewContainer = null;
    target.previewImage = null;
    target.previewTitle = null;
    target.previewDate = null;
    target.previewName = null;
    target.previewRating = null;
    target.previewTimeIcon = null;
    target.previewTime = null;
    target.previewCaloriesIcon = null;
    target.previewCalories = null;
    target.previewLogoImage = null;
  }
}
