/*
 * ButterKnife binder for LogListFragment: bind finds each required view in the source by id, casts
 * it to the target field's type and assigns it, and attaches the find-workout click handler;
 * unbind sets the same fields back to null so the fragment drops its view references.
 */
package com.mirotec.fitnessbuilder.controller.log;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class LogListFragment$$ViewBinder<T extends LogListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, quoting the field description, when the layout lacks the id, so a
    // layout change that removes one of these views fails at bind time rather than later.
    view = finder.findRequiredView(source, R.id.logs_recycler, "field 'logsRecyclerView'");
    target.logsRecyclerView = finder.castView(view, R.id.logs_recycler, "field 'logsRecyclerView'");
    view = finder.findRequiredView(source, R.id.no_logs_text, "field 'noLogsTextView'");
    target.noLogsTextView = finder.castView(view, R.id.no_logs_text, "field 'noLogsTextView'");
    view = finder.findRequiredView(source, R.id.no_logs_image, "field 'noLogsImageView'");
    target.noLogsImageView = finder.castView(view, R.id.no_logs_image, "field 'noLogsImageView'");
    view = finder.findRequiredView(source, R.id.find_workout_button, "field 'findWorkoutButton' and method 'onFindWorkoutButtonClick'");
    target.findWorkoutButton = finder.castView(view, R.id.find_workout_button, "field 'findWorkoutButton'");
    // The debouncing listener suppresses rapid repeat taps before forwarding to
    // onFindWorkoutButtonClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onFindWorkoutButtonClick();
        }
      });
    view = finder.findRequiredView(source, R.id.ll_no_logs, "field 'layoutNoLogs'");
    // layoutNoLogs is a plain View, so no cast is needed here.
    target.layoutNoLogs = view;
  }

  @Override public void unbind(T target) {
    target.logsRecyclerView = null;
    target.noLogsTextView = null;
    target.noLogsImageView = null;
    target.findWorkoutButton = null;
    target.layoutNoLogs = null;
  }
}
