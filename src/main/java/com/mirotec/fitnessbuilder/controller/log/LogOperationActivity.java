/*
 * Hosts one operation on a workout log, chosen by a menu item id in the launch intent: the print
 * item shows PrintWorkoutFragment and the email item shows EmailLogFragment. createIntent packs
 * the log and the id; initialize reads them back and installs the fragment only on a first
 * creation. Going back first runs the normal back handling and transitionBack, then asks any
 * EmailLogFragment found under its tag to save its share configuration.
 */
package com.mirotec.fitnessbuilder.controller.log;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.ToolbarActivity;
import com.mirotec.fitnessbuilder.controller.workout.PrintWorkoutFragment;
import com.mirotec.fitnessbuilder.model.WorkoutLog;

public class LogOperationActivity extends ToolbarActivity {

    public static Intent createIntent(Context context, WorkoutLog log, int operationMenuItemId) {
        Intent intent = new Intent(context, LogOperationActivity.class);
        intent.putExtra("workout_log", log);
        intent.putExtra("operationMenuItemId", operationMenuItemId);
        return intent;
    }

    @Override
    protected void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // After recreation the fragment manager restores the fragment already shown, so adding it
        // again would duplicate it.
        if (savedInstanceState == null) {
            WorkoutLog log = getIntent().getParcelableExtra("workout_log");
            // A missing extra yields 0, which no resource id equals, so the switch falls to
            // default and the container stays empty.
            int operationMenuItemId = getIntent().getIntExtra("operationMenuItemId", 0);
            int containerViewId = R.id.content_frame;
            switch (operationMenuItemId) {
                case R.id.item_print:
                    replaceFragment(containerViewId, PrintWorkoutFragment.newInstance(log), false);
                    break;
                case R.id.item_email:
                    replaceFragment(containerViewId, EmailLogFragment.newInstance(log), false);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_share_workout;
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        // This activity does not register with the event bus.
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        transitionBack();
        // When no fragment carries EmailLogFragment.LOG_TAG, nothing is saved.
        EmailLogFragment fragment = (EmailLogFragment) getSupportFragmentManager().findFragmentByTag(EmailLogFragment.LOG_TAG);
        if (fragment != null) {
            fragment.saveShareConfig();
        }
    }
}
