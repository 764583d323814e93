/*
 * Supplies times-square with the view for each day cell. It inflates a CalendarDayTextView, adds
 * it to the cell and registers it as the view that shows the day number.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.view.LayoutInflater;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.util.ColorTheme;
import com.mirotec.fitnessbuilder.view.CalendarDayTextView;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.DayViewAdapter;

/**
 * Replaces the default day cell view with a CalendarDayTextView.
 */
public class CustomDayViewDecorator implements DayViewAdapter {
	
	private ColorTheme colorTheme;
	
	public CustomDayViewDecorator(ColorTheme colorTheme) {
		this.colorTheme = colorTheme;
	}
	
	@Override
	public void makeCellView(CalendarCellView cellView) {
		LayoutInflater inflater = LayoutInflater.from(cellView.getContext());
		// Inflated with no parent, so the addView below is what attaches it. The layout root must
		// be a CalendarDayTextView, or the cast throws.
		CalendarDayTextView textView = (CalendarDayTextView) inflater.inflate(R.layout.calendar_day_view_custom, null, false);
		cellView.addView(textView);
		cellView.setDayOfMonthTextView(textView);
	}
}
