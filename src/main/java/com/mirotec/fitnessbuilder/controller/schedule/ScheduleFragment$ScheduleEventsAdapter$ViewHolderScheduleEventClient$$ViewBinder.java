/*
 * Binds client event rows by extending the editable-row binding with optional title, date and
 * client image views.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class ScheduleFragment$ScheduleEventsAdapter$ViewHolderScheduleEventClient$$ViewBinder<T extends ScheduleFragment.ScheduleEventsAdapter.ViewHolderScheduleEventClient>
    extends ScheduleFragment$ScheduleEventsAdapter$ViewHolderEditableItem$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // super.bind runs first, so the four editable-row views are required even though this class's
    // own views are optional.
    super.bind(finder, target, source);
    View view;
    // findOptionalView returns null when the id is absent, and castView passes that null through,
    // so a missing view leaves its field null.
    view = finder.findOptionalView(source, R.id.event_title, null);
    target.titleTextView = finder.castView(view, R.id.event_title, "field 'titleTextView'");
    view = finder.findOptionalView(source, R.id.event_date, null);
    target.dateTextView = finder.castView(view, R.id.event_date, "field 'dateTextView'");
    view = finder.findOptionalView(source, R.id.client_image, null);
    target.clientImageView = finder.castView(view, R.id.client_image, "field 'clientImageView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.titleTextView = null;
    target.dateTextView = null;
    target.clientImageView = null;
  }
}
