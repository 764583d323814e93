/*
 * Hosts one of two selection screens, chosen by the int type in the launching intent: 1 shows
 * SelectClientsFragment and 2 shows SelectContactAddressGroupFragment. The save menu item reads
 * the same type again and finds the hosted fragment by its tag. It returns that fragment's
 * selection as the activity result with RESULT_OK and then finishes. Back and the up arrow both
 * leave through onBackPressed, which also calls transitionBack.
 */
package com.mirotec.fitnessbuilder.controller.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.ToolbarActivity;
import com.mirotec.fitnessbuilder.model.Client;

import java.util.ArrayList;

public class SelectClientsActivity extends ToolbarActivity {

    private static final String EXTRA_SELECTED_CLIENTS = "EXTRA_SELECTED_CLIENTS";
    private static final String EXTRA_SELECTED_GROUPS = "EXTRA_SELECTED_GROUPS";
    private static final String EXTRA_TYPE = "EXTRA_TYPE";
    private static final int TYPE_CLIENTS = 1;
    private static final int TYPE_GROUPS = 2;

    /**
     * Callers pass 1 for clients or 2 for groups; any other value leaves the content frame empty
     * and makes save do nothing.
     */
    public static Intent createIntent(Context context, int type) {
        Intent intent = new Intent(context, SelectClientsActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        return intent;
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return false;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_select_clients;
    }

    @Override
    protected void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A missing type extra falls back to the client list.
        int type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_CLIENTS);

        // After recreation the FragmentManager restores the fragment it already holds, so a
        // fragment is only added here on first creation.
        if (savedInstanceState == null) {
            switch (type) {
                case TYPE_CLIENTS:
                    replaceFragment(R.id.content_frame, SelectClientsFragment.newInstance(), false);
                    break;
                case TYPE_GROUPS:
                    replaceFragment(R.id.content_frame, SelectContactAddressGroupFragment.newInstance(), false);
                    break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        colorTheme.colorMenuItemActivity(menu.findItem(R.id.menu_save), this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up behaves exactly like Back, including the transition.
                onBackPressed();
                return false;

            case R.id.menu_save:
                int type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_CLIENTS);

                switch (type) {
                    case TYPE_CLIENTS:
                        saveClientSelection();
                        break;
                    case TYPE_GROUPS:
                        saveGroupSelection();
                        break;
                }

                return false;
        }

        return super.onOptionsItemSelected(item);
    }

    private void saveClientSelection() {
        FragmentManager fm = getSupportFragmentManager();

        // The lookup needs the fragment to have been added under its TAG; if none is found, no
        // result is set and the activity stays open.
        SelectClientsFragment selectClientsFragment = (SelectClientsFragment) fm.findFragmentByTag(SelectClientsFragment.TAG);
        if (selectClientsFragment != null) {
            ArrayList<Client> selectedClients = selectClientsFragment.getSelectedClients();

            Intent intent = new Intent();
            // The clients travel as Parcelables, in the order getSelectedClients gives them.
            intent.putParcelableArrayListExtra(EXTRA_SELECTED_CLIENTS, selectedClients);
            setResult(RESULT_OK, intent);

            finish();

            transitionBack();
        }
    }

    private void saveGroupSelection() {
        FragmentManager fm = getSupportFragmentManager();

        SelectContactAddressGroupFragment selectGroupsFragment = (SelectContactAddressGroupFragment) fm.findFragmentByTag(SelectContactAddressGroupFragment.TAG);
        if (selectGroupsFragment != null) {
            // Only group ids are returned, not the group objects, and they come in the map's key
            // order.
            ArrayList<Long> selectedGroups = selectGroupsFragment.getSelectedGroupIds();

            Intent intent = new Intent();
            // This ArrayList<Long> goes in through the Serializable overload of putExtra.
            intent.putExtra(EXTRA_SELECTED_GROUPS, selectedGroups);
            setResult(RESULT_OK, intent);

            finish();

            transitionBack();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        transitionBack();
    }
}
