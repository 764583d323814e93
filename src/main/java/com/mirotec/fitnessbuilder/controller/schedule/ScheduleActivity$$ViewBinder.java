/*
 * Binds ScheduleActivity's send button, send progress view and toolbar title, and routes taps on
 * the send button to onClickSendScheduleEvent. unbind clears the same three fields.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class ScheduleActivity$$ViewBinder<T extends ScheduleActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A single lookup serves both the field and the click listener, so this view must exist
        // for either to work.
        view = finder.findRequiredView(source, R.id.btn_send_schedule_event, "field 'btnSendScheduleEvent' and method 'onClickSendScheduleEvent'");
        target.btnSendScheduleEvent = finder.castView(view, R.id.btn_send_schedule_event, "field 'btnSendScheduleEvent'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClickSendScheduleEvent();
            }
        });
        view = finder.findRequiredView(source, R.id.progress_send_schedule_event, "field 'progress'");
        // Stored as a plain View, so no cast is needed.
        target.progress = view;
        view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
        target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    }

    /**
     * Only the fields are cleared; the send button keeps its listener.
     */
    @Override public void unbind(T target) {
        target.btnSendScheduleEvent = null;
        target.progress = null;
        target.toolbarTitle = null;
    }
}
