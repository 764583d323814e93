/*
 * Edits one Reminder, scheduleEvent, for a user's workout: start and end times, the all-day
 * switch, the alert offset and the export-to-calendar flag. Every edit swaps scheduleEvent for a
 * copy rebuilt with Reminder.Builder and then redraws the affected labels, while duration keeps
 * the minutes between start and end so that moving the start can carry the end along. Saving first
 * needs both calendar permissions. If export is on, a background lookup posts a sticky
 * CalendarLookupResult that either saves at once or asks for a calendar, and onEventReady then
 * inserts, updates or deletes the calendar entry and returns to the day view.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import butterknife.Bind;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.MessageDialogFragment;
import com.mirotec.fitnessbuilder.controller.user.SpinnerDialogFragment;
import com.mirotec.fitnessbuilder.model.Milestone;
import com.mirotec.fitnessbuilder.model.Reminder;
import com.mirotec.fitnessbuilder.model.labels.AlertTypeLabelsKt;
import com.mirotec.fitnessbuilder.util.CalendarEventSync;
import com.mirotec.fitnessbuilder.view.BrandedSwitch;
import com.mirotec.fitnessbuilder.view.BrandedTextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.LocalDateTime;

public abstract class BaseScheduleForUserActivity extends ScheduleWorkoutActivity implements ScheduleDatePickerDialog.OnPickerResultListener,
        SpinnerDialogFragment.OnSpinnerDialogSelectedListener {

    /**
     * DATE_PICK_START and DATE_PICK_END come back through onDateTimePicked, and REQUEST_ALERT_TYPE
     * through onActivityResult. REQUEST_CALENDAR_PERMISSION is used only with requestPermissions,
     * a separate channel, so it may share the value 1.
     */
    private static final int DATE_PICK_START = 1;
    private static final int DATE_PICK_END = 2;
    private static final int REQUEST_ALERT_TYPE = 3;
    private static final int REQUEST_CALENDAR_PERMISSION = 1;

    @Bind(R.id.schedule_start_date) BrandedTextView scheduleStartView;
    @Bind(R.id.schedule_end_date) BrandedTextView scheduleEndView;
    @Bind(R.id.check_box_all_day) BrandedSwitch allDaySwitch;
    @Bind(R.id.root_layout) LinearLayout rootLayout;
    @Bind(R.id.schedule_alert) TextView tvScheduleAlert;
    @Bind(R.id.check_box_export_to_calendar) BrandedSwitch exportCheckbox;

    /**
     * Mirrors scheduleEvent.alarm; it is passed to the alert picker and written back by
     * applyAlertType.
     */
    protected Reminder.AlarmOffset alertType;
    /**
     * Minutes used when an end has to be rebuilt after a DATE pick; fixed in bindViews.
     */
    protected int defaultDuration;
    /**
     * Minutes from startDate3 to dueDate, refreshed after every date change by applyDuration or
     * recalculateDuration.
     */
    protected int duration;
    /**
     * The event as it was when the screen opened; back and cancel return to its start day, not to
     * the edited one.
     */
    protected Reminder initialEvent;
    /**
     * 0 means no calendar was picked; onSpinnerItemSelected sets it, and a value above 0 makes
     * onEventReady insert rather than update.
     */
    protected long calendarId;
    /**
     * The list from the last lookup; spinner positions index straight into it.
     */
    protected List<Milestone> calendars;
    CalendarEventSync calendarExporter;

    /**
     * Carries the background lookup's answer to onStickyEvent: autoSelect holds hasEvent for the
     * event being saved, and calendars holds the device calendars to choose from.
     */
    public static class CalendarLookupResult {
        public final boolean autoSelect;
        public final List<Milestone> calendars;

        public CalendarLookupResult(boolean autoSelect, List<Milestone> calendars) {
            this.autoSelect = autoSelect;
            this.calendars = calendars;
        }
    }

    @Override
    public void bindViews() {
        // Injection comes before anything else so that injected members are set before the
        // listeners below can fire.
        getAppComponent().inject(this);
        // Captured before any edit, so it keeps the start day the user came from.
        initialEvent = scheduleEvent;
        // A workout with estimatedTime 45 gives 45; no workout, or an estimatedTime of 0 or less,
        // gives 60.
        defaultDuration = workout != null && workout.estimatedTime > 0 ? workout.estimatedTime : 60;
        // A missing due date is derived from the start through applyDuration. Otherwise the stored
        // due date is kept and duration is measured from the stored span.
        if (scheduleEvent.dueDate == null) applyDuration(defaultDuration);
        else recalculateDuration();
        // The switch is set before its listener is attached, so restoring the saved state does not
        // call handleWorkoutChecked.
        allDaySwitch.setChecked(scheduleEvent.reminderEnabled);
        allDaySwitch.setOnCheckedChangeListener(UserWorkoutCheckedListener.create(this));
        alertType = scheduleEvent.alarm;
        refreshAlertLabel();
        // The export switch follows the same order: the state is set from isFavorite before the
        // listener goes on.
        exportCheckbox.setChecked(scheduleEvent.isFavorite());
        exportCheckbox.setOnCheckedChangeListener(ActivityCheckedChangeListener.create(this));
    }

    /**
     * Stores the all-day state as reminderEnabled and redraws both date labels, which drop their
     * time part while it is on.
     */
    static void handleWorkoutChecked(BaseScheduleForUserActivity activity, CompoundButton button, boolean isChecked) {
        activity.scheduleEvent = new Reminder.Builder(activity.scheduleEvent).setReminderEnabled(isChecked).create();
        activity.showSyncState();
    }

    /**
     * Changes only the favorite flag. onSaveClicked reads it to decide whether the calendar lookup
     * runs, and onEventReady reads it to choose between writing and deleting.
     */
    void onExportChanged(CompoundButton button, boolean isChecked) {
        scheduleEvent = new Reminder.Builder(scheduleEvent).setFavorite(isChecked).create();
    }

    @Override
    public void setupKeyboardListener() {

    }

    /**
     * When the keyboard closes, focus moves to the root layout so that no text field keeps it.
     */
    @Override
    protected void onKeyboardVisibilityChanged(boolean opened) {
        if (!opened) rootLayout.requestFocus();
    }

    /**
     * Sets the end to start plus the given minutes, then measures duration again from the stored
     * dates rather than copying the argument. For example, a start of 10:00 with 45 gives an end
     * of 10:45 and a duration of 45.
     */
    private void applyDuration(int duration) {
        scheduleEvent = new Reminder.Builder(scheduleEvent)
                .setDueDate(scheduleEvent.startDate3.plusMinutes(duration)).create();
        this.duration = minutesBetween(scheduleEvent.startDate3, scheduleEvent.dueDate);
    }

    @Override
    public void onExistingEvent() {

    }

    @Override
    public Intent getStartIntent() {
        // Hands back the intent this activity was started with.
        return getIntent();
    }

    @Override
    public void refreshLabels() {
        // This calls the String overload declared below, so the title is written into
        // scheduleEvent, not onto the window. The workout's display name is used only when the
        // event has no title.
        setTitle(scheduleEvent.title != null ? scheduleEvent.title : workout.getDisplayName());
        showSyncState();
    }

    /**
     * Redraws both date labels; it is called after every date edit and after the all-day toggle.
     */
    protected void showSyncState() {
        refreshStartLabel();
        refreshEndLabel();
    }

    /**
     * Shadows nothing in Activity: it takes a String, so it only stores the title in the event.
     */
    protected void setTitle(String title) {
        scheduleEvent = new Reminder.Builder(scheduleEvent).setTitle(title).create();
    }

    @Override
    public void onDateTimePicked(int requestCode, LocalDateTime date, ScheduleDatePickerDialog.PickerType pickerType) {
        // Results from any other picker request are ignored, and the labels are left untouched.
        if (requestCode != DATE_PICK_START && requestCode != DATE_PICK_END) return;
        Reminder.Builder builder = new Reminder.Builder(scheduleEvent);
        switch (requestCode) {
            case DATE_PICK_START:
                // After a new start, applyPickedMode fixes the end if the start has passed it.
                scheduleEvent = builder.setStartDate2(date).create();
                applyPickedMode(pickerType);
                break;
            case DATE_PICK_END:
                // After a new end, resetEndToStart clamps it if it falls before the start.
                scheduleEvent = builder.setDueDate(date).create();
                resetEndToStart();
                break;
        }
        showSyncState();
    }

    private void applyPickedMode(ScheduleDatePickerDialog.PickerType pickerType) {
        // When startDate3.isAfter(dueDate) holds, the end is rebuilt from the new start. A DATE pick
        // restores defaultDuration and a TIME pick keeps the current duration. Otherwise the
        // existing gap is only re-measured.
        if (scheduleEvent.startDate3.isAfter(scheduleEvent.dueDate)) switch (pickerType) {
            case DATE:
                // For example, with an end of 10:30 and a start moved by date to 11:00, a
                // defaultDuration of 60 gives an end of 12:00.
                applyDuration(defaultDuration);
                break;
            case TIME:
                applyDuration(duration);
                break;
        } else recalculateDuration();
    }

    /**
     * For example, with a start of 10:00, an end picked at 09:00 becomes 10:00, and duration
     * becomes 0.
     */
    private void resetEndToStart() {
        // When startDate3.isAfter(dueDate) holds, the end is rebuilt from the start with a duration of
        // 0. Otherwise duration is re-measured against the picked end.
        if (scheduleEvent.startDate3.isAfter(scheduleEvent.dueDate)) applyDuration(0);
        else recalculateDuration();
    }

    /**
     * The result can be below zero only if the stored end is before the start, which bindViews can
     * load as it stands.
     */
    private void recalculateDuration() {
        duration = minutesBetween(scheduleEvent.startDate3, scheduleEvent.dueDate);
    }

    /**
     * With all-day on only the date is shown; with it off the label reads "date, time", using the
     * two formatters.
     */
    private void refreshStartLabel() {
        scheduleStartView.setText(dateFormatter.print(scheduleEvent.startDate3)
                + (scheduleEvent.reminderEnabled ? "" : ", " + jodaFormatter.print(scheduleEvent.startDate3)));
    }

    private void refreshEndLabel() {
        scheduleEndView.setText(dateFormatter.print(scheduleEvent.dueDate)
                + (scheduleEvent.reminderEnabled ? "" : ", " + jodaFormatter.print(scheduleEvent.dueDate)));
    }

    @OnClick(R.id.schedule_start_date_container)
    public void onScheduleStartDateContainerClick() {
        // The start picker passes LocalDateTime.now() as its third argument, while the end picker passes
        // startDate3 there. Both pick the DATE mode when the all-day switch is on and TIME when it
        // is off.
        ScheduleDatePickerDialog.newInstance(DATE_PICK_START,
                scheduleEvent.startDate3, LocalDateTime.now(),
                allDaySwitch.isChecked()
                        ? ScheduleDatePickerDialog.PickerType.DATE
                        : ScheduleDatePickerDialog.PickerType.TIME).show(getSupportFragmentManager());
    }

    @OnClick(R.id.schedule_end_date_container)
    public void onScheduleEndDateContainerClick() {
        ScheduleDatePickerDialog.newInstance(DATE_PICK_END,
                scheduleEvent.dueDate, scheduleEvent.startDate3,
                allDaySwitch.isChecked()
                        ? ScheduleDatePickerDialog.PickerType.DATE
                        : ScheduleDatePickerDialog.PickerType.TIME).show(getSupportFragmentManager());
    }

    /**
     * The alert picker gets the current offset, and its answer comes back to onActivityResult
     * under REQUEST_ALERT_TYPE.
     */
    @OnClick(R.id.schedule_alert_container)
    public void onScheduleAlertContainerClick() {
        startActivityForResult(SelectScheduleAlertType.createIntent(this, alertType), REQUEST_ALERT_TYPE);
        transitionNext();
    }

    /**
     * Both ends go through the same toDateTime(DateTimeZone.UTC) call before the span is taken.
     */
    private int minutesBetween(LocalDateTime start, LocalDateTime end) {
        // UTC has no daylight-saving jumps, so the span equals the wall-clock difference: 10:00 to
        // 11:30 gives 90. Any part of a minute left over is truncated.
        return new Duration(start.toDateTime(DateTimeZone.UTC), end.toDateTime(DateTimeZone.UTC)).toStandardMinutes().getMinutes();
    }

    public void refreshAlertLabel() {
        // The label resource is chosen from alertType alone.
        tvScheduleAlert.setText(AlertTypeLabelsKt.alertTypeLabelRes(alertType));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or another request code leaves the alert unchanged.
        if (resultCode == RESULT_OK && requestCode == REQUEST_ALERT_TYPE) {
            // Without the extra, the value falls back to NONE's millisecond value before it is
            // converted back into an offset.
            alertType = Reminder.AlarmOffset.buildByMsTime(data.
                    getLongExtra("extra_alert_type_id", Reminder.AlarmOffset.NONE.ms));
            applyAlertType();
        }
    }

    /**
     * Copies the chosen offset into the event and then redraws its label.
     */
    private void applyAlertType() {
        scheduleEvent = new Reminder.Builder(scheduleEvent).setAlarm(alertType).create();
        refreshAlertLabel();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CALENDAR_PERMISSION:
                // Only the first result is checked; onSaveClicked checks both permissions again
                // and asks once more if the second was refused. A refusal, or an empty result from
                // a cancelled request, leaves the screen as it is.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) onSaveClicked();
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onSaveClicked() {
        // Both calendar permissions are required before anything is saved, even when export is
        // off.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_CALENDAR)
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_CALENDAR)
                == PackageManager.PERMISSION_GRANTED) {
            if (scheduleEvent.isFavorite()) {
                Reminder event = scheduleEvent;
                // Looks up the device calendars and posts the result as a sticky event.
                contentTask.runWith(UserWorkoutSyncCallback.create(this, event));
            } else saveEvent();
        } else ActivityCompat.requestPermissions(this,
                new String[]{android.Manifest.permission.READ_CALENDAR,
                        android.Manifest.permission.WRITE_CALENDAR},
                REQUEST_CALENDAR_PERMISSION);
    }

    /**
     * Posted as sticky, so onStickyEvent receives it even if the activity subscribes only after
     * the lookup has finished.
     */
    static void syncEvent(BaseScheduleForUserActivity activity, Reminder event, Context context, ContentResolver resolver, EventBus bus) {
        bus.postSticky(new CalendarLookupResult(
                activity.calendarExporter.hasEvent(event), activity.calendarExporter.getCalendars()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onStickyEvent(CalendarLookupResult event) {
        // The event is removed at once so that registering again later does not deliver it a
        // second time.
        eventBus.removeStickyEvent(event);
        // Clearing the id stops a calendar picked during an earlier save from leaking into this
        // one.
        calendarId = 0;
        calendars = event.calendars;
        // When the event already has a calendar entry, it saves straight away; with calendarId 0,
        // onEventReady then updates that entry.
        if (event.autoSelect) saveEvent();
        else {
            String[] calendarNames = new String[calendars.size()];
            for (int i = 0; i < calendarNames.length; i++)
                calendarNames[i] = calendars.get(i).title;
            // With no calendars, a message is shown and nothing is saved.
            if (calendarNames.length > 0)
                SpinnerDialogFragment.newInstance(getString(R.string.schedule_select_calendar), 0, calendarNames)
                        .show(getSupportFragmentManager());
            else MessageDialogFragment.newInstance(0,
                    getString(R.string.schedule_no_calendars_title),
                    getString(R.string.schedule_no_calendars_message),
                    R.string.ok).show(getSupportFragmentManager());
        }
    }

    @Override
    public void onSpinnerItemSelected(int requestCode, int itemPosition) {
        // itemPosition indexes the list kept from the last lookup, in the order the names were
        // shown; the chosen item's earnedAt becomes the calendar id.
        calendarId = calendars.get(itemPosition).earnedAt;
        saveEvent();
    }

    @Override
    protected void onEventReady(Reminder event) {
        // A null event does nothing, so the screen stays open.
        if (event != null) {
            if (event.isFavorite()) {
                // Three outcomes: exported with a picked calendar inserts, exported with
                // calendarId 0 updates, and not exported deletes.
                if (calendarId > 0) calendarExporter.insertEvent(event, calendarId);
                else calendarExporter.updateEvent(event);
            } else calendarExporter.deleteEvent(event);
            // After the calendar step, the view goes to the day of the saved start.
            onDaySelected(event.startDate3);
        }
    }

    /**
     * A hook that subclasses can override; by default it opens the main schedule on that day.
     */
    protected void onDaySelected(LocalDateTime date) {
        openDayView(date);
    }

    @Override
    public void onBackPressed() {
        // The parent's onBackPressed is not called; back always leaves through the day view of the
        // start as it was when the screen opened.
        onDaySelected(initialEvent.startDate3);
    }

    @Override
    protected void onCancel() {
        onDaySelected(initialEvent.startDate3);
    }

    /**
     * Opens MainActivity's schedule for the date and then plays the backward transition.
     */
    private void openDayView(LocalDateTime date) {
        startActivity(MainActivity.createScheduleForDateIntent(this, date));
        transitionBack();
    }
}
