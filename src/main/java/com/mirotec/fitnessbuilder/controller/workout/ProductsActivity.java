/*
 * Lists products in a single ProductsFragment, titled with the chosen section's name or a default
 * title when no section is given. The two newIntent overloads build the launch intent, the shorter
 * one passing no section and no filter. initialize forwards the client, add type and selected date
 * extras to the fragment. Back and up navigation both end with the back transition.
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
import com.mirotec.fitnessbuilder.model.Program;
import com.mirotec.fitnessbuilder.model.SearchFilter;
import com.mirotec.fitnessbuilder.model.Client;

public class ProductsActivity extends ToolbarActivity {

    public static Intent newIntent(Context context, Client client, AddWorkoutActivity.WorkoutAddType workoutAddType, org.joda.time.LocalDateTime addDate) {
        // Used when products are browsed without a section, so the title falls back to the default
        // string.
        return newIntent(context, null, null, client, workoutAddType, addDate);
    }

    public static Intent newIntent(Context context, Program section, SearchFilter workoutFilter, Client client, AddWorkoutActivity.WorkoutAddType workoutAddType, org.joda.time.LocalDateTime addDate) {

        Intent intent = new Intent(context, ProductsActivity.class);

        intent.putExtra("section", section);
        // A null filter is replaced by a fresh SearchFilter, so this extra is never stored as
        // null.
        intent.putExtra("workout_filter", workoutFilter != null ? workoutFilter : new SearchFilter());
        intent.putExtra("client", client);
        intent.putExtra("workout_add_type", workoutAddType);
        intent.putExtra("selected_date", addDate);

        return intent;

    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_products;
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return false;
    }

    @Override
    protected void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Program section = getIntent().getParcelableExtra("section");

        // A null section, as from the short overload, gives the generic products title.
        setTitle(section != null ? section.name : getString(R.string.products_title));

        // The client, add type and date extras are read under the same keys newIntent writes and
        // are handed straight to the fragment.
        showFragment(ProductsFragment.newInstance(false, (Client) getIntent().getParcelableExtra("client"), (AddWorkoutActivity.WorkoutAddType) getIntent().getSerializableExtra("workout_add_type"), (org.joda.time.LocalDateTime) getIntent().getSerializableExtra("selected_date")));
    }

    private void showFragment(BaseFragment fragment) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Uses replace with no back stack entry, so back leaves the activity.
        transaction.replace(R.id.content_frame, fragment, fragment.getFragmentTag());
        transaction.commit();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                // Up goes through onBackPressed so it plays the same back transition.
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

}
