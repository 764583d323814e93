/*
 * Lets the user change a log's date, time of day and elapsed duration, then hands the new values
 * back to the caller. The start date arrives as epoch milliseconds and the duration as a
 * millisecond count, both as intent extras. Each of the three fields opens its own picker dialog.
 * The picker listeners change mLogDate and mElapsedMilliseconds in place and refresh the matching
 * text. Saving returns both values under the same extra keys with RESULT_OK.
 */
package com.mirotec.fitnessbuilder.activity.workout_details;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.activity.FBFragActivity;
import com.mirotec.fitnessbuilder.utils.Utils;
import com.mirotec.fitnessbuilder.widget.ElapsedTimerPickerDialog;
import com.mirotec.fitnessbuilder.widget.NumberPicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EditLogDate extends FBFragActivity {
	public static final String EXTRA_ELAPSED_MILLISECONDS = "elapsedMilliseconds";
	public static final String EXTRA_LOG_DATE = "logDate";

	public Date mLogDate;
	public long mElapsedMilliseconds;
	private EditText tvDate;
	private TextView tvTime;
	private TextView tvElapsed;
	private TextView tvTitle;
	private DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.MEDIUM);
	private DateFormat timeFormatter = DateFormat.getTimeInstance(DateFormat.SHORT);
	private SimpleDateFormat elapsedFormatter = new SimpleDateFormat("HH:mm:ss");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The result starts as canceled, so leaving without pressing Save tells the caller that
		// nothing changed.
		setResult(RESULT_CANCELED);
		setContentView(R.layout.workout_details_edit_log_date);

		if (getIntent().hasExtra(EXTRA_LOG_DATE)) {
			// The extra holds epoch milliseconds, which are turned back into a Date that the
			// pickers then change in place.
			mLogDate = new Date(getIntent().getLongExtra(EXTRA_LOG_DATE, 0));
		}

		if (getIntent().hasExtra(EXTRA_ELAPSED_MILLISECONDS)) {
			mElapsedMilliseconds = getIntent().getLongExtra(EXTRA_ELAPSED_MILLISECONDS, 0);
		}

		tvTime = (TextView) findViewById(R.id.tvTime);
		tvDate = (EditText) findViewById(R.id.tvDate);
		tvElapsed = (TextView) findViewById(R.id.tvElapsed);
		tvTime.setText(timeFormatter.format(mLogDate));
		tvDate.setText(dateFormatter.format(mLogDate));
		// The duration is shown with the HH:mm:ss pattern, applied to a Date that Utils builds
		// from the millisecond count.
		tvElapsed.setText(elapsedFormatter.format(Utils.getDateFromMilliseconds(mElapsedMilliseconds)));
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("Modify Log");
	}

	public void editLogTimeClicked(View v) {
		// The view id doubles as the dialog id that onCreateDialog switches on; showDialog builds
		// each dialog only the first time and shows the same instance again after that.
		showDialog(tvTime.getId());
	}

	public void editLogDateClicked(View v) {
		showDialog(tvDate.getId());
	}

	public void editElapsedClicked(View v) {
		showDialog(tvElapsed.getId());
	}

	public void savedClicked(View v) {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_ELAPSED_MILLISECONDS, mElapsedMilliseconds);
		// The date goes back as epoch milliseconds, the same form it arrived in.
		intent.putExtra(EXTRA_LOG_DATE, mLogDate.getTime());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;
		switch (id) {
		case R.id.tvTime:
			dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					// Only the hour and minute are replaced, so the seconds and the date part stay
					// as they were.
					mLogDate.setHours(hourOfDay);
					mLogDate.setMinutes(minute);
					tvTime.setText(timeFormatter.format(mLogDate));
				}
			}, mLogDate.getHours(), mLogDate.getMinutes(), false);
			break;
		case R.id.tvDate:
			// These defaults are used only when mLogDate is null.
			int day = 15;
			int month = 5;
			int year = 1980;

			if (mLogDate != null) {
				day = mLogDate.getDate();
				// Date.getMonth is zero-based, as DatePickerDialog expects, and getYear counts
				// from 1900, so a stored 124 becomes 2024.
				month = mLogDate.getMonth();
				year = 1900 + mLogDate.getYear();
			}
			dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int month, int day) {
					// The day is reset to 1 first so that a month change can't roll over: going
					// from March 31 to February 10 would otherwise pass through February 31, which
					// rolls into March.
					mLogDate.setDate(1);
					mLogDate.setYear(year - 1900);
					mLogDate.setMonth(month);
					mLogDate.setDate(day);
					tvDate.setText(dateFormatter.format(mLogDate));
				}
			}, year, month, day);
			break;
		case R.id.tvElapsed:
			// The picker starts from the hours, minutes and seconds of the Date that Utils builds
			// from the current duration.
			Date d = Utils.getDateFromMilliseconds(mElapsedMilliseconds);
			dialog = new ElapsedTimerPickerDialog(this, new ElapsedTimerPickerDialog.OnElapsedTimeSetListener() {
				@Override
				public void onTimeSet(NumberPicker npHour, long elapsedTime) {
					// The picker's millisecond value is kept as is and is only sent back when Save
					// is pressed.
					mElapsedMilliseconds = elapsedTime;
					tvElapsed.setText(elapsedFormatter.format(Utils.getDateFromMilliseconds(elapsedTime)));
				}
			}, d.getHours(), d.getMinutes(), d.getSeconds());
			break;
		}

		return dialog;
	}
}
