/*
 * Shows one body measurement for one client. createIntent packs both objects as parcelable extras
 * under fixed keys. initialize reads them back and, on a fresh start only, puts a BodyStatFragment
 * built from them into the content frame. The toolbar up arrow is routed through onBackPressed, so
 * both ways out also call transitionBack.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.ToolbarActivity;
import com.mirotec.fitnessbuilder.model.BodyMeasurement;
import com.mirotec.fitnessbuilder.model.Client;

public class BodyStatActivity extends ToolbarActivity {

    /**
     * The extra keys here must match the ones read in initialize, or getParcelableExtra there
     * returns null for that object.
     */
    public static Intent createIntent(Context context, BodyMeasurement bodyStat, Client client) {
        Intent intent = new Intent(context, BodyStatActivity.class);
        intent.putExtra("extra_body_stat", bodyStat);
        intent.putExtra("extra_client", client);
        return intent;
    }

    @Override
    protected void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        BodyMeasurement bodyStat = getIntent().getParcelableExtra("extra_body_stat");
        Client client = getIntent().getParcelableExtra("extra_client");

        // After recreation the fragment manager restores the earlier fragment, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            replaceFragment(R.id.content_frame, BodyStatFragment.newInstance(bodyStat, client), false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up is handled like back so the same exit path runs.
            case android.R.id.home:
                onBackPressed();
                return true;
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
        return R.layout.activity_body_stat;
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return false;
    }
}
