/*
 * Lets the user schedule a workout for themselves: it builds the launch intent and adds an
 * editable title on top of BaseScheduleForUserActivity. The title flows both ways through one
 * EditText: setTitle fills it from the Reminder's title and getTitleText reads back whatever the
 * user typed.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import butterknife.Bind;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.model.Reminder;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.util.SelectAllOnFocusListener;

import org.joda.time.LocalDateTime;

public class ScheduleWorkoutForUserActivity extends BaseScheduleForUserActivity {

    @Bind(R.id.schedule_title) EditText etScheduleTitle;

    public static Intent createIntent(Context context, WorkoutEntity workout, LocalDateTime selectedDate) {
        return createIntent(context, workout, selectedDate, null);
    }

    public static Intent createIntent(Context context, WorkoutEntity workout, LocalDateTime selectedDate, Reminder scheduleEvent) {
        Intent intent = new Intent(context, ScheduleWorkoutForUserActivity.class);
        intent.putExtra("workout", workout);
        intent.putExtra("selected_date", selectedDate);
        intent.putExtra("schedule_event", scheduleEvent);
        return intent;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_schedule_workout_for_user;
    }

    @Override
    public void bindViews() {
        super.bindViews();
        etScheduleTitle.setOnFocusChangeListener(new SelectAllOnFocusListener());
    }

    /**
     * Both hooks are left empty because this screen has no notify checkbox to default or restore.
     */
    @Override
    public void setupKeyboardListener() {
    }

    @Override
    public void onExistingEvent() {
    }

    @Override
    public String getTitleText() {
        return etScheduleTitle.getText().toString();
    }

    @Override
    protected void setTitle(String title) {
        // The field shows scheduleEvent.title, not the title argument, so scheduleEvent must be
        // set before this runs.
        super.setTitle(title);
        etScheduleTitle.setText(this.scheduleEvent.title);
    }

}
