/*
 * Lets the user schedule a workout for a client: it builds the launch intent, shows the chosen day
 * and the send time, takes instructions from NoteActivity and a day from ScheduleDatePickerDialog.
 * Each edit replaces the shared scheduleEvent with a new Reminder built from the old one, then
 * redraws the labels it affects. The base class drives the screen through hooks such as bindViews,
 * setupKeyboardListener, onExistingEvent, refreshLabels and onEventReady.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Bind;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.NoteActivity;
import com.mirotec.fitnessbuilder.controller.schedule.ScheduleDatePickerDialog.PickerType;
import com.mirotec.fitnessbuilder.model.Reminder;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.Client;
import com.mirotec.fitnessbuilder.view.BrandedTextView;

import org.joda.time.LocalDateTime;

public class ScheduleWorkoutForClientActivity
        extends ScheduleWorkoutActivity
        implements ScheduleDatePickerDialog.OnPickerResultListener {

    @Bind(R.id.schedule_sent_on) TextView scheduleSentOn;
    @Bind(R.id.schedule_date) BrandedTextView scheduleDateView;
    @Bind(R.id.instructions_text) TextView instructionsTextView;
    @Bind(R.id.notify_sender_checkbox) CheckBox notifySenderCheckbox;

    @Bind(R.id.schedule_date_container) FrameLayout scheduleDateContainer;

    /**
     * Starts a new schedule, so the schedule_event extra is written as null.
     */
    public static Intent createIntent(Context context, Client client, WorkoutEntity workout, LocalDateTime selectedDate) {
        return createIntent(context, client, workout, selectedDate, null);
    }

    public static Intent createIntent(Context context, Client client, WorkoutEntity workout, LocalDateTime selectedDate, Reminder scheduleEvent) {
        Intent intent = new Intent(context, ScheduleWorkoutForClientActivity.class);
        intent.putExtra("client", client);
        intent.putExtra("workout", workout);
        intent.putExtra("selected_date", selectedDate);
        intent.putExtra("schedule_event", scheduleEvent);
        return intent;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_schedule_workout_for_client;
    }

    @Override
    public void bindViews() {
        // Only the checkbox gets a listener here; the two clickable views are wired by the
        // generated binder.
        notifySenderCheckbox.setOnCheckedChangeListener(ClientWorkoutCheckedListener.create(this));
    }

    // Stores the "notify sender" choice in the edited schedule event
    void onNotifySenderChanged(CompoundButton button, boolean checked) {
        // The choice is kept in the Reminder's completed flag, which onExistingEvent reads back
        // into the checkbox.
        scheduleEvent = new Reminder.Builder(scheduleEvent).setCompleted(checked).create();
    }

    @Override
    public String getTitleText() {
        // This screen has no title input, so null is returned where the user variant returns its
        // EditText text.
        return null;
    }

    @Override
    public Intent getStartIntent() {
        return getIntent();
    }

    /**
     * Shows startDate3 and the send label. When alertDate.isAfter(now) is false, the label shows the
     * "immediately" string instead of a date.
     */
    private void showSyncState() {
        final LocalDateTime now = LocalDateTime.now();
        LocalDateTime scheduleDate = scheduleEvent.startDate3;
        // The send time is one hour before the start: a start of 18:00 gives 17:00, and from 17:00
        // on the label reads immediately.
        LocalDateTime alertDate = scheduleEvent.startDate3.minusHours(1);

        scheduleDateView.setText(scheduleDate.toString(dateFormatter));

        String alertText;
        if (alertDate.isAfter(now)) {
            alertText = getString(R.string.schedule_on) + " " + alertDate.toString(dateFormatter);
        } else {
            alertText = getString(R.string.schedule_immediately);
        }
        scheduleSentOn.setText(alertText);
    }

    private void updateInstructions() {
        // TextUtils.isEmpty is true for null too, so a missing place shows the hint in the
        // indicator colour; the instructions live in the Reminder's place field.
        if (!TextUtils.isEmpty(scheduleEvent.place)) {
            instructionsTextView.setTextColor(ContextCompat.getColor(this, R.color.text_rep_note));
            instructionsTextView.setText(scheduleEvent.place);
        } else {
            instructionsTextView.setTextColor(ContextCompat.getColor(this, R.color.rep_note_indicator_normal));
            instructionsTextView.setText(getString(R.string.schedule_message_hint));
        }
    }

    @Override
    public void setupKeyboardListener() {
        // A new event defaults to notify-sender on; if this changes the box's state while the
        // bindViews listener is attached, completed becomes true in scheduleEvent as well.
        notifySenderCheckbox.setChecked(true);
    }

    @Override
    public void onExistingEvent() {
        notifySenderCheckbox.setChecked(scheduleEvent.completed);
    }

    @Override
    public void refreshLabels() {
        updateInstructions();
        showSyncState();
    }

    @OnClick(R.id.schedule_date_container)
    public void onScheduleDateContainerClick() {
        // Request id 1 must match the case in onDateTimePicked, or the pick is ignored.
        ScheduleDatePickerDialog.newInstance(1, scheduleEvent.startDate3, LocalDateTime.now(), PickerType.DATE)
                .show(getSupportFragmentManager());
    }

    @OnClick(R.id.instructions_text)
    public void onInstructionsClick() {
        // Request code 0 ties this launch to the check in onActivityResult; the current place text
        // is handed over for editing.
        startActivityForResult(NoteActivity.createIntent(this, getString(R.string.schedule_workout_instruction_title), scheduleEvent.place, false, getString(R.string.schedule_workout_instruction_hint)), 0);
        transitionNext();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed NoteActivity result is applied, so cancelling leaves scheduleEvent as
        // it was; a missing extra_text gives null, which updateInstructions shows as the hint.
        if(requestCode == 0 && resultCode == RESULT_OK) {
            final String instructions = data.getStringExtra("extra_text");
            scheduleEvent = new Reminder.Builder(scheduleEvent).setPlace(instructions).create();
            updateInstructions();
        }
    }

    @Override
    protected void onEventReady(Reminder event) {
        super.onBackPressed();
    }

    @Override
    protected void onCancel() {
        super.onBackPressed();
    }

    @Override
    public void onDateTimePicked(int requestId, LocalDateTime pickedDate, PickerType pickerType) {
        if(pickerType == PickerType.DATE) {
            switch (requestId) {
                case 1:
                    // The picked day is stored at the default time (Reminder.applyDefaultPeriod).
                    // Other request ids and non-DATE picks are ignored.
                    scheduleEvent = new Reminder.Builder(scheduleEvent)
                            .setStartDate2(Reminder.applyDefaultPeriod(pickedDate))
                            .create();
                    // The send label is derived from the start, so both labels are redrawn after
                    // the new day is stored.
                    showSyncState();
                    break;
            }
        }

    }
}
