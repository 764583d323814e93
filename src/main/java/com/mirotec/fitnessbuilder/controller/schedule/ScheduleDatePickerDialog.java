/*
 * Shows an AlertDialog that lets the user pick either a calendar date or a day plus a time of day,
 * depending on the PickerType argument, and reports a single LocalDateTime to a host that
 * implements OnPickerResultListener. newInstance packs the request code, starting date, minimum
 * date and type into the arguments, and onCreate reads them back. onCreateDialog inflates and
 * binds the layout, restores any saved picker values and configures the pickers that the type
 * shows. onPositiveClick builds the result in getSelectedDateTime and hands it, with the request
 * code and type, to the listener.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseDialogFragment;
import com.mirotec.fitnessbuilder.util.KeyboardUtils;
import com.mirotec.fitnessbuilder.view.CustomDatePicker;

import java.util.ArrayList;

public class ScheduleDatePickerDialog extends BaseDialogFragment {

    public static final String TAG = ScheduleDatePickerDialog.class.getName();

    /**
     * Supplies the initial picker values; in DATE mode its hour and minute are carried over
     * unchanged into the result.
     */
    private org.joda.time.LocalDateTime date;
    /**
     * Sets the calendar's lower bound and, in TIME mode, the first day offered by dayPicker.
     */
    private org.joda.time.LocalDateTime minDate;

    @Bind(R.id.date_picker)
    CustomDatePicker datePicker;
    @Bind(R.id.day_picker)
    NumberPicker dayPicker;
    @Bind(R.id.time_picker)
    TimePicker timePicker;
    @Bind(R.id.picker_container)
    FrameLayout pickerContainer;

    private PickerType pickerType;
    private OnPickerResultListener listener;
    /**
     * Indexed by dayPicker's value, so getSelectedDateTime can turn the wheel position straight
     * back into a day; filled only in TIME mode.
     */
    private ArrayList<org.joda.time.LocalDateTime> days;
    /**
     * -1 means there is no restored wheel index, so setupDayPicker selects the entry matching date
     * instead.
     */
    private int dayPosition = -1;


    /**
     * The keys written here must match the ones onCreate and onPositiveClick read back. The
     * arguments outlive re-creation of the fragment, which fields alone would not.
     */
    public static ScheduleDatePickerDialog newInstance(int requestCode, org.joda.time.LocalDateTime date, org.joda.time.LocalDateTime minDate,
                                                       PickerType pickerType) {
        Bundle args = new Bundle();
        args.putSerializable("date", date);
        args.putSerializable("min_date", minDate);
        args.putInt("arg_request_code", requestCode);
        args.putSerializable("arg_picker_type", pickerType);
        ScheduleDatePickerDialog dialog = new ScheduleDatePickerDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        date = (org.joda.time.LocalDateTime) getArguments().getSerializable("date");
        minDate = (org.joda.time.LocalDateTime) getArguments().getSerializable("min_date");
        pickerType = (PickerType) getArguments().getSerializable("arg_picker_type");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The parent fragment is checked before the activity, so a hosting fragment wins when both
        // implement the interface. With neither, the dialog fails here rather than later when OK
        // is pressed.
        if (getParentFragment() instanceof OnPickerResultListener) {
            listener = (OnPickerResultListener) getParentFragment();
        } else if (getActivity() instanceof OnPickerResultListener) {
            listener = (OnPickerResultListener) getActivity();
        } else {
            throw new RuntimeException("Parent fragment or activity should implement OnCompleteListener");
        }

        // After a configuration change the saved picker values take priority over the argument
        // date, so the user's edits survive re-creation.
        int year = (savedInstanceState != null) ? savedInstanceState.getInt("extra_year") : date.getYear();
        // The picker's month is one lower than the value the LocalDateTime constructor takes;
        // getSelectedDateTime adds the 1 back.
        int month = (savedInstanceState != null) ? savedInstanceState.getInt("extra_month") : date.getMonthOfYear() - 1;
        int day = (savedInstanceState != null) ? savedInstanceState.getInt("extra_day") : date.getDayOfMonth();
        dayPosition = (savedInstanceState != null) ? savedInstanceState.getInt("extra_date_position") : -1;

        // Binding must happen before any picker field is used, because the fields stay null until
        // ButterKnife.bind runs.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_schedule_date_picker, null);
        ButterKnife.bind(this, view);

        datePicker.setDate(getActivity(), year, month, day);
        // Limits the calendar to a window of one month from the start of minDate's day; for
        // example, a minDate on the 15th allows the 15th through the 15th of the next month.
        datePicker.setMinDate(minDate.toLocalDate().toDate().getTime());
        datePicker.setMaxDate(minDate.toLocalDate().plusMonths(1).toDate().getTime());

        // datePicker is set up even when hidden in TIME mode, which onSaveInstanceState relies on
        // because it reads datePicker in every mode.
        datePicker.setVisibility(pickerType == PickerType.DATE ? View.VISIBLE : View.GONE);
        dayPicker.setVisibility(pickerType == PickerType.TIME ? View.VISIBLE : View.GONE);
        timePicker.setVisibility(pickerType == PickerType.TIME ? View.VISIBLE : View.GONE);

        // This runs after the calendar bounds are set, because setupDayPicker moves minDate
        // forward.
        if (pickerType == PickerType.TIME) {
            setupTimePicker();
            setupDayPicker();
        }

        return new AlertDialog.Builder(getActivity())
                .setView(pickerContainer)
                .setPositiveButton(R.string.ok, DatePickerPositiveListener.create(this))
                .setNegativeButton(R.string.cancel, DatePickerNegativeListener.create(this))
                .setOnDismissListener(DatePickerDismissListener.create(this))
                .create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both pickers are read whatever the type. onCreateDialog uses the saved month directly,
        // since it is already in the picker's zero-based form.
        outState.putInt("extra_year", datePicker.getYear());
        outState.putInt("extra_month", datePicker.getMonth());
        outState.putInt("extra_day", datePicker.getDayOfMonth());
        outState.putInt("extra_date_position", dayPicker.getValue());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Follows the device's 12/24-hour setting. setHour and setMinute exist only from API 23, so
     * older releases fall back to the deprecated setters.
     */
    private void setupTimePicker() {
        timePicker.setIs24HourView(DateFormat.is24HourFormat(getContext()));
        int hours = date.getHourOfDay();
        int minutes = date.getMinuteOfHour();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            timePicker.setHour(hours);
            timePicker.setMinute(minutes);
        } else {
            //noinspection deprecation
            timePicker.setCurrentHour(hours);
            //noinspection deprecation
            timePicker.setCurrentMinute(minutes);
        }
    }

    /**
     * The loop compares full date-times against now plus one day. For example, with now at 14:00
     * and minDate at 09:00 three days earlier, it adds five entries, running through tomorrow at
     * 09:00; with minDate at 16:00 it stops at today. If minDate is already past that bound, the
     * list is empty.
     */
    private void setupDayPicker() {
        org.joda.time.LocalDateTime now = new org.joda.time.LocalDateTime();
        org.joda.time.LocalDateTime tomorrow = now.plusDays(1);
        org.joda.time.format.DateTimeFormatter formatter = org.joda.time.format.DateTimeFormat.forPattern("E d MMM");

        // Collect the selectable days, advancing minDate itself
        days = new ArrayList<>();
        while (minDate.isBefore(tomorrow)) {
            days.add(minDate);
            minDate = minDate.plusDays(1);
        }

        String[] values = new String[days.size()];
        int position = 0;
        for (int i = 0; i < days.size(); i++) {
            org.joda.time.LocalDateTime day = days.get(i);
            // The entry for today's date shows the localized today string; the others use the
            // pattern "E d MMM", which gives a short weekday, the day number and a short month.
            // position stays 0 when date matches no entry, so the first day is preselected.
            values[i] = day.toLocalDate().isEqual(now.toLocalDate()) ? getString(R.string.log_date_today) : day.toString(formatter);
            if (day.toLocalDate().isEqual(date.toLocalDate())) {
                position = i;
            }
        }

        dayPicker.setMinValue(0);
        dayPicker.setMaxValue(values.length - 1);
        // Without wrapping, the wheel cannot jump from the earliest day straight to the last one,
        // and its value stays a valid index into days.
        dayPicker.setWrapSelectorWheel(false);
        dayPicker.setDisplayedValues(values);
        // A restored index takes priority over the position that matches date.
        dayPicker.setValue(dayPosition == -1 ? position : dayPosition);
    }

    /**
     * In DATE mode the picker's zero-based month gets 1 added back, and the seconds and
     * milliseconds are zeroed.
     */
    private org.joda.time.LocalDateTime getSelectedDateTime() {
        switch (pickerType) {
            case DATE:
                return new org.joda.time.LocalDateTime(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth(),
                        date.getHourOfDay(), date.getMinuteOfHour(), 0, 0);
            case TIME:
            // Any type other than DATE falls through to here. Only the chosen day's date survives,
            // because hour, minute, second and millisecond are all replaced from the time picker
            // or set to zero.
            default:
                int hours, minutes;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    hours = timePicker.getHour();
                    minutes = timePicker.getMinute();
                } else {
                    //noinspection deprecation
                    hours = timePicker.getCurrentHour();
                    //noinspection deprecation
                    minutes = timePicker.getCurrentMinute();
                }
                return new org.joda.time.LocalDateTime(days.get(dayPicker.getValue()))
                        .withHourOfDay(hours)
                        .withMinuteOfHour(minutes)
                        .withSecondOfMinute(0)
                        .withMillisOfSecond(0);
        }
    }

    /**
     * The request code comes from the arguments, so a host with several pickers can tell which one
     * answered.
     */
    final void onPositiveClick() {
        clearPickerViews();
        listener.onDateTimePicked(getArguments().getInt("arg_request_code"),
                getSelectedDateTime(), pickerType);
    }

    final void onCancelClick() {
        clearPickerViews();
    }

    /**
     * Clears all three pickers whether or not they are visible in the current mode.
     */
    private void clearPickerViews() {
        KeyboardUtils.clear(datePicker);
        KeyboardUtils.clear(dayPicker);
        KeyboardUtils.clear(timePicker);
    }

    /**
     * commitAllowingStateLoss lets the dialog be added even after the host has saved its state; in
     * that case the transaction may be lost on restore.
     */
    public void show(FragmentManager fragmentManager) {
        fragmentManager.beginTransaction().add(this, TAG).commitAllowingStateLoss();
    }

    /**
     * Decides which views onCreateDialog shows and which branch getSelectedDateTime takes.
     */
    public enum PickerType {
        DATE,
        TIME
    }

    /**
     * Receives the request code passed to newInstance, the picked value and the mode that produced
     * it.
     */
    public interface OnPickerResultListener {
        void onDateTimePicked(int requestCode, org.joda.time.LocalDateTime start, PickerType pickerType);
    }
}
