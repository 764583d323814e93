/*
 * Connects IntensityView's thirteen view fields to the views with matching IDs inside a source
 * view, and clears them again. bind looks up each ID with findRequiredView, stores the containers
 * as plain View, and casts the value, label and sub-label views to TextView through castView.
 * unbind sets every field back to null.
 */
package com.mirotec.fitnessbuilder.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class IntensityView$$ViewBinder<T extends com.mirotec.fitnessbuilder.view.IntensityView> implements ButterKnife.ViewBinder<T> {
  /**
   * The quoted field description goes into the error when a required view is absent or has the
   * wrong type. Lookups run in this fixed order, so a failure leaves the earlier fields already
   * assigned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The outer container is the one setIntensity hides when there is no workout to show.
    view = finder.findRequiredView(source, R.id.intensity_container, "field 'intensityContainer'");
    target.intensityContainer = view;
    view = finder.findRequiredView(source, R.id.reps_container, "field 'repsContainer'");
    target.repsContainer = view;
    view = finder.findRequiredView(source, R.id.reps_value, "field 'repsValueTextView'");
    // Text views need the cast; container fields take the View as found.
    target.repsValueTextView = finder.castView(view, R.id.reps_value, "field 'repsValueTextView'");
    view = finder.findRequiredView(source, R.id.reps_label, "field 'repsLabelTextView'");
    target.repsLabelTextView = finder.castView(view, R.id.reps_label, "field 'repsLabelTextView'");
    view = finder.findRequiredView(source, R.id.reps_sub_label, "field 'repsSubLabelTextView'");
    target.repsSubLabelTextView = finder.castView(view, R.id.reps_sub_label, "field 'repsSubLabelTextView'");
    view = finder.findRequiredView(source, R.id.sets_container, "field 'setsContainer'");
    target.setsContainer = view;
    view = finder.findRequiredView(source, R.id.sets_value, "field 'setsValueTextView'");
    target.setsValueTextView = finder.castView(view, R.id.sets_value, "field 'setsValueTextView'");
    view = finder.findRequiredView(source, R.id.sets_label, "field 'setsLabelTextView'");
    target.setsLabelTextView = finder.castView(view, R.id.sets_label, "field 'setsLabelTextView'");
    view = finder.findRequiredView(source, R.id.sets_sub_label, "field 'setsSubLabelTextView'");
    target.setsSubLabelTextView = finder.castView(view, R.id.sets_sub_label, "field 'setsSubLabelTextView'");
    view = finder.findRequiredView(source, R.id.rest_container, "field 'restContainer'");
    target.restContainer = view;
    view = finder.findRequiredView(source, R.id.rest_value, "field 'restValueTextView'");
    target.restValueTextView = finder.castView(view, R.id.rest_value, "field 'restValueTextView'");
    view = finder.findRequiredView(source, R.id.rest_label, "field 'restLabelTextView'");
    target.restLabelTextView = finder.castView(view, R.id.rest_label, "field 'restLabelTextView'");
    view = finder.findRequiredView(source, R.id.rest_sub_label, "field 'restSubLabelTextView'");
    target.restSubLabelTextView = finder.castView(view, R.id.rest_sub_label, "field 'restSubLabelTextView'");
  }

  /**
   * After this, a setIntensity call would hit null fields until bind runs again.
   */
  @Override public void unbind(T target) {
    target.intensityContainer = null;
    target.repsContainer = null;
    target.repsValueTextView = null;
    target.repsLabelTextView = null;
    target.repsSubLabelTextView = null;
    target.setsContainer = null;
    target.setsValueTextView = null;
    target.setsLabelTextView = null;
    target.setsSubLabelTextView = null;
    target.restContainer = null;
    target.restValueTextView = null;
    target.restLabelTextView = null;
    target.restSubLabelTextView = null;
  }
}
