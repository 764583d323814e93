/*
 * Draws per-day markers on a times-square calendar cell: a log sign, a workout sign or a faded
 * expired sign. Which markers a date gets depends on its membership in three sets of start-of-day
 * millisecond keys. Comparing the end of the day with the current time decides between the workout
 * sign and the expired sign.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.util.ColorTheme;
import com.mirotec.fitnessbuilder.util.DateUtils;
import com.mirotec.fitnessbuilder.view.CalendarDayTextView;
import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarCellView;

import org.joda.time.LocalDateTime;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * A decorator that marks dates with log, workout sign or expired sign depending on the set in which a certain date is.
 */
public class WorkoutDayDecorator implements CalendarCellDecorator {
	
	/** Dates that get a workout sign; the log sign is never shown on them */
	private Set<Long> scheduledDates;
	/** Dates that get a workout sign */
	private Set<Long> workoutDates;
	/** Dates that get the log sign */
	private Set<Long> loggedDates;
	
	private Drawable logSignDrawable;
	private Drawable workoutSignDrawable;
	private Drawable expiredSignDrawable;
	
	public WorkoutDayDecorator(Context context, ColorTheme colorTheme, Set<Long> scheduled, Set<Long> workout, Set<Long> logged) {
		// Null sets become empty HashSets, so decorate can call contains without checks. Non-null
		// sets are kept by reference, so later changes by the caller affect later decorations.
		scheduledDates = scheduled == null ? new HashSet<>() : scheduled;
		workoutDates = workout == null ? new HashSet<>() : workout;
		loggedDates = logged == null ? new HashSet<>() : logged;
        
		logSignDrawable = VectorDrawableCompat.create(context.getResources(), R.drawable.schedule_log_sign, context.getTheme());
		workoutSignDrawable = context.getResources().getDrawable(R.drawable.schedule_workout_sign);
		expiredSignDrawable = context.getResources().getDrawable(R.drawable.schedule_workout_sign_expired);
        
		colorTheme.tintWithPrimary(workoutSignDrawable);
		colorTheme.tintWithPrimaryFaded(expiredSignDrawable);
	}
	
	@Override
	public void decorate(CalendarCellView cell, Date date) {
		// The cell's first child must be a CalendarDayTextView, or this cast throws
		// ClassCastException.
		CalendarDayTextView textView = (CalendarDayTextView) cell.getChildAt(0);
		
		textView.setChecked(cell.isToday() && !textView.isSelected());
		
		LocalDateTime day = LocalDateTime.fromDateFields(date);
		// Set entries match only if they equal DateUtils.startOfDayMillis of the day, because
		// lookups use exact Long equality.
		long dayTime = DateUtils.startOfDayMillis(day);
		
		long nextDay = DateUtils.startOfTomorrowMillis(day);
		
		boolean showLogSign = !scheduledDates.contains(dayTime);
		Drawable appropriateDrawable = null;
		Drawable workoutSign = null;
		Drawable expiredSign = null;
		if (scheduledDates.contains(dayTime) || workoutDates.contains(dayTime)) {
			// For today, the start of tomorrow is still ahead, so the workout sign shows. For
			// yesterday, the start of the next day is today's midnight, which has passed, so the
			// expired sign shows.
			if (nextDay > System.currentTimeMillis()) {
				workoutSign = workoutSignDrawable;
			} else {
				expiredSign = expiredSignDrawable;
			}
		}
		if (loggedDates != null && loggedDates.contains(dayTime)) {
			appropriateDrawable = logSignDrawable;
		}
		if (showLogSign == false) {
			appropriateDrawable = null;
		}
		// At most one of workoutSign and expiredSign is non-null; both are null for a date in
		// neither scheduledDates nor workoutDates.
		textView.setMarkers(appropriateDrawable, workoutSign, expiredSign);
	}
}
