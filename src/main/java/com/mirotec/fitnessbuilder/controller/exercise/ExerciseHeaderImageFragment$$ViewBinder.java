/*
 * Binds the exercise header fragment's views from a layout source into its fields, and
 * findRequiredView fails for any id the layout lacks. The click placeholder is both stored and
 * wired to the fragment's click handler. unbind nulls every field again, so the fragment holds no
 * views after teardown.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class ExerciseHeaderImageFragment$$ViewBinder<T extends ExerciseHeaderImageFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.root_layout, "field 'rootLayout'");
    target.rootLayout = view;
    view = finder.findRequiredView(source, R.id.image_view, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image_view, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_body_part, "field 'tvBodyPart'");
    target.tvBodyPart = finder.castView(view, R.id.tv_body_part, "field 'tvBodyPart'");
    view = finder.findRequiredView(source, R.id.video_view, "field 'videoView'");
    target.videoView = finder.castView(view, R.id.video_view, "field 'videoView'");
    view = finder.findRequiredView(source, R.id.click_placeholder, "field 'clickPlaceholder' and method 'onClickPlaceholderClick'");
    target.clickPlaceholder = view;
    // ButterKnife's debouncing listener ignores a repeat tap that arrives before the first one is
    // handled, so a quick double tap calls onClickPlaceholderClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onClickPlaceholderClick();
      }
    });
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.youtube_container, "field 'youtubeContainer'");
    target.youtubeContainer = finder.castView(view, R.id.youtube_container, "field 'youtubeContainer'");
    view = finder.findRequiredView(source, R.id.clear_focus, "field 'clearFocus'");
    target.clearFocus = view;
  }

  /**
   * The fragment checks clearFocus and videoView for null because callbacks can still reach it
   * after these fields are cleared.
   */
  @Override public void unbind(T target) {
    target.rootLayout = null;
    target.imageView = null;
    target.tvTitle = null;
    target.tvBodyPart = null;
    target.videoView = null;
    target.clickPlaceholder = null;
    target.progressBar = null;
    target.youtubeContainer = null;
    target.clearFocus = null;
  }
}
