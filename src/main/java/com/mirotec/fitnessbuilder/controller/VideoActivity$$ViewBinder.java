/*
 * Binds VideoActivity's video view, placeholder and progress bar to views found by id in the
 * source. Unbind nulls them so the activity drops its view references.
 */
package com.mirotec.fitnessbuilder.controller;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.VideoView;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class VideoActivity$$ViewBinder<T extends com.mirotec.fitnessbuilder.controller.VideoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.video_view, "field 'videoView'");
    target.videoView = (VideoView) finder.castView(view, R.id.video_view, "field 'videoView'");
    view = finder.findRequiredView(source, R.id.video_placeholder, "field 'videoPlaceholder'");
    // The placeholder is kept as a plain View, so no cast is needed.
    target.videoPlaceholder = view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = (ProgressBar) finder.castView(view, R.id.progressBar, "field 'progressBar'");
  }

  /**
   * After this the fields are null and must not be used.
   */
  @Override public void unbind(T target) {
    target.videoView = null;
    target.videoPlaceholder = null;
    target.progressBar = null;
  }
}
