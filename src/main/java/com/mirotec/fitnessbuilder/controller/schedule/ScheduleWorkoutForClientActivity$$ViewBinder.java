/*
 * Binds the client scheduling screen's views to the activity's fields and wires two click
 * handlers, after the parent binder has bound the shared views; unbind clears the same five fields
 * after the parent's unbind. Every lookup is required, so a layout lacking one of these ids fails
 * at bind time with the quoted description in the error.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

// Generated code from Butter Knife. Do not modify!
public class ScheduleWorkoutForClientActivity$$ViewBinder<T extends com.mirotec.fitnessbuilder.controller.schedule.ScheduleWorkoutForClientActivity>
    extends com.mirotec.fitnessbuilder.controller.schedule.ScheduleWorkoutActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binder runs first, so the base activity's views are bound before the
    // client-specific ones.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.schedule_sent_on, "field 'scheduleSentOn'");
    target.scheduleSentOn = finder.castView(view, R.id.schedule_sent_on, "field 'scheduleSentOn'");
    view = finder.findRequiredView(source, R.id.schedule_date, "field 'scheduleDateView'");
    target.scheduleDateView = finder.castView(view, R.id.schedule_date, "field 'scheduleDateView'");
    view = finder.findRequiredView(source, R.id.instructions_text, "field 'instructionsTextView' and method 'onInstructionsClick'");
    target.instructionsTextView = finder.castView(view, R.id.instructions_text, "field 'instructionsTextView'");
    // The debouncing listener drops a quick repeat tap, so a double tap starts the instructions
    // editor once rather than twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onInstructionsClick();
        }
      });
    view = finder.findRequiredView(source, R.id.notify_sender_checkbox, "field 'notifySenderCheckbox'");
    target.notifySenderCheckbox = finder.castView(view, R.id.notify_sender_checkbox, "field 'notifySenderCheckbox'");
    view = finder.findRequiredView(source, R.id.schedule_date_container, "field 'scheduleDateContainer' and method 'onScheduleDateContainerClick'");
    target.scheduleDateContainer = finder.castView(view, R.id.schedule_date_container, "field 'scheduleDateContainer'");
    // The same debouncing applies here, so a double tap opens one date picker, not two.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onScheduleDateContainerClick();
        }
      });
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    // These fields are nulled after the parent's unbind so the activity keeps no references into
    // the discarded layout.
    target.scheduleSentOn = null;
    target.scheduleDateView = null;
    target.instructionsTextView = null;
    target.notifySenderCheckbox = null;
    target.scheduleDateContainer = null;
  }
}
