/*
 * Binds the views of one set row in the screens adapter to the ViewHolderChild fields and wires
 * four of them to click handlers. Every lookup is required, so a layout missing any of these ids
 * fails at bind time with a message naming the field. The click listeners are debouncing
 * listeners, which ignore a second click that follows too quickly after the first, so a quick
 * double tap runs a handler such as deleteSet only once. Each listener captures the holder, so it
 * calls methods on the holder that was bound to that view.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class BuilderSetManualTargetsActivity$ScreensAdapter$ViewHolderChild$$ViewBinder<T extends BuilderSetManualTargetsActivity.ScreensAdapter.ViewHolderChild> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Stores the note image and makes a tap on it open the note activity through showNoteActivity.
    view = finder.findRequiredView(source, R.id.note_image, "field 'noteImageView' and method 'showNoteActivity'");
    target.noteImageView = finder.castView(view, R.id.note_image, "field 'noteImageView'");
    // The listener is set on the view found just above, before the variable is reused for the next
    // lookup. Moving this call would attach it to the wrong view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.showNoteActivity();
      }
    });
    view = finder.findRequiredView(source, R.id.note_count, "field 'noteCount'");
    target.noteCount = finder.castView(view, R.id.note_count, "field 'noteCount'");
    view = finder.findRequiredView(source, R.id.edit_weight, "field 'editWeight'");
    target.editWeight = finder.castView(view, R.id.edit_weight, "field 'editWeight'");
    view = finder.findRequiredView(source, R.id.edit_reps, "field 'editReps'");
    target.editReps = finder.castView(view, R.id.edit_reps, "field 'editReps'");
    view = finder.findRequiredView(source, R.id.edit_time, "field 'editTime'");
    target.editTime = finder.castView(view, R.id.edit_time, "field 'editTime'");
    // The note container has a click handler of its own, separate from the note image inside it.
    view = finder.findRequiredView(source, R.id.note_container, "field 'noteContainer' and method 'onNoteContainerClick'");
    target.noteContainer = finder.castView(view, R.id.note_container, "field 'noteContainer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onNoteContainerClick();
      }
    });
    view = finder.findRequiredView(source, R.id.bucket_container, "field 'bucketContainer' and method 'onBucketContainerClick'");
    target.bucketContainer = finder.castView(view, R.id.bucket_container, "field 'bucketContainer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onBucketContainerClick();
      }
    });
    view = finder.findRequiredView(source, R.id.set_layout, "field 'layout'");
    target.layout = finder.castView(view, R.id.set_layout, "field 'layout'");
    view = finder.findRequiredView(source, R.id.clear_focus_reps, "field 'clearFocusInReps'");
    target.clearFocusInReps = finder.castView(view, R.id.clear_focus_reps, "field 'clearFocusInReps'");
    // The delete icon is the only view here that triggers deleteSet.
    view = finder.findRequiredView(source, R.id.delete_set, "field 'imageDelete' and method 'deleteSet'");
    target.imageDelete = finder.castView(view, R.id.delete_set, "field 'imageDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.deleteSet();
      }
    });
  }

  /**
   * Nulls all ten fields but leaves the click listeners on the views. Those listeners still hold
   * the holder and would call it if the views received clicks later.
   */
  @Override public void unbind(T target) {
    target.noteImageView = null;
    target.noteCount = null;
    target.editWeight = null;
    target.editReps = null;
    target.editTime = null;
    target.noteContainer = null;
    target.bucketContainer = null;
    target.layout = null;
    target.clearFocusInReps = null;
    target.imageDelete = null;
  }
}
