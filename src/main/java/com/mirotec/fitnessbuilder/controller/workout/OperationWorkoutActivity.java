/*
 * Hosts one workout operation screen, chosen by the menu item id passed through createIntent:
 * sharing shows ShareWorkoutFragment with the extra bundle, and printing shows
 * PrintWorkoutFragment. The fragment is placed in content_frame only on first creation. When the
 * keyboard closes, the share fragment is looked up by tag so it can take focus back.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.ToolbarActivity;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;

/**
 * Basic Activity to show ShareWorkoutFragment or PrintWorkoutFragment
 */
public class OperationWorkoutActivity extends ToolbarActivity {
    /**
     * These extras keys must match those read in initialize. operationMenuItemId is expected to be
     * one of the workout menu item ids handled there.
     */
    public static Intent createIntent(Context context, WorkoutEntity workout, Bundle param, int operationMenuItemId) {
        Intent intent = new Intent(context, OperationWorkoutActivity.class);
        intent.putExtra("workout", workout);
        intent.putExtra("param", param);
        intent.putExtra("operationMenuItemId", operationMenuItemId);
        return intent;
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return false;
    }

    @Override
    protected void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only on first creation; after recreation the fragment manager restores the fragment
        // already shown, so it is not rebuilt from the intent.
        if (savedInstanceState == null) {
            WorkoutEntity workout = getIntent().getParcelableExtra("workout");
            Bundle param = getIntent().getBundleExtra("param");
            // Defaults to 0 when the extra is missing. Since 0 matches no case, no fragment is
            // shown.
            int itemId = getIntent().getIntExtra("operationMenuItemId", 0);
            switch(itemId) {
                case R.id.item_workout_share:
                    showFragment(ShareWorkoutFragment.newInstance(workout, param), false);
                    break;
                case R.id.item_workout_edit:
                    break;
                case R.id.item_workout_print:
                    PrintWorkoutFragment fragment = PrintWorkoutFragment.newInstance(workout);
                    showFragment(fragment, false);
                    break;
            }
        }
    }

    private void showFragment(BaseFragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Both callers pass false, so the slide animations and back-stack entry apply only if a
        // later caller asks for them.
        if (addToBackStack) {
            transaction.setCustomAnimations(R.anim.slide_r2l_enter, R.anim.slide_r2l_exit, R.anim.slide_l2r_enter, R.anim.slide_l2r_exit);
            transaction.addToBackStack(fragment.getFragmentTag());
        }

        // Adding with getFragmentTag lets the fragment be found again by tag, as
        // onKeyboardVisibilityChanged does.
        transaction.replace(R.id.content_frame, fragment, fragment.getFragmentTag());
        transaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home goes through onBackPressed so it gets the same back transition as the
                // system back key.
                onBackPressed();
                return false;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        transitionBack();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_share_workout;
    }

    @Override
    protected void onKeyboardVisibilityChanged(boolean aShown) {
        if (!aShown) {
            // When the keyboard closes, the share fragment, if present, gets focus back through
            // requestFocusView. When it is absent, nothing happens.
            ShareWorkoutFragment shareWorkoutFragment = (ShareWorkoutFragment) getSupportFragmentManager().findFragmentByTag(ShareWorkoutFragment.fragmentTag);
            if (shareWorkoutFragment != null) {
                shareWorkoutFragment.requestFocusView();
            }
        }
    }

}
