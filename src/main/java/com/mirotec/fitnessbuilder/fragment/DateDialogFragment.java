/*
 * Shows a date picker that opens on a given day and reports the chosen date to an
 * OnDateSetListener, carrying the day, month and year across recreation in the saved instance
 * state.
 */
package com.mirotec.fitnessbuilder.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateDialogFragment extends DialogFragment{
    private DatePickerDialog.OnDateSetListener mDateSetListener;
    /**
     * Start date used when no time is given; the month is zero-based as in Calendar, so 5 is June.
     */
    private int mDay = 15;
    private int mMonth = 5;
    private int mYear = 1980;
    private Activity mActivity;

    public DateDialogFragment(){
        // Needed by the fragment manager to recreate the dialog.
    }

    /**
     * A time of -1 keeps the defaults; otherwise the fields are read in GMT, so the picker opens
     * on the UTC calendar day of that instant.
     */
    public DateDialogFragment( Activity a, DatePickerDialog.OnDateSetListener listener, long time){
        mActivity = a;
        mDateSetListener = listener;
        if( time != -1 )  {
            Calendar instance = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
            instance.setTimeInMillis(time);
            mDay = instance.get(Calendar.DAY_OF_MONTH);
            mMonth = instance.get(Calendar.MONTH);
            mYear = instance.get(Calendar.YEAR);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("day", mDay);
        outState.putInt("month", mMonth);
        outState.putInt("year", mYear);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if( savedInstanceState != null ) {
            mDay = savedInstanceState.getInt("day", mDay);
            mMonth = savedInstanceState.getInt("month", mMonth);
            mYear = savedInstanceState.getInt("year", mYear);
        }
        // After recreation through the empty constructor the activity and listener are unset, so
        // the host activity is used, and serves as the listener when it implements the interface.
        if( mActivity == null ) {
            mActivity = getActivity();
        }
        if( mDateSetListener == null && mActivity instanceof DatePickerDialog.OnDateSetListener ) {
            mDateSetListener = (DatePickerDialog.OnDateSetListener) mActivity;
        }
        return new DatePickerDialog( mActivity, mDateSetListener,
                mYear, mMonth, mDay);
    }

}
