/*
 * Hosts a single client's dashboard. Callers build the launch Intent with newIntent or
 * newIntentWithOptions, which carry the Client parcel and, in the second case, two boolean flags.
 * On first creation, initialize reads these back and adds a ClientDashboardFragment. Back
 * navigation from both the hardware key and the toolbar home button goes through onBackPressed,
 * which starts a sync when one back-stack entry remains.
 */
package com.mirotec.fitnessbuilder.controller.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.ToolbarActivity;
import com.mirotec.fitnessbuilder.model.Client;
import com.mirotec.fitnessbuilder.service.SyncService;

public class ClientActivity extends ToolbarActivity {

    private Client client;

    public static Intent newIntent(Context context, Client user) {
        Intent intent = new Intent(context, ClientActivity.class);
        // CLEAR_TOP reuses an instance of this activity already in the task and finishes the
        // activities above it, instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("client", user);
        return intent;
    }

    public static Intent newIntentWithOptions(Context context, Client user,
                                              boolean selectWorkoutsTab, boolean openChangePinDialog) {
        Intent intent = new Intent(context, ClientActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("client", user);
        intent.putExtra("extra_show_favorites", openChangePinDialog);
        intent.putExtra("extra_show_workouts", selectWorkoutsTab);
        return intent;
    }


    @Override
    protected void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Runs only on first creation; after a restore the fragment manager re-creates the
        // dashboard fragment itself, so adding it again would duplicate it.
        if (savedInstanceState == null) {
            client = getIntent().getParcelableExtra("client");
            boolean openChangePinDialog = getIntent().getBooleanExtra("extra_show_favorites", false);
            // Each flag is written back as false right after it is read, so a later read of the
            // same Intent sees false and does not act on it twice.
            getIntent().putExtra("extra_show_favorites", false);
            boolean selectWorkoutsTab = getIntent().getBooleanExtra("extra_show_workouts", false);
            getIntent().putExtra("extra_show_workouts", false);
            replaceFragment(R.id.content_frame,
                    ClientDashboardFragment.newInstance(client, selectWorkoutsTab, openChangePinDialog), false);
        }
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return false;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // A sync starts only when exactly one back-stack entry remains, before the default back
        // handling pops it or closes the screen.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            SyncService.start(this);
        }
        super.onBackPressed();
        transitionBack();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_share_workout;
    }

}
