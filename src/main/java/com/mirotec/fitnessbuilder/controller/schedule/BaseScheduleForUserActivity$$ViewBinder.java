/*
 * Binds the schedule form's six views and three click handlers onto a BaseScheduleForUserActivity.
 * The parent binder runs first in both directions, so inherited fields are bound before these and
 * cleared before these. The three date and alert rows are wired only as click targets and are
 * never stored as fields. Clicks go through ButterKnife's DebouncingOnClickListener, which drops a
 * second click that arrives while the first is still being dispatched.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.view.BrandedSwitch;
import com.mirotec.fitnessbuilder.view.BrandedTextView;

public class BaseScheduleForUserActivity$$ViewBinder<T extends BaseScheduleForUserActivity> extends ScheduleWorkoutActivity$$ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Calling the parent first binds everything ScheduleWorkoutActivity declares.
        // findRequiredView throws if an id is absent from the layout, so each of these ids must
        // exist in every layout this activity inflates.
        super.bind(finder, target, source);

        View view;
        // The description string is used only in the error message when the view is missing or has
        // the wrong type.
        view = finder.findRequiredView(source, R.id.schedule_start_date, "field 'scheduleStartView'");
        target.scheduleStartView = finder.castView(view, R.id.schedule_start_date, "field 'scheduleStartView'");
        view = finder.findRequiredView(source, R.id.schedule_end_date, "field 'scheduleEndView'");
        target.scheduleEndView = finder.castView(view, R.id.schedule_end_date, "field 'scheduleEndView'");
        view = finder.findRequiredView(source, R.id.check_box_all_day, "field 'allDaySwitch'");
        target.allDaySwitch = finder.castView(view, R.id.check_box_all_day, "field 'allDaySwitch'");
        view = finder.findRequiredView(source, R.id.root_layout, "field 'rootLayout'");
        target.rootLayout = finder.castView(view, R.id.root_layout, "field 'rootLayout'");
        view = finder.findRequiredView(source, R.id.schedule_alert, "field 'tvScheduleAlert'");
        target.tvScheduleAlert = finder.castView(view, R.id.schedule_alert, "field 'tvScheduleAlert'");
        view = finder.findRequiredView(source, R.id.check_box_export_to_calendar, "field 'exportCheckbox'");
        target.exportCheckbox = finder.castView(view, R.id.check_box_export_to_calendar, "field 'exportCheckbox'");
        // The containers, not the text views inside them, receive the clicks, so the whole row is
        // tappable; only a listener is attached here and no field is assigned.
        view = finder.findRequiredView(source, R.id.schedule_start_date_container, "method 'onScheduleStartDateContainerClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onScheduleStartDateContainerClick();
            }
        });
        view = finder.findRequiredView(source, R.id.schedule_end_date_container, "method 'onScheduleEndDateContainerClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onScheduleEndDateContainerClick();
            }
        });
        view = finder.findRequiredView(source, R.id.schedule_alert_container, "method 'onScheduleAlertContainerClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onScheduleAlertContainerClick();
            }
        });
    }

    /**
     * Only the six fields are nulled; the click listeners stay on their views, which are discarded
     * together with the layout.
     */
    @Override public void unbind(T target) {
        super.unbind(target);

        target.scheduleStartView = null;
        target.scheduleEndView = null;
        target.allDaySwitch = null;
        target.rootLayout = null;
        target.tvScheduleAlert = null;
        target.exportCheckbox = null;
    }
}
