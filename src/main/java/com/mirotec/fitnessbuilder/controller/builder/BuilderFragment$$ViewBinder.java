/*
 * Wires the builder fragment's views and tab click handlers from its layout into the fragment's
 * fields through ButterKnife. bind looks up each view by id in source and casts it to the field's
 * type where needed. It stores the view on the target and attaches debounced click listeners that
 * forward to the fragment's handler methods; unbind clears every field that bind stored. bind has
 * to run before the fragment reads any of these fields, and after unbind they stay null until the
 * next bind.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

/**
 * T is bounded by BuilderFragment so bind and unbind can write its view fields and call its click
 * handlers directly.
 */
public class BuilderFragment$$ViewBinder<T extends com.mirotec.fitnessbuilder.controller.builder.BuilderFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One View local is reused for every lookup, so each click listener must be attached before
    // the next findRequiredView call overwrites it.
    View view;
    // findRequiredView throws when the id is absent from source, and the quoted description names
    // the field in that error, so a layout missing any of these ids fails at bind time instead of
    // leaving a null field.
    view = finder.findRequiredView(source, R.id.filter_label, "field 'filterTextView'");
    // castView converts to the field's declared type and reports a type mismatch using the same
    // description.
    target.filterTextView = finder.castView(view, R.id.filter_label, "field 'filterTextView'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabs'");
    target.tabs = finder.castView(view, R.id.tabs, "field 'tabs'");
    // The description names both the field and the method because this one view supplies both, so
    // a missing id breaks both at once.
    view = finder.findRequiredView(source, R.id.tab_filter_body_part, "field 'tabFilterBodyPart' and method 'onTabFilterBodyPartClick'");
    target.tabFilterBodyPart = finder.castView(view, R.id.tab_filter_body_part, "field 'tabFilterBodyPart'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap on
    // the tab runs onTabFilterBodyPartClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTabFilterBodyPartClick();
      }
    });
    view = finder.findRequiredView(source, R.id.filter_body_part_badge, "field 'filterBodyPartBadge'");
    target.filterBodyPartBadge = finder.castView(view, R.id.filter_body_part_badge, "field 'filterBodyPartBadge'");
    view = finder.findRequiredView(source, R.id.tab_filter_equipment, "field 'tabFilterEquipment' and method 'onTabFilterEquipmentClick'");
    target.tabFilterEquipment = finder.castView(view, R.id.tab_filter_equipment, "field 'tabFilterEquipment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTabFilterEquipmentClick();
      }
    });
    view = finder.findRequiredView(source, R.id.filter_equipment_badge, "field 'filterEquipmentBadge'");
    target.filterEquipmentBadge = finder.castView(view, R.id.filter_equipment_badge, "field 'filterEquipmentBadge'");
    view = finder.findRequiredView(source, R.id.tab_filter_category, "field 'tabFilterCategory' and method 'onTabFilterCategoryClick'");
    target.tabFilterCategory = finder.castView(view, R.id.tab_filter_category, "field 'tabFilterCategory'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTabFilterCategoryClick();
      }
    });
    view = finder.findRequiredView(source, R.id.filter_category_badge, "field 'filterCategoryBadge'");
    target.filterCategoryBadge = finder.castView(view, R.id.filter_category_badge, "field 'filterCategoryBadge'");
    view = finder.findRequiredView(source, R.id.tab_search, "field 'tabSearch' and method 'onTabSearchClick'");
    target.tabSearch = finder.castView(view, R.id.tab_search, "field 'tabSearch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTabSearchClick();
      }
    });
    view = finder.findRequiredView(source, R.id.filter_search_badge, "field 'filterSearchBadge'");
    target.filterSearchBadge = finder.castView(view, R.id.filter_search_badge, "field 'filterSearchBadge'");
    view = finder.findRequiredView(source, R.id.tab_gender_icon, "field 'genderIcon'");
    target.genderIcon = finder.castView(view, R.id.tab_gender_icon, "field 'genderIcon'");
    view = finder.findRequiredView(source, R.id.filter_search_view, "field 'filterSearchView'");
    target.filterSearchView = finder.castView(view, R.id.filter_search_view, "field 'filterSearchView'");
    view = finder.findRequiredView(source, R.id.filter_search_divider, "field 'filterSearchDivider'");
    // Stored without castView because the field takes a plain View.
    target.filterSearchDivider = view;
    view = finder.findRequiredView(source, R.id.recyclers_container, "field 'recyclersContainer'");
    target.recyclersContainer = view;
    view = finder.findRequiredView(source, R.id.hints_frame, "field 'hintsContainer'");
    target.hintsContainer = view;
    view = finder.findRequiredView(source, R.id.hints_overlay, "field 'hintsOverlay' and method 'onHintsOverlayClick'");
    target.hintsOverlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHintsOverlayClick();
      }
    });
    view = finder.findRequiredView(source, R.id.filter_frame, "field 'filterFrame'");
    target.filterFrame = finder.castView(view, R.id.filter_frame, "field 'filterFrame'");
    view = finder.findRequiredView(source, R.id.screens_recycler, "field 'screensRecyclerView'");
    target.screensRecyclerView = finder.castView(view, R.id.screens_recycler, "field 'screensRecyclerView'");
    view = finder.findRequiredView(source, R.id.workout_screens_recycler, "field 'workoutScreensRecyclerView'");
    target.workoutScreensRecyclerView = finder.castView(view, R.id.workout_screens_recycler, "field 'workoutScreensRecyclerView'");
    view = finder.findRequiredView(source, R.id.drag_image, "field 'dragImageView'");
    target.dragImageView = finder.castView(view, R.id.drag_image, "field 'dragImageView'");
    view = finder.findRequiredView(source, R.id.tab_new_exercise, "field 'tabNewExercise' and method 'onTabNewExerciseClick'");
    target.tabNewExercise = finder.castView(view, R.id.tab_new_exercise, "field 'tabNewExercise'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTabNewExerciseClick();
      }
    });
    // The gender tab is looked up only to attach onTabGenderClick; no field keeps it, so unbind
    // has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.tab_gender, "method 'onTabGenderClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTabGenderClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are nulled; the click listeners stay on the views and still hold the target,
    // so a tap on a view that outlives unbind still reaches the fragment's handler.
    target.filterTextView = null;
    target.tabs = null;
    target.tabFilterBodyPart = null;
    target.filterBodyPartBadge = null;
    target.tabFilterEquipment = null;
    target.filterEquipmentBadge = null;
    target.tabFilterCategory = null;
    target.filterCategoryBadge = null;
    target.tabSearch = null;
    target.filterSearchBadge = null;
    target.genderIcon = null;
    target.filterSearchView = null;
    target.filterSearchDivider = null;
    target.recyclersContainer = null;
    target.hintsContainer = null;
    target.hintsOverlay = null;
    target.filterFrame = null;
    target.screensRecyclerView = null;
    target.workoutScreensRecyclerView = null;
    target.dragImageView = null;
    target.tabNewExercise = null;
  }
}
