/*
 * Connects a cardio set row's views to fourteen fields of its view holder and wires two views to
 * click handlers: the bucket container calls onBucketContainerClick, and the note container calls
 * onNoteContainerClick. The note container is looked up only for its listener and has no field.
 * Unbind therefore nulls just the fourteen fields and leaves both listeners attached. The holder
 * can use its fields once bind has finished.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class ExerciseScreenFragment$RepsWithHistoryAdapter$ViewHolderListItemCardio$$ViewBinder<T extends ExerciseScreenFragment.RepsWithHistoryAdapter.ViewHolderListItemCardio> implements ButterKnife.ViewBinder<T> {
  /**
   * The lookups run in order and each throws on a missing id or a wrong type. If the set divider
   * were absent, for example, the fields before it would be set, but clearFocus and the note
   * container listener would not be.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.setNum, "field 'setNum'");
    target.setNum = finder.castView(view, R.id.setNum, "field 'setNum'");
    view = finder.findRequiredView(source, R.id.editTime, "field 'editTime'");
    target.editTime = finder.castView(view, R.id.editTime, "field 'editTime'");
    view = finder.findRequiredView(source, R.id.editLevel, "field 'editLevel'");
    target.editLevel = finder.castView(view, R.id.editLevel, "field 'editLevel'");
    view = finder.findRequiredView(source, R.id.editIncline, "field 'editIncline'");
    target.editIncline = finder.castView(view, R.id.editIncline, "field 'editIncline'");
    view = finder.findRequiredView(source, R.id.editSpeed, "field 'editSpeed'");
    target.editSpeed = finder.castView(view, R.id.editSpeed, "field 'editSpeed'");
    view = finder.findRequiredView(source, R.id.editDistance, "field 'editDistance'");
    target.editDistance = finder.castView(view, R.id.editDistance, "field 'editDistance'");
    view = finder.findRequiredView(source, R.id.editCalories, "field 'editCalories'");
    target.editCalories = finder.castView(view, R.id.editCalories, "field 'editCalories'");
    view = finder.findRequiredView(source, R.id.editMinHr, "field 'editMinHr'");
    target.editMinHr = finder.castView(view, R.id.editMinHr, "field 'editMinHr'");
    view = finder.findRequiredView(source, R.id.editMaxHr, "field 'editMaxHr'");
    target.editMaxHr = finder.castView(view, R.id.editMaxHr, "field 'editMaxHr'");
    view = finder.findRequiredView(source, R.id.delete_set, "field 'imageDelete'");
    target.imageDelete = finder.castView(view, R.id.delete_set, "field 'imageDelete'");
    view = finder.findRequiredView(source, R.id.note_image, "field 'noteImage'");
    target.noteImage = finder.castView(view, R.id.note_image, "field 'noteImage'");
    // The same view becomes both a field and a click source. Its description names the field and
    // the method, so a failed lookup identifies both uses.
    view = finder.findRequiredView(source, R.id.bucket_container, "field 'bucketContainer' and method 'onBucketContainerClick'");
    target.bucketContainer = finder.castView(view, R.id.bucket_container, "field 'bucketContainer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onBucketContainerClick();
      }
    });
    // setDivider is a plain View, so it is stored without a cast.
    view = finder.findRequiredView(source, R.id.set_divider, "field 'setDivider'");
    target.setDivider = view;
    view = finder.findRequiredView(source, R.id.clear_focus, "field 'clearFocus'");
    target.clearFocus = finder.castView(view, R.id.clear_focus, "field 'clearFocus'");
    // No field receives this view, so it exists here only to carry the note click listener.
    view = finder.findRequiredView(source, R.id.note_container, "method 'onNoteContainerClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onNoteContainerClick();
      }
    });
  }

  /**
   * Nulls the fourteen fields set in bind. The click listeners on the bucket and note containers
   * stay on their views.
   */
  @Override public void unbind(T target) {
    target.setNum = null;
    target.editTime = null;
    target.editLevel = null;
    target.editIncline = null;
    target.editSpeed = null;
    target.editDistance = null;
    target.editCalories = null;
    target.editMinHr = null;
    target.editMaxHr = null;
    target.imageDelete = null;
    target.noteImage = null;
    target.bucketContainer = null;
    target.setDivider = null;
    target.clearFocus = null;
  }
}
