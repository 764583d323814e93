/*
 * Hosts the detail screen for one plan, passing its launch extras to either a multi-level or a
 * single-level product fragment depending on whether the plan has multiple programs. newIntent
 * packs the plan, client, add type and date into the intent, and initialize reads them back under
 * the same keys. The options menu offers a schedule action only when no specific add type was
 * requested, and that action opens the scheduling screen for the same plan. Back and up navigation
 * both end with the back transition.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.ToolbarActivity;
import com.mirotec.fitnessbuilder.controller.schedule.ScheduleProductActivity;
import com.mirotec.fitnessbuilder.model.Plan;
import com.mirotec.fitnessbuilder.model.Client;

public class ProductActivity extends ToolbarActivity {

    /**
     * Read from the intent in initialize and used later when the schedule action builds its
     * intent.
     */
    private Plan product;

    /**
     * Decides in onPrepareOptionsMenu whether the schedule item is shown.
     */
    private AddWorkoutActivity.WorkoutAddType workoutAddType;

    /**
     * Each extra is stored under the key that initialize reads back, so a key changed on only one
     * side arrives as null.
     */
    public static Intent newIntent(Context context, Plan product, Client client, AddWorkoutActivity.WorkoutAddType workoutAddType, org.joda.time.LocalDateTime addDate) {

        Intent intent = new Intent(context, ProductActivity.class);

        intent.putExtra("product", product);
        intent.putExtra("client", client);
        intent.putExtra("workout_add_type", workoutAddType);
        intent.putExtra("selected_date", addDate);

        return intent;

    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_product;
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return false;
    }

    @Override
    protected void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // These extras are read on every initialize, including after recreation, so the fields are
        // set again even when no new fragment is added.
        product = getIntent().getParcelableExtra("product");
        Client client = getIntent().getParcelableExtra("client");
        workoutAddType = (AddWorkoutActivity.WorkoutAddType) getIntent().getSerializableExtra("workout_add_type");
        org.joda.time.LocalDateTime selectedDate = (org.joda.time.LocalDateTime) getIntent().getSerializableExtra("selected_date");

        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on first creation.
        if (savedInstanceState == null) {

            BaseFragment fragment;

            // Plans with several programs get the multi-level fragment; all others get the
            // single-level one.
            if (product.hasMultiplePrograms()) {
                fragment = MultiLevelProductFragment.newInstance(product, client, workoutAddType, selectedDate);
            } else {
                fragment = SingleLevelProductFragment.newInstance(product, client, workoutAddType, selectedDate);
            }

            // With animate false the fragment is not put on the back stack, so pressing back
            // leaves the activity.
            showFragment(fragment, false);

        }
    }

    private void showFragment(BaseFragment fragment, boolean animate) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // When animated, the back stack entry under the fragment's tag lets back pop to the
        // previous fragment, using the reverse slide pair.
        if (animate) {
            transaction.setCustomAnimations(R.anim.slide_r2l_enter, R.anim.slide_r2l_exit, R.anim.slide_l2r_enter, R.anim.slide_l2r_exit);
            transaction.addToBackStack(fragment.getFragmentTag());
        }

        transaction.replace(R.id.content_frame, fragment, fragment.getFragmentTag());
        transaction.commit();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_schedule_product, menu);
        colorTheme.colorMenuItemActivity(menu.findItem(R.id.item_schedule_product), this);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuItem item = menu.findItem(R.id.item_schedule_product);
        // The item shows when the add type is null or NOT_DEFINED; for any other value, such as a
        // fixed add mode, it stays hidden.
        item.setVisible(workoutAddType == null || workoutAddType == AddWorkoutActivity.WorkoutAddType.NOT_DEFINED);

        return super.onPrepareOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // Opens the scheduling screen for this plan and consumes the click.
            case R.id.item_schedule_product:
                setupKeyboardListener();
                return true;
            case android.R.id.home:
                // Up is routed through onBackPressed so it plays the same back transition.
                onBackPressed();
                return false;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setupKeyboardListener() {

        startActivity(ScheduleProductActivity.createIntent(this, product));
        transitionNext();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so the back animation applies to the finishing activity.
        transitionBack();
    }

}
