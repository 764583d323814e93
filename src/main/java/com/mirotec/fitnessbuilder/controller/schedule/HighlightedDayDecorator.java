package com.mirotec.fitnessbuilder.controller.schedule;

import com.mirotec.fitnessbuilder.util.DateUtils;
import com.mirotec.fitnessbuilder.view.CalendarDayTextView;
import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarCellView;

import org.joda.time.LocalDateTime;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A decorator that marks the given dates as activated.
 */
public class HighlightedDayDecorator implements CalendarCellDecorator {
	
	private Set<Long> highlightedDates;
	
	public HighlightedDayDecorator(List<LocalDateTime> dates) {
		// Each day is keyed by its start-of-day millis, so several times on one day collapse to
		// one entry. An empty list highlights nothing, and a null list throws here.
		highlightedDates = new HashSet<>(dates.size());
		for (LocalDateTime day : dates) {
			highlightedDates.add(DateUtils.startOfDayMillis(day));
		}
	}
	
	@Override
	public void decorate(CalendarCellView cell, Date date) {
		CalendarDayTextView textView = (CalendarDayTextView) cell.getChildAt(0);
		
		textView.setChecked(cell.isToday() && !textView.isSelected());
		// A cell stays enabled if cell.isToday() holds or its date is not before the current time.
		textView.setEnabled(cell.isToday() || date.getTime() >= System.currentTimeMillis());
				
		LocalDateTime day = LocalDateTime.fromDateFields(date);
		
		// This is normalized the same way as in the constructor, so any time on a highlighted day
		// matches.
		long dayTime = DateUtils.startOfDayMillis(day);
		textView.setActivated(highlightedDates.contains(dayTime));
	}
}
