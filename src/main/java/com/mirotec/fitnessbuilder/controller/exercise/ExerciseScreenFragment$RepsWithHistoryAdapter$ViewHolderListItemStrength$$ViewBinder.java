/*
 * Connects a strength set row's views to sixteen fields of its view holder and attaches four click
 * handlers. The note container calls onNoteContainerClick, the bucket container calls
 * onBucketContainerClick, the item foreground calls onItemForegroundClick, and the start-set frame
 * calls onTimerStartClick. Each of these four views is also stored in a field, so unbind nulls all
 * sixteen fields, while the listeners stay on their views. The row reuses the note_image and
 * delete_set ids found in the cardio set row.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class ExerciseScreenFragment$RepsWithHistoryAdapter$ViewHolderListItemStrength$$ViewBinder<T extends ExerciseScreenFragment.RepsWithHistoryAdapter.ViewHolderListItemStrength> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup throws if its id is missing or the view has the wrong type, and the message names
   * the field. Because binding runs top to bottom, a failure midway leaves the later fields null
   * and the later listeners unattached.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // repContainer is a plain View, so it is assigned directly without a cast.
    view = finder.findRequiredView(source, R.id.rep_container, "field 'repContainer'");
    target.repContainer = view;
    view = finder.findRequiredView(source, R.id.note_image, "field 'noteImageView'");
    target.noteImageView = finder.castView(view, R.id.note_image, "field 'noteImageView'");
    view = finder.findRequiredView(source, R.id.note_count, "field 'noteCount'");
    target.noteCount = finder.castView(view, R.id.note_count, "field 'noteCount'");
    view = finder.findRequiredView(source, R.id.edit_weight, "field 'editWeight'");
    target.editWeight = finder.castView(view, R.id.edit_weight, "field 'editWeight'");
    view = finder.findRequiredView(source, R.id.edit_reps, "field 'editReps'");
    target.editReps = finder.castView(view, R.id.edit_reps, "field 'editReps'");
    view = finder.findRequiredView(source, R.id.edit_time, "field 'editTime'");
    target.editTime = finder.castView(view, R.id.edit_time, "field 'editTime'");
    view = finder.findRequiredView(source, R.id.note_trainer, "field 'noteTrainer'");
    target.noteTrainer = finder.castView(view, R.id.note_trainer, "field 'noteTrainer'");
    view = finder.findRequiredView(source, R.id.delete_set, "field 'imageDelete'");
    target.imageDelete = finder.castView(view, R.id.delete_set, "field 'imageDelete'");
    // The view is cast into the field first and then given its listener. Both steps use the same
    // lookup, so the field and the click source are always the same view.
    view = finder.findRequiredView(source, R.id.note_container, "field 'noteContainer' and method 'onNoteContainerClick'");
    target.noteContainer = finder.castView(view, R.id.note_container, "field 'noteContainer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onNoteContainerClick();
      }
    });
    // Same pattern as the note container: one lookup supplies both the field and the click target
    // for onBucketContainerClick.
    view = finder.findRequiredView(source, R.id.bucket_container, "field 'bucketContainer' and method 'onBucketContainerClick'");
    target.bucketContainer = finder.castView(view, R.id.bucket_container, "field 'bucketContainer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onBucketContainerClick();
      }
    });
    // The item foreground is the third clickable view. Its debounced listener means a fast double
    // tap reaches onItemForegroundClick only once.
    view = finder.findRequiredView(source, R.id.item_foreground, "field 'itemForeground' and method 'onItemForegroundClick'");
    target.itemForeground = finder.castView(view, R.id.item_foreground, "field 'itemForeground'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onItemForegroundClick();
      }
    });
    view = finder.findRequiredView(source, R.id.clear_focus, "field 'clearFocus'");
    target.clearFocus = finder.castView(view, R.id.clear_focus, "field 'clearFocus'");
    view = finder.findRequiredView(source, R.id.trainer_note_container, "field 'trainerNoteContainer'");
    target.trainerNoteContainer = finder.castView(view, R.id.trainer_note_container, "field 'trainerNoteContainer'");
    view = finder.findRequiredView(source, R.id.per_set_timer, "field 'perSetTimer'");
    target.perSetTimer = finder.castView(view, R.id.per_set_timer, "field 'perSetTimer'");
    // The start-set frame is stored as a plain View and carries the timer click. The icon inside
    // it is bound separately below.
    view = finder.findRequiredView(source, R.id.frame_start_set, "field 'frameStartSet' and method 'onTimerStartClick'");
    target.frameStartSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onTimerStartClick();
      }
    });
    // ivStartSet has no listener of its own, so taps on the start icon trigger onTimerStartClick
    // only through the enclosing frame.
    view = finder.findRequiredView(source, R.id.start_set, "field 'ivStartSet'");
    target.ivStartSet = finder.castView(view, R.id.start_set, "field 'ivStartSet'");
  }

  /**
   * Nulls all sixteen fields assigned in bind. The four click listeners still hold the target and
   * stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.repContainer = null;
    target.noteImageView = null;
    target.noteCount = null;
    target.editWeight = null;
    target.editReps = null;
    target.editTime = null;
    target.noteTrainer = null;
    target.imageDelete = null;
    target.noteContainer = null;
    target.bucketContainer = null;
    target.itemForeground = null;
    target.clearFocus = null;
    target.trainerNoteContainer = null;
    target.perSetTimer = null;
    target.frameStartSet = null;
    target.ivStartSet = null;
  }
}
