/*
 * Connects PerSetTimer's fields to the views in its inflated layout by id and routes taps: the
 * stop icon calls onStopTimer and the start frame calls onStartOrPauseTimer. Each lookup fails
 * with the quoted description if the id is missing, and castView fails if a view is not the
 * field's type. unbind clears the five fields but leaves both click listeners in place.
 */
package com.mirotec.fitnessbuilder.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class PerSetTimer$$ViewBinder<T extends PerSetTimer> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.icon_start, "field 'iconStart'");
    target.iconStart = finder.castView(view, R.id.icon_start, "field 'iconStart'");
    view = finder.findRequiredView(source, R.id.iv_stop, "field 'ivStop' and method 'onStopTimer'");
    target.ivStop = finder.castView(view, R.id.iv_stop, "field 'ivStop'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onStopTimer();
        }
      });
    view = finder.findRequiredView(source, R.id.duration_text, "field 'durationText'");
    target.durationText = finder.castView(view, R.id.duration_text, "field 'durationText'");
    view = finder.findRequiredView(source, R.id.chronometer, "field 'chronometer'");
    target.chronometer = finder.castView(view, R.id.chronometer, "field 'chronometer'");
    // The start frame is the tap target for start and pause but is not stored in a field. The icon
    // shown inside it is iconStart.
    view = finder.findRequiredView(source, R.id.frame_start, "method 'onStartOrPauseTimer'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onStartOrPauseTimer();
        }
      });
  }

  @Override public void unbind(T target) {
    target.progressBar = null;
    target.iconStart = null;
    target.ivStop = null;
    target.durationText = null;
    target.chronometer = null;
  }
}
