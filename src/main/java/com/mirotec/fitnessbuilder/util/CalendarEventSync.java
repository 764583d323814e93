/*
 * Mirrors reminders into the device calendar through the CalendarContract provider, and reads back
 * the user's calendars and events. Each event the app writes is keyed by its description, the
 * fixed prefix plus the reminder's startTime. hasEvent, updateEvent and deleteEvent use that key
 * to find one reminder's event. deleteAllEvents and queryEvents use the prefix alone to target or
 * exclude all of them. Every method except createCalendarLoader first checks the runtime
 * permission. Without it, the method silently does nothing or returns an empty result.
 */
package com.mirotec.fitnessbuilder.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.loader.content.CursorLoader;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.db.core.SelectionArgs;
import com.mirotec.fitnessbuilder.model.Milestone;
import com.mirotec.fitnessbuilder.model.NotificationFilter;
import com.mirotec.fitnessbuilder.model.Reminder;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class CalendarEventSync {
	// Events written by the app carry this prefix in their description, which is how they are found again.
	private final String eventUrlPrefix;
	private final Context context;

	public CalendarEventSync(Context context) {
		this.context = context;
		// The prefix is built once from the string resource. If that resource changes, events
		// written under the old prefix no longer match any lookup or deleteAllEvents.
		this.eventUrlPrefix = "http://" + context.getString(R.string.application_host) + "/schedule/";
	}

	private ContentValues toContentValues(Reminder reminder) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("title", reminder.title);
		contentValues.put("description", this.eventUrlPrefix + reminder.startTime);
		contentValues.put("allDay", Boolean.valueOf(reminder.reminderEnabled));
		contentValues.put("dtstart", reminder.startDate3.toDate().getTime());
		// When dueDate is null, dtend falls back to the start time, giving a zero-length event.
		contentValues.put("dtend", Long.valueOf(reminder.dueDate != null ? reminder.dueDate.toDate().getTime() : reminder.startDate3.toDate().getTime()));
		// The calendar provider requires eventTimezone when inserting an event, so it is always
		// filled in here with the device's default zone.
		contentValues.put("eventTimezone", TimeZone.getDefault().getID());
		return contentValues;
	}

	public boolean hasEvent(Reminder reminder) {
		boolean exists = false;
		// 0 is PERMISSION_GRANTED. Without read access the method returns false, which callers
		// cannot tell apart from an event that does not exist.
		if (ActivityCompat.checkSelfPermission(this.context, "android.permission.READ_CALENDAR") != 0) {
			return false;
		}
		ContentResolver contentResolver = this.context.getContentResolver();
		Uri uri = CalendarContract.Events.CONTENT_URI;
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(this.eventUrlPrefix);
		stringBuilder.append(reminder.startTime);
		// Matches the exact description key, so one or several matching rows both count as
		// existing. A null cursor also leads to false.
		Cursor cursor = contentResolver.query(uri, null, "description = ?", SelectionArgs.of(stringBuilder.toString()), null);
		if (cursor != null) {
			try {
				if (cursor.getCount() > 0) {
					exists = true;
				}
			} finally {
				// Closed in finally so the provider cursor is released even if getCount throws.
				cursor.close();
			}
		}
		return exists;
	}

	/**
	 * Inserts without checking for an existing event, so calling it twice creates two events with
	 * the same key; call hasEvent first to avoid this.
	 */
	public void insertEvent(Reminder reminder, long calendarId) {
		if (ActivityCompat.checkSelfPermission(this.context, "android.permission.WRITE_CALENDAR") == 0) {
			ContentValues values = toContentValues(reminder);
			// calendar_id is the one column toContentValues leaves out, because only an insert
			// chooses the target calendar.
			values.put("calendar_id", Long.valueOf(calendarId));
			this.context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
		}
	}

	public void updateEvent(Reminder reminder) {
		if (ActivityCompat.checkSelfPermission(this.context, "android.permission.WRITE_CALENDAR") == 0) {
			ContentValues values = toContentValues(reminder);
			String selection = "description = ?";
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append(this.eventUrlPrefix);
			stringBuilder.append(reminder.startTime);
			// Rewrites every event whose description equals the reminder's current key. If none
			// matches, nothing is inserted. An event stored under an earlier startTime is not
			// matched.
			this.context.getContentResolver().update(CalendarContract.Events.CONTENT_URI, values, selection, SelectionArgs.of(stringBuilder.toString()));
		}
	}

	public void deleteEvent(Reminder reminder) {
		if (ActivityCompat.checkSelfPermission(this.context, "android.permission.WRITE_CALENDAR") == 0) {
			String selection = "description = ?";
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append(this.eventUrlPrefix);
			stringBuilder.append(reminder.startTime);
			// Removes every row that shares this reminder's key, including duplicates left by
			// repeated inserts.
			this.context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI, selection, SelectionArgs.of(stringBuilder.toString()));
		}
	}

	public void deleteAllEvents() {
		if (ActivityCompat.checkSelfPermission(this.context, "android.permission.WRITE_CALENDAR") == 0) {
			// The prefix followed by % matches every event whose description starts with the
			// prefix, across all calendars at once.
			String selection = "description LIKE ?";
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append(this.eventUrlPrefix);
			stringBuilder.append("%");
			this.context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI, selection, SelectionArgs.of(stringBuilder.toString()));
		}
	}

	/**
	 * Performs no permission check of its own. Uses the same filter and sort as getCalendars:
	 * visible, non-deleted calendars ordered by display name.
	 */
	public CursorLoader createCalendarLoader() {
		return new CursorLoader(this.context, CalendarContract.Calendars.CONTENT_URI, null, "visible = 1 AND deleted = 0", null, "calendar_displayName");
	}

	public List<Milestone> getCalendars() {
		List<Milestone> calendars = new ArrayList<>();
		if (ActivityCompat.checkSelfPermission(this.context, "android.permission.READ_CALENDAR") != 0) {
			return calendars;
		}
		// The projection order fixes the column indexes read below: index 0 is _id and index 1 is
		// the display name.
		Cursor cursor = this.context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, new String[]{"_id", "calendar_displayName"}, "visible = 1 AND deleted = 0", null, "calendar_displayName");
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					do {
						// Each calendar becomes a Milestone whose earnedAt holds the calendar id
						// and whose title holds its display name.
						calendars.add(new Milestone.MilestoneBuilder().setEarnedAt(cursor.getLong(0)).setTitle(cursor.getString(1)).create());
					} while (cursor.moveToNext());
				}
			} finally {
				cursor.close();
			}
		}
		return calendars;
	}

	/**
	 * Returns events from the filter's calendar ids, ordered by dtstart. dtstart must be at or
	 * after DateUtils.startOfDayMillis(fromDate) and before startOfTomorrowMillis(toDate). The ids
	 * are joined straight into the SQL text; only the prefix pattern goes through a bound
	 * argument. When permission is granted, the provider query may itself return null.
	 */
	public Cursor queryEvents(NotificationFilter notificationFilter, org.joda.time.LocalDateTime fromDate, org.joda.time.LocalDateTime toDate) {
		Object cursor;
		if (ActivityCompat.checkSelfPermission(this.context, "android.permission.READ_CALENDAR") != 0) {
			// Without read permission, callers get an empty cursor with just an _id column instead
			// of null.
			cursor = new MatrixCursor(new String[]{"_id"});
		} else {
			// Only events from the selected calendars that the app did not create itself
			cursor = this.context.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, "calendar_id IN(" + TextUtils.join(",", notificationFilter.getIds()) + ") AND dtstart >= " + DateUtils.startOfDayMillis(fromDate) + " AND dtstart < " + DateUtils.startOfTomorrowMillis(toDate) + " AND description NOT LIKE ?", SelectionArgs.of(this.eventUrlPrefix + "%"), "dtstart");
		}
		return (Cursor) cursor;
	}
}
