/*
 * Binds one day row of the product schedule list: the day title, time text, on/off switch, seek
 * bar, header and footer views become holder fields. A click on the header calls the holder's
 * onItemHeaderClick through ButterKnife's debouncing listener, which drops further clicks that
 * arrive before the current one has been handled. All six lookups are required, so a row layout
 * missing any of these ids fails to bind. Unbind clears the six fields but leaves the header's
 * click listener in place.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.view.BrandedSwitch;

public class ScheduleProductFragment$DaysAdapter$ViewHolder$$ViewBinder<T extends ScheduleProductFragment.DaysAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.day_title, "field 'dayTitle'");
    target.dayTitle = finder.castView(view, R.id.day_title, "field 'dayTitle'");
    view = finder.findRequiredView(source, R.id.schedule_time, "field 'scheduleTime'");
    target.scheduleTime = finder.castView(view, R.id.schedule_time, "field 'scheduleTime'");
    view = finder.findRequiredView(source, R.id.schedule_day_switch, "field 'scheduleDaySwitch'");
    target.scheduleDaySwitch = finder.castView(view, R.id.schedule_day_switch, "field 'scheduleDaySwitch'");
    view = finder.findRequiredView(source, R.id.schedule_seek_bar, "field 'scheduleSeekBar'");
    target.scheduleSeekBar = finder.castView(view, R.id.schedule_seek_bar, "field 'scheduleSeekBar'");
    // The description names both the field and the method, so a failed lookup reports that both
    // depend on this view.
    view = finder.findRequiredView(source, R.id.item_header, "field 'itemHeader' and method 'onItemHeaderClick'");
    target.itemHeader = finder.castView(view, R.id.item_header, "field 'itemHeader'");
    // The listener is set on the view itself, so every header click goes to the holder bound here.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onItemHeaderClick();
      }
    });
    // The footer is bound as a field only; it has no click handler.
    view = finder.findRequiredView(source, R.id.item_footer, "field 'itemFooter'");
    target.itemFooter = finder.castView(view, R.id.item_footer, "field 'itemFooter'");
  }

  @Override
  public void unbind(T target) {
    target.dayTitle = null;
    target.scheduleTime = null;
    target.scheduleDaySwitch = null;
    target.scheduleSeekBar = null;
    target.itemHeader = null;
    target.itemFooter = null;
  }
}
