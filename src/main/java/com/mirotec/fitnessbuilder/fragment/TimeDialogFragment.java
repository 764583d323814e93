/*
 * Wraps ElapsedTimerPickerDialog in a DialogFragment. It turns a millisecond duration into hours,
 * minutes and seconds as the picker's starting values and passes the listener through unchanged.
 */
package com.mirotec.fitnessbuilder.fragment;

import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;

import com.mirotec.fitnessbuilder.widget.ElapsedTimerPickerDialog;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class TimeDialogFragment extends DialogFragment
{
	private ElapsedTimerPickerDialog.OnElapsedTimeSetListener mOnElapsedTimeSetListener;
	/**
	 * All three stay 0 when time is -1 or the no-argument constructor is used.
	 */
	private int mHour = 0;
	private int mMinute = 0;
	private int mSecond = 0;

	public TimeDialogFragment()
	{
		// Needed by the fragment manager to recreate the dialog.
	}

	public TimeDialogFragment(ElapsedTimerPickerDialog.OnElapsedTimeSetListener listener, long time)
	{
		mOnElapsedTimeSetListener = listener;
		if (time != -1)
		{
			// A GMT calendar reads the value as elapsed time with no zone offset. For example,
			// 3,725,000 ms gives hour 1, minute 2, second 5. Only the hour of day is read, so
			// hours range 0 to 23.
			Calendar display = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
			display.setTimeInMillis(time);
			mHour = display.get(Calendar.HOUR_OF_DAY);
			mMinute = display.get(Calendar.MINUTE);
			mSecond = display.get(Calendar.SECOND);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// The dialog is built from the stored fields each time the fragment creates its dialog.
		Dialog dialog = new ElapsedTimerPickerDialog(getActivity(), mOnElapsedTimeSetListener, mHour, mMinute, mSecond);
		return dialog;
	}
}
