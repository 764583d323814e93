package com.mirotec.fitnessbuilder.controller.onboarding;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.ToolbarActivity;
import com.mirotec.fitnessbuilder.controller.plan.SelectPlanActivity;
import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.service.SyncService;
import com.mirotec.fitnessbuilder.view.CustomDatePicker;
import com.mirotec.fitnessbuilder.view.GenderSwitch;
import com.mirotec.fitnessbuilder.view.HeightWeightPickerView;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;

/**
 * Started after sign-in (AppEventHandler) for a user whose basic profile is incomplete: asks for
 * the gender, birthday, units, height and weight that AppEventHandler's check reads, saves them
 * to the session user (marked for sync, as profile edits are) and then goes on as sign-in does:
 * to the plan choice when the user still needs one, else home.
 */
public class OnboardingActivity extends ToolbarActivity {

    /**
     * Suggested birthday when the profile has none.
     */
    private static final int DEFAULT_AGE_YEARS = 30;

    private static final String STATE_GENDER = "gender";

    private GenderSwitch genderSwitch;
    private CustomDatePicker birthdayPicker;
    private HeightWeightPickerView heightWeightPicker;

    public static Intent newIntent(Context gateway) {
        return new Intent(gateway, OnboardingActivity.class);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_onboarding;
    }

    @Override
    protected void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);

        getSupportActionBar().setTitle(R.string.onboarding_title);

        genderSwitch = findViewById(R.id.onboarding_gender_switch);
        birthdayPicker = findViewById(R.id.onboarding_birthday_picker);
        heightWeightPicker = findViewById(R.id.onboarding_height_weight_picker);
        findViewById(R.id.onboarding_done_button).setOnClickListener(v -> onDoneClick());

        // Filled from the profile; after recreation the pickers' own saved state then puts the
        // user's choices back, and the gender comes from this activity's state.
        User user = getLoggedUser();
        User.Gender gender = savedInstanceState != null
                ? (User.Gender) savedInstanceState.getSerializable(STATE_GENDER) : user.gender;
        genderSwitch.setGender(gender != null ? gender : User.Gender.MALE, false);
        birthdayPicker.setDate(this, user.birthday != null
                ? user.birthday.toLocalDate() : LocalDate.now().minusYears(DEFAULT_AGE_YEARS));
        birthdayPicker.setMaxDate(System.currentTimeMillis());
        heightWeightPicker.setMeasurements(user.height, user.weight, user.units, true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(STATE_GENDER, genderSwitch.getGender());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return false;
    }

    private void onDoneClick() {
        final User.Gender gender = genderSwitch.getGender();
        final LocalDateTime birthday = birthdayPicker.getSelectedLocalDate().toLocalDateTime(LocalTime.MIDNIGHT);
        final User.UnitSystem units = heightWeightPicker.getCurrentUnit();
        // height in the chosen units (inches or centimetres), weight in kilograms
        final float height = heightWeightPicker.getCurrentHeight();
        final float weight = heightWeightPicker.getCurrentWeight();

        session.updateLoggedInUser(builder -> builder
                .setGender(gender)
                .setBirthday(birthday)
                .setUnits(units)
                .setHeight(height)
                .setWeight(weight));
        SyncService.start(this);

        goOn();
    }

    /**
     * The new task replaces this one, so Back does not return to the onboarding.
     */
    private void goOn() {
        Intent next = needsPlanSelection(getLoggedUser())
                ? SelectPlanActivity.createIntent(this, null, true)
                : MainActivity.createHomeIntent(this);
        next.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(next);
        transitionNext();
        finish();
    }

    /**
     * The same test AppEventHandler makes after sign-in.
     */
    private boolean needsPlanSelection(User user) {
        return !user.isProOrTrainer() && !user.hasCurrentPlan() && !hasCachedData();
    }

    /**
     * A single cached workout or shared workout is enough to skip the plan choice.
     */
    private boolean hasCachedData() {
        ContentResolver resolver = getContentResolver();
        try (Cursor workouts = Tables.workoutTable.allQuery().query(resolver);
             Cursor shared = Tables.sharedWorkoutDao.allQuery().query(resolver)) {
            return (workouts != null && workouts.getCount() > 0) || (shared != null && shared.getCount() > 0);
        }
    }
}
