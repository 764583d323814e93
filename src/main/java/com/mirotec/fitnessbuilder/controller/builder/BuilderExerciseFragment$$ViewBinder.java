/*
 * Copies eight views from an inflated BuilderExerciseFragment layout into the fragment's
 * package-visible fields, and unbind sets them back to null. For each field, bind looks the view
 * up by resource id through the Finder and casts it to the field's declared type. The string
 * passed with each call names the field, so a failed lookup or cast can report which binding
 * broke.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.view.CachedVideoView;
import com.mirotec.fitnessbuilder.view.FrescoImageView;

public class BuilderExerciseFragment$$ViewBinder<T extends BuilderExerciseFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup here is required, so the layout must contain all eight ids. A missing id makes
   * findRequiredView fail instead of leaving the field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.video, "field 'videoView'");
    target.videoView = finder.castView(view, R.id.video, "field 'videoView'");
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.video_placeholder, "field 'videoPlaceholder'");
    target.videoPlaceholder = finder.castView(view, R.id.video_placeholder, "field 'videoPlaceholder'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.tvExerciseTitle, "field 'exerciseTitle'");
    target.exerciseTitle = finder.castView(view, R.id.tvExerciseTitle, "field 'exerciseTitle'");
    view = finder.findRequiredView(source, R.id.tvEquipment, "field 'equipmentTextView'");
    target.equipmentTextView = finder.castView(view, R.id.tvEquipment, "field 'equipmentTextView'");
    view = finder.findRequiredView(source, R.id.tip, "field 'tip'");
    target.tip = finder.castView(view, R.id.tip, "field 'tip'");
    view = finder.findRequiredView(source, R.id.youtube_container, "field 'youtubeContainer'");
    target.youtubeContainer = finder.castView(view, R.id.youtube_container, "field 'youtubeContainer'");
  }

  /**
   * Nulls exactly the eight fields that bind sets, and no others.
   */
  @Override public void unbind(T target) {
    target.videoView = null;
    target.imageView = null;
    target.videoPlaceholder = null;
    target.progressBar = null;
    target.exerciseTitle = null;
    target.equipmentTextView = null;
    target.tip = null;
    target.youtubeContainer = null;
  }
}
