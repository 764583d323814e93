/*
 * Alert dialog for picking a duration with three NumberPickers: hours (0–23), minutes (0–59) and
 * seconds (0–59), with the picked value shown as an HH:mm:ss title. Any picker change goes through
 * onChanged to onTimeChanged, which rebuilds the title from all three current values. Set converts
 * the values to milliseconds and passes them to the listener, while Cancel only cancels. The
 * picker values are saved to and restored from the instance Bundle under the hour, minute and
 * second keys.
 */
package com.mirotec.fitnessbuilder.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.mirotec.fitnessbuilder.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ElapsedTimerPickerDialog extends AlertDialog implements
		DialogInterface.OnClickListener, NumberPicker.OnNumberChangedListener {
    
    private final SimpleDateFormat elapsedFormatter = new SimpleDateFormat(
            "HH:mm:ss");

	/**
	 * The callback interface used to report the time chosen in the dialog
	 * when one of its buttons is clicked.
	 */
	public interface OnElapsedTimeSetListener {

		/**
		 * @param view
		 *            The view associated with this listener.
		 * @param milliseconds
		 *            The number of milliseconds.
		 */
		void onTimeSet(NumberPicker view, long milliseconds);
	}

	private static final String HOUR = "hour";
	private static final String MINUTE = "minute";
	private static final String SECOND = "second";

	private final OnElapsedTimeSetListener mCallback;

	private final NumberPicker npHour;
	private final NumberPicker npMinute;
	private final NumberPicker npSecond;
	int mInitialHour;
	int mInitialMinute;
	int mInitialSecond;

	public ElapsedTimerPickerDialog(Context context, int theme,
			OnElapsedTimeSetListener callBack, int hour, int minute, int second) {
		super(context, theme);
		mCallback = callBack;
		mInitialHour = hour;
		mInitialMinute = minute;
		mInitialSecond = second;

		// The title comes from the constructor arguments, so it matches the pickers once they are
		// set to the same values below.
		updateTitle(mInitialHour, mInitialMinute, mInitialSecond);

		setButton(BUTTON_POSITIVE, "Set", this);
		setButton(BUTTON_NEGATIVE, "Cancel", this);
		setIcon(R.drawable.ic_dialog_time);

		/*
		 * inflate from XML and set values, listener...
		 */
		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final View view = inflater.inflate(R.layout.elapsed_time_picker, null);
		setView(view);

		npHour = (NumberPicker) view.findViewById(R.id.npHour);
		npMinute = (NumberPicker) view.findViewById(R.id.npMinute);
		npSecond = (NumberPicker) view.findViewById(R.id.npSecond);

		npHour.setRange(0, 23);
		npMinute.setRange(0, 59);
		npSecond.setRange(0, 59);

		npHour.setCurrent(mInitialHour);
		npMinute.setCurrent(mInitialMinute);
		npSecond.setCurrent(mInitialSecond);

		npHour.setOnNumberChangeListener(this);
		npMinute.setOnNumberChangeListener(this);
		npSecond.setOnNumberChangeListener(this);
	}

	public ElapsedTimerPickerDialog(Context context,
			OnElapsedTimeSetListener callBack, int hour, int minute, int second) {
		this(context, R.style.MiroTec_Alert, callBack, hour, minute, second);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Cancel returns here, so the callback below runs only for Set with the
		// currently shown values.
		if (which == BUTTON_NEGATIVE) {
			dialog.cancel();
			return;
		}

		if (mCallback != null) {
			npHour.clearFocus();
			npMinute.clearFocus();
			npSecond.clearFocus();
			// The hour picker is passed as the view argument, and the duration is built from all
			// three current values.
			mCallback.onTimeSet(npHour, calculateMilliseconds(
					npHour.getCurrent(), npMinute.getCurrent(), npSecond
							.getCurrent()));
		}
	}

	public void onTimeChanged(int hour, int minute, int second) {
		updateTitle(hour, minute, second);
	}

	public void updateTime(int hourOfDay, int minutOfHour, int secondOfHour) {
		npHour.setCurrent(hourOfDay);
		npMinute.setCurrent(minutOfHour);
		npSecond.setCurrent(secondOfHour);
	}

	private void updateTitle(int hour, int minute, int second) {
		// Only the time fields of this Date are set. Its date part is today's and is dropped by
		// the HH:mm:ss pattern, so 1, 2, 3 gives the title 01:02:03.
		final Date d = new Date();
		d.setHours(hour);
		d.setMinutes(minute);
		d.setSeconds(second);
		this.setTitle((elapsedFormatter.format(d)));
	}

	private long calculateMilliseconds(int hour, int minute, int second) {
		// Each unit is multiplied by a long constant so the sum is a long; for example 1 h 2 min 3
		// s gives 3,600,000 + 120,000 + 3,000 = 3,723,000 ms.
		return hour * (1000L * 60 * 60) + minute * (1000L * 60) + (second * 1000L);
	}

	@Override
	public Bundle onSaveInstanceState() {
		Bundle state = super.onSaveInstanceState();
		state.putInt(HOUR, npHour.getCurrent());
		state.putInt(MINUTE, npMinute.getCurrent());
		state.putInt(SECOND, npSecond.getCurrent());
		return state;
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The values come back under the same keys written in onSaveInstanceState, and the title
		// is rebuilt here from them.
		int hour = savedInstanceState.getInt(HOUR);
		int minute = savedInstanceState.getInt(MINUTE);
		int second = savedInstanceState.getInt(SECOND);
		npHour.setCurrent(hour);
		npMinute.setCurrent(minute);
		npSecond.setCurrent(second);
		npHour.setOnNumberChangeListener(this);
		npMinute.setOnNumberChangeListener(this);
		npSecond.setOnNumberChangeListener(this);
		updateTitle(hour, minute, second);
	}

	@Override
	public void onChanged(NumberPicker picker, int oldVal, int newVal) {
		// All three current values are read whichever picker changed, so the title always shows
		// the full duration.
		onTimeChanged(npHour.getCurrent(), npMinute.getCurrent(), npSecond
				.getCurrent());
	}
}
