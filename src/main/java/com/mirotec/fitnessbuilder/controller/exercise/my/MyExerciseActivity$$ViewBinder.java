/*
 * Wires the edit-exercise screen's views to its activity. bind looks up each required view in the
 * source by id and casts it into the matching field of the target. For the tip, equipment, body
 * part, category and image-container views it also attaches a click listener that calls the
 * target's handler method. unbind clears the view fields again, so bind must run before the
 * activity touches any of them.
 */
package com.mirotec.fitnessbuilder.controller.exercise.my;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class MyExerciseActivity$$ViewBinder<T extends com.mirotec.fitnessbuilder.controller.exercise.my.MyExerciseActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, because each view is stored in its field or given its
    // listener before the next lookup replaces it.
    View view;
    // findRequiredView fails when the id is absent from the source. The quoted description names
    // the field that needed it, so the error points to the member to check.
    view = finder.findRequiredView(source, R.id.exercise_image, "field 'screenImage'");
    target.screenImage = finder.castView(view, R.id.exercise_image, "field 'screenImage'");
    view = finder.findRequiredView(source, R.id.name_edit, "field 'nameEdit'");
    target.nameEdit = finder.castView(view, R.id.name_edit, "field 'nameEdit'");
    // The tip view is both a field and a click target, so its description names both the field and
    // the method.
    view = finder.findRequiredView(source, R.id.tip_text, "field 'tipText' and method 'onTipClick'");
    target.tipText = finder.castView(view, R.id.tip_text, "field 'tipText'");
    // DebouncingOnClickListener drops a click that arrives before the previous click has been
    // reset, so a quick double tap starts only one picker screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onTipClick();
      }
    });
    view = finder.findRequiredView(source, R.id.equipment_text, "field 'equipmentText' and method 'onEquipmentClick'");
    target.equipmentText = finder.castView(view, R.id.equipment_text, "field 'equipmentText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onEquipmentClick();
      }
    });
    view = finder.findRequiredView(source, R.id.body_part_text, "field 'bodyPartText' and method 'onBodyPartClick'");
    target.bodyPartText = finder.castView(view, R.id.body_part_text, "field 'bodyPartText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBodyPartClick();
      }
    });
    view = finder.findRequiredView(source, R.id.category_text, "field 'categoryText' and method 'onCategoryClick'");
    target.categoryText = finder.castView(view, R.id.category_text, "field 'categoryText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCategoryClick();
      }
    });
    view = finder.findRequiredView(source, R.id.video_url_edit, "field 'videoUrlEdit'");
    target.videoUrlEdit = finder.castView(view, R.id.video_url_edit, "field 'videoUrlEdit'");
    view = finder.findRequiredView(source, R.id.root_layout, "field 'rootLayout'");
    target.rootLayout = finder.castView(view, R.id.root_layout, "field 'rootLayout'");
    // The image container has a click handler but no field, so unbind below has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.image_container, "method 'onImageContainerClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onImageContainerClick();
      }
    });
  }

  /**
   * Only the field references are cleared. The click listeners stay on the views, which still hold
   * the target.
   */
  @Override
  public void unbind(T target) {
    target.screenImage = null;
    target.nameEdit = null;
    target.tipText = null;
    target.equipmentText = null;
    target.bodyPartText = null;
    target.categoryText = null;
    target.videoUrlEdit = null;
    target.rootLayout = null;
  }
}
