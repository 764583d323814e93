/*
 * Binds the views of ScheduleCalendarProductActivity's layout into its fields and clears them
 * again. bind looks up each view by resource id in the given source and casts it to the field's
 * type, and unbind sets the same five fields back to null.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.squareup.timessquare.CalendarPickerView;

public class ScheduleCalendarProductActivity$$ViewBinder<T extends ScheduleCalendarProductActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each lookup is required, so a layout lacking one of these ids fails here instead of leaving
    // a null field; the quoted field name goes into that failure's message.
    target.toolbarTitleTextView = finder.castView((View) finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitleTextView'"), R.id.toolbar_title, "field 'toolbarTitleTextView'");
    target.tvProductDateQuestion = finder.castView((View) finder.findRequiredView(source, R.id.tvProductDateQuestion, "field 'tvProductDateQuestion'"), R.id.tvProductDateQuestion, "field 'tvProductDateQuestion'");
    target.tvProductDateRange = finder.castView((View) finder.findRequiredView(source, R.id.tvProductDateRange, "field 'tvProductDateRange'"), R.id.tvProductDateRange, "field 'tvProductDateRange'");
    target.calendarView = finder.castView((View) finder.findRequiredView(source, R.id.calendar_view, "field 'calendarView'"), R.id.calendar_view, "field 'calendarView'");
    target.llWeekDays = finder.castView((View) finder.findRequiredView(source, R.id.ll_weeks, "field 'llWeekDays'"), R.id.ll_weeks, "field 'llWeekDays'");
  }

  @Override
  public void unbind(T target) {
    // The fields must not be read after this; dropping the references lets the views be released
    // with the activity.
    target.toolbarTitleTextView = null;
    target.tvProductDateQuestion = null;
    target.tvProductDateRange = null;
    target.calendarView = null;
    target.llWeekDays = null;
  }
}
