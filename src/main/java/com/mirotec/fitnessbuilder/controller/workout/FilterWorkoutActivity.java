/*
 * Holds one SearchFilter that the main filter fragment and the goal and equipment pickers read and
 * change through this activity, and returns it to the caller as an extra. The filter comes from
 * the intent, or from saved state on recreation, and is saved again in onSaveInstanceState. The
 * pickers are pushed on the back stack. onBackPressed copies their selection into the filter
 * before popping them, then refreshes the main fragment. Apply returns the filter as it stands;
 * clear resets it first.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.ToolbarActivity;
import com.mirotec.fitnessbuilder.controller.plan.CustomEquipmentFragment;
import com.mirotec.fitnessbuilder.model.SearchFilter;

import java.util.ArrayList;

/**
 * Activity that handles filtering workouts by goals, equipment and time
 */
public class FilterWorkoutActivity extends ToolbarActivity {

    /**
     * Shared mutable state: fragments get this same instance through getFilter, so their edits
     * land here directly.
     */
    private SearchFilter filter;

    public SearchFilter getFilter() {
        return filter;
    }

    /**
     * A null filter is replaced with an empty one, so initialize always finds the extra.
     */
    public static Intent createIntent(Context context, int workoutType, SearchFilter filter) {
        Intent intent = new Intent(context, FilterWorkoutActivity.class);
        intent.putExtra("EXTRA_WORKOUT_FILTER_TYPE", workoutType);
        intent.putExtra("EXTRA_WORKOUT_FILTER", filter == null ? new SearchFilter() : filter);
        return intent;
    }

    @Override
    protected void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.filter = getIntent().hasExtra("EXTRA_WORKOUT_FILTER") ? getIntent().getParcelableExtra("EXTRA_WORKOUT_FILTER") : new SearchFilter();
        // Saved state overrides the intent, since the intent still holds only the filter as first
        // passed in.
        if (savedInstanceState != null) {
            this.filter = savedInstanceState.getParcelable("EXTRA_WORKOUT_FILTER");
        }
        if (savedInstanceState == null) {
            // The main fragment is neither animated nor put on the back stack.
            showFragment(FilterWorkoutFragment.newInstance(getIntent().getIntExtra("EXTRA_WORKOUT_FILTER_TYPE", 0)), false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("EXTRA_WORKOUT_FILTER", this.filter);
        super.onSaveInstanceState(outState);
    }

    /**
     * Pushed fragments get slide animations and a back-stack entry, and are added under their own
     * tag, which onBackPressed uses to find them.
     */
    private void showFragment(BaseFragment filterWorkoutFragment, boolean addToBackstack) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (addToBackstack) {
            fragmentTransaction.setCustomAnimations(R.anim.slide_r2l_enter, R.anim.slide_r2l_exit, R.anim.slide_l2r_enter, R.anim.slide_l2r_exit);
            fragmentTransaction.addToBackStack(filterWorkoutFragment.getFragmentTag());
        }
        fragmentTransaction.replace(R.id.content_frame, filterWorkoutFragment, filterWorkoutFragment.getFragmentTag());
        fragmentTransaction.commit();
    }

    public void showEquipmentSelection() {
        // The equipment picker starts from the filter's muscles list and the goal picker from its
        // equipment list; onBackPressed writes each selection back to those same lists.
        showFragment(CustomEquipmentFragment.newInstance(false, filter.getMuscles()), true);
    }

    public void showGoalSelection() {
        showFragment(SelectFilterGoalFragment.newInstance(filter.getEquipment()), true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return false;
    }

    /**
     * Bounds arrive in minutes from the fragment, as tick index times five.
     */
    public void setTimeRange(int lowerBound, int upperBound) {
        filter.setMinTier(lowerBound);
        filter.setMaxTier(upperBound);
    }

    /**
     * Also drops the equipment selection by setting the muscles list to null.
     */
    public void setNoEquipment(boolean strict) {
        filter.setStrict(strict);
        filter.setMuscles((ArrayList) null);
    }

    @Override
    public void onBackPressed() {
        // Any picker found by tag copies its selection into the filter before the superclass pops
        // it, and the main fragment is then refreshed. Choosing equipment always turns strict off.
        CustomEquipmentFragment equipmentFragment = (CustomEquipmentFragment) getSupportFragmentManager().findFragmentByTag(CustomEquipmentFragment.TAG);
        if (equipmentFragment != null) {
            filter.setStrict(false);
            filter.setMuscles(equipmentFragment.getSelectedEquipment());
        }
        SelectFilterGoalFragment selectFilterGoalFragment = (SelectFilterGoalFragment) getSupportFragmentManager().findFragmentByTag(SelectFilterGoalFragment.className);
        if (selectFilterGoalFragment != null) {
            filter.setEquipment(selectFilterGoalFragment.getSelectedGoals());
        }
        super.onBackPressed();
        FilterWorkoutFragment filterWorkoutFragment = (FilterWorkoutFragment) getSupportFragmentManager().findFragmentByTag(FilterWorkoutFragment.TAG);
        if (filterWorkoutFragment != null) {
            filterWorkoutFragment.updateFilterViews(filter);
        }
        transitionBack();
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        // The caller receives the filter under the same key that createIntent used.
        intent.putExtra("EXTRA_WORKOUT_FILTER", filter);
        setResult(-1, intent);
        finish();
        transitionBack();
    }

    public void onApply() {
        finishWithResult();
    }

    public void clearFilterAndFinish() {
        // reset changes the shared filter in place, so the caller gets the cleared filter back.
        filter.reset();
        finishWithResult();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_share_workout;
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return false;
    }
}
