/*
 * Binds the event title and date text views of a calendar row in ScheduleEventsAdapter to the
 * holder and nulls both on unbind.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class ScheduleFragment$ScheduleEventsAdapter$ViewHolderCalendar$$ViewBinder<T extends ScheduleFragment.ScheduleEventsAdapter.ViewHolderCalendar>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Both ids are required here, whereas the client event row binder looks up event_title and
    // event_date as optional views.
    view = finder.findRequiredView(source, R.id.event_title, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.event_title, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.event_date, "field 'dateTextView'");
    target.dateTextView = finder.castView(view, R.id.event_date, "field 'dateTextView'");
  }

  @Override public void unbind(T target) {
    target.titleTextView = null;
    target.dateTextView = null;
  }
}
