/*
 * Screen for editing when a logged session ended and how long it lasted. createIntent passes a
 * duration in seconds and an end date. initialize reads them and takes hours, minutes and the
 * chosen date slot either from saved state or from the duration. It then fills a date picker with
 * the last four days, a time picker with the end time, and the hour and minute pickers. On save,
 * the chosen day, time and duration are combined and returned with RESULT_OK before the screen
 * finishes.
 */
package com.mirotec.fitnessbuilder.controller.log;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.widget.CheckedTextView;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.ToolbarActivity;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class LogEditDateActivity extends ToolbarActivity
{
    private static final String EXTRA_SELECTED_DATE_POSITION = "extra_selected_date_position";
    private static final String DURATION_SECONDS_EXTRA = "duration_seconds";
    private static final String EXTRA_HOURS = "extra_hours";
    private static final String EXTRA_MINUTES = "extra_minutes";
    private static final String END_DATE_EXTRA = "end_date";

    /**
     * The bound fields are package-private so the generated ViewBinder in this package can assign
     * them.
     */
    @Bind(R.id.date_picker)
    NumberPicker datePicker;
    @Bind(R.id.time_picker)
    TimePicker timePicker;
    @Bind(R.id.duration_hours)
    NumberPicker hoursPicker;
    @Bind(R.id.duration_minutes)
    NumberPicker minutesPicker;
    @Bind(R.id.save_button)
    CheckedTextView saveButton;
    @Bind(R.id.text_hours)
    AutofitTextView textHours;
    @Bind(R.id.text_minutes)
    AutofitTextView textMinutes;

    private long durationSeconds;
    /**
     * Stays -1 unless restored from saved state, which tells setupDatePicker to use the slot
     * matching the end date instead.
     */
    private int selectedDatePosition = -1;
    private int hours;
    private int minutes;
    private LocalDateTime endDate;
    /**
     * Day and month of the end date; setupDatePicker compares only these, ignoring year and time,
     * to pick the default slot.
     */
    private int endDayOfMonth;
    private int endMonth;
    /**
     * Date options in picker order; datePicker's value is an index into this list when saving.
     */
    private ArrayList<LocalDateTime> dateOptions;

    public static Intent createIntent(final Context context, final long durationSeconds, final LocalDateTime endDate)
    {
        return new Intent(context, LogEditDateActivity.class)
                .putExtra(DURATION_SECONDS_EXTRA, durationSeconds)
                .putExtra(END_DATE_EXTRA, endDate);
    }

    @Override
    protected void initialize(@Nullable final Bundle savedInstanceState)
    {
        super.initialize(savedInstanceState);
        ButterKnife.bind(this);
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        durationSeconds = getIntent().getLongExtra(DURATION_SECONDS_EXTRA, 0);
        // The end date must be present in the intent: it is dereferenced on the next line, so a
        // missing extra throws here.
        endDate = (LocalDateTime) getIntent().getSerializableExtra(END_DATE_EXTRA);
        endDayOfMonth = endDate.getDayOfMonth();
        endMonth = endDate.getMonthOfYear();
        // Restored picker values take precedence; only a fresh start derives hours and minutes
        // from the passed duration. Both branches run before the setup calls that read these
        // fields.
        if (savedInstanceState != null)
        {
            hours = savedInstanceState.getInt(EXTRA_HOURS);
            minutes = savedInstanceState.getInt(EXTRA_MINUTES);
            selectedDatePosition = savedInstanceState.getInt(EXTRA_SELECTED_DATE_POSITION);
        } else
            setupKeyboardListener();
        setupDatePicker();
        setupTimePicker();
        setupDurationPickers();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState)
    {
        // The picker values are saved rather than the fields, so choices made after startup
        // survive recreation.
        outState.putInt(EXTRA_SELECTED_DATE_POSITION, datePicker.getValue());
        outState.putInt(EXTRA_HOURS, hoursPicker.getValue());
        outState.putInt(EXTRA_MINUTES, minutesPicker.getValue());
        super.onSaveInstanceState(outState);
    }

    private void setupKeyboardListener()
    {
        // A duration under a minute shows as 1 minute. Otherwise 5430 s, for example, gives hours
        // 5430 / 3600 = 1 and minutes (5430 - 3600) / 60 = 30, and leftover seconds are dropped.
        if (durationSeconds < 60)
            minutes = 1;
        else
        {
            hours = (int) (durationSeconds / 3600L);
            minutes = (int) (durationSeconds - (hours * 3600)) / 60;
        }

    }

    private void setupTimePicker()
    {
        timePicker.setIs24HourView(DateFormat.is24HourFormat(this));
        final int hour = endDate.getHourOfDay(), minute = endDate.getMinuteOfHour();
        // setHour and setMinute exist only from API 23; older releases use setCurrentHour and
        // setCurrentMinute.
        if (android.os.Build.VERSION.SDK_INT >= 23)
        {
            timePicker.setHour(hour);
            timePicker.setMinute(minute);
        } else
        {
            timePicker.setCurrentHour(hour);
            timePicker.setCurrentMinute(minute);
        }
    }

    private void setupDurationPickers()
    {
        hoursPicker.setMinValue(0);
        hoursPicker.setMaxValue(23);
        hoursPicker.setWrapSelectorWheel(false);
        minutesPicker.setMinValue(0);
        minutesPicker.setMaxValue(59);
        // The hour picker stops at 23, so longer durations wrap: 25 hours shows as 1.
        setHoursValue(hours % 24);
        setMinutesValue(minutes);
        hoursPicker.setOnValueChangedListener(FirstPickerChangeListener.create(this));
        minutesPicker.setOnValueChangedListener(SecondPickerChangeListener.create(this));

    }

    final void setHoursValue(final int hours)
    {
        hoursPicker.setValue(hours);
        // The plural form is chosen by the number itself, e.g. 1 hour versus 2 hours.
        textHours.setText(getResources().getQuantityString(R.plurals.log_hours_duration, hours));
    }

    final void setMinutesValue(final int minutes)
    {
        minutesPicker.setValue(minutes);
        textMinutes.setText(getResources().getQuantityString(R.plurals.log_minutes_duration, minutes));
    }

    private void setupDatePicker()
    {
        final LocalDateTime today = new LocalDateTime();
        // Looping from today minus 3 while before today plus 1 gives four options, three earlier
        // days and today, each keeping the current time of day.
        LocalDateTime start = today.minusDays(3);
        final LocalDateTime end = today.plusDays(1);
        final DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("E d MMM");

        dateOptions = new ArrayList<>();
        int defaultOptionPosition = 0;
        for (; start.isBefore(end); start = start.plusDays(1))
            dateOptions.add(start);

        final String[] dateLabels = new String[dateOptions.size()];
        for (int i = 0; i < dateOptions.size(); i++)
        {
            final LocalDateTime option = dateOptions.get(i);
            // Only the last option equals today exactly; it gets the today label, and the others
            // get short weekday, day and month text.
            dateLabels[i] = option.isEqual(today) ? getString(R.string.log_date_today) : option.toString(dateFormatter);
            // If the end date is not among the four days, defaultOptionPosition stays 0, the
            // oldest day.
            if (endDayOfMonth == option.getDayOfMonth() && endMonth == option.getMonthOfYear())
                defaultOptionPosition = i;
        }

        datePicker.setMinValue(0);
        datePicker.setMaxValue(dateLabels.length - 1);
        datePicker.setWrapSelectorWheel(false);
        datePicker.setDisplayedValues(dateLabels);
        // A restored position overrides the one matched from the end date.
        datePicker.setValue(selectedDatePosition == -1 ? defaultOptionPosition : selectedDatePosition);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        switch (item.getItemId())
        {
            // The toolbar up arrow goes through onBackPressed, so it gets the same back
            // transition.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        transitionBack();
    }

    @OnClick(R.id.save_button)
    public void onSaveButtonClick()
    {
        final int hour, minute;
        // Same API split as in setupTimePicker, here for reading the values.
        if (android.os.Build.VERSION.SDK_INT >= 23)
        {
            hour = timePicker.getHour();
            minute = timePicker.getMinute();
        } else
        {
            hour = timePicker.getCurrentHour();
            minute = timePicker.getCurrentMinute();
        }

        // The selected option supplies the day and the time picker the hour and minute; seconds
        // and milliseconds stay as the option had them from when the picker was set up.
        final LocalDateTime date = new LocalDateTime(dateOptions.get(datePicker.getValue())).withHourOfDay(hour).withMinuteOfHour(minute);

        // Duration is returned in seconds from the two pickers, e.g. 1 h 30 min gives 3600 + 1800
        // = 5400.
        setResult(RESULT_OK, new Intent()
                .putExtra(END_DATE_EXTRA, date)
                .putExtra(DURATION_SECONDS_EXTRA, hoursPicker.getValue() * 3600 + minutesPicker.getValue() * 60)
        );
        this.finish();
        transitionBack();
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.activity_log_edit_date;
    }

    @Override
    protected boolean shouldRegisterEventBus()
    {
        return false;
    }


}
