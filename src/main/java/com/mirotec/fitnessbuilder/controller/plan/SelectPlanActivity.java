/*
 * Runs the plan selection wizard as fragments swapped in one content frame, building a Goal filter
 * one answer at a time: level, goal category, equipment, then matching plans and a single plan.
 * Each step's fragment calls a public method here, which stores its answer in planFilter and
 * pushes the next fragment onto the back stack. The filter comes from the launch intent or from
 * saved state. Skipping or finishing opens MainActivity before this activity finishes.
 */
package com.mirotec.fitnessbuilder.controller.plan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.ToolbarActivity;
import com.mirotec.fitnessbuilder.model.Goal;
import com.mirotec.fitnessbuilder.model.Plan;
import com.mirotec.fitnessbuilder.model.Reading;
import com.mirotec.fitnessbuilder.model.User;

import java.util.List;

public class SelectPlanActivity extends ToolbarActivity {

    private Goal planFilter;

    /**
     * isFirstActivity decides whether Up shows at the root step and whether leaving by back plays
     * the back transition.
     */
    public static Intent createIntent(Context context, Goal filter, boolean isFirstActivity) {
        Intent result = new Intent(context, SelectPlanActivity.class);
        result.putExtra("plan_filter", filter);
        result.putExtra("first_activity", isFirstActivity);

        return result;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_select_plan;
    }

    @Override
    protected void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);

        updateHomeButton(false);

        // Saved state wins over the intent, so answers given before recreation survive.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        planFilter = bundle.getParcelable("plan_filter");

        // Fragments are added only on a fresh start; after recreation the fragment manager
        // restores its own stack.
        if (savedInstanceState == null) {
            if (planFilter == null) {
                planFilter = new Goal();
                // The root step is not on the back stack, so pressing back from it leaves the
                // activity.
                showFragment(new SelectFitnessLevelFragment(), false);
            } else {
                // A preset filter, such as new Goal(level) from the level fragment, opens on the
                // goal step.
                showFragment(new SelectGoalFragment(), false);

                // A filter with level and goal already set jumps straight to the plans list
                if (planFilter.level != null && planFilter.category != null) {
                    // Both are pushed, so back walks from plans to equipment to the goal step.
                    showFragment(new SelectEquipmentFragment(), true);
                    showFragment(PlansFragment.newInstance(planFilter), true);
                }
            }
        }
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return false;
    }

    // Up is shown unless this is the first activity and no fragment remains on the back stack
    private void updateHomeButton(boolean isBackPressed) {
        // Example: first activity, one entry, back pressed; 1 is not greater than 1, so Up is
        // hidden before the pop returns to the root.
        getSupportActionBar().setDisplayHomeAsUpEnabled(
                !getIntent().getBooleanExtra("first_activity", false) || getSupportFragmentManager().getBackStackEntryCount() > (isBackPressed ? 1 : 0));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("plan_filter", planFilter);

        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.select_plan, menu);

        colorTheme.colorMenuItemActivity(menu.findItem(R.id.menu_skip), this);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.menu_skip:
                skipToMain();
                return true;

            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void skipToMain() {
        finishAndNavigate(true);
    }

    @Override
    public void onBackPressed() {
        updateHomeButton(true);

        // Counted before super pops, so a stack that was already empty, meaning the activity
        // itself is closing, is told apart from one just emptied.
        boolean fragmentsEmpty = getSupportFragmentManager().getBackStackEntryCount() <= 0;
        super.onBackPressed();

        if (fragmentsEmpty && !getIntent().getBooleanExtra("first_activity", false)) {
            transitionBack();
        }
    }

    /**
     * Root steps replace without animation, while pushed steps slide in and turn Up on.
     */
    private void showFragment(BaseFragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (addToBackStack) {
            transaction.setCustomAnimations(R.anim.slide_r2l_enter, R.anim.slide_r2l_exit, R.anim.slide_l2r_enter, R.anim.slide_l2r_exit);
            transaction.addToBackStack(fragment.getFragmentTag());

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        transaction.replace(R.id.content_frame, fragment, fragment.getFragmentTag());
        transaction.commitAllowingStateLoss();
    }

    public void onLevelSelected(User.FitnessLevel level) {
        planFilter.level = level;
        showFragment(new SelectGoalFragment(), true);
    }

    public void onGoalSelected(Goal.GoalCategory category) {
        planFilter.category = category;
        showFragment(new SelectEquipmentFragment(), true);
    }

    public void showCustomEquipment() {
        showFragment(CustomEquipmentFragment.newInstance(true, null), true);
    }

    public void onEquipmentSelected(List<Reading> exercises) {
        planFilter.equipment = exercises;
        showFragment(PlansFragment.newInstance(planFilter), true);
    }

    public void finishToHome() {
        finishAndNavigate(false);
    }

    public void finishWithBack() {
        finishAndNavigate(true);
    }

    public void showPlansForProduct(Plan plan) {
        showFragment(SelectPlanFragment.newInstance(plan), true);
    }

    /**
     * true opens MainActivity's home intent; false, used by finishToHome, opens its workouts hub
     * intent.
     */
    private void finishAndNavigate(boolean isWithBack) {
        setResult(RESULT_OK);

        startActivity(isWithBack ? MainActivity.createHomeIntent(this) : MainActivity.createWorkoutsHubIntent(this, 0));

        // The transition is chosen by whether the launch intent carried a filter, not by the
        // current planFilter.
        if(getIntent().getParcelableExtra("plan_filter") != null) {
            transitionBack();
        } else {
            transitionNext();
        }

        finish();
    }
}
