/*
 * Binds the required title text view of a group-header row in ScheduleEventsAdapter to the holder
 * and clears it on unbind.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class ScheduleFragment$ScheduleEventsAdapter$ViewHolderGroupHeader$$ViewBinder<T extends ScheduleFragment.ScheduleEventsAdapter.ViewHolderGroupHeader>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // bind throws if the header layout lacks title_text.
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.title_text, "field 'titleTextView'");
  }

  @Override public void unbind(T target) {
    target.titleTextView = null;
  }
}
