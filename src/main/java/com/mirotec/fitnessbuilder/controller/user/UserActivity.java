/*
 * Hosts a UserFragment, optionally for a Client passed in the intent extra "client". A back press
 * is offered to the fragment first, and a cropped image from the picker is handed to it as its
 * photo URI.
 */
package com.mirotec.fitnessbuilder.controller.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.ImagePickerActivity;
import com.mirotec.fitnessbuilder.model.Client;

public class UserActivity extends ImagePickerActivity {

    public static Intent newIntent(Context context) {
        // No extra is added for a null client, so getParcelableExtra later returns null and the
        // fragment gets a null client.
        return newIntent(context, null);
    }

    public static Intent newIntent(Context context, Client client) {
        Intent intent = new Intent(context, UserActivity.class);
        if (client != null) {
            // Client goes in as a Parcelable, matching the getParcelableExtra read in initialize.
            intent.putExtra("client", client);
        }
        return intent;
    }

    @Override
    protected void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The fragment is created only on a fresh start; after recreation the restored fragment is
        // kept.
        if (savedInstanceState == null) {
            final UserFragment fragment = UserFragment.newInstance(getIntent().<Client>getParcelableExtra("client"));
            replaceFragment(R.id.content_frame, fragment, false);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_user;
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
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {

        UserFragment fragment = (UserFragment) getSupportFragmentManager().findFragmentByTag(UserFragment.FRAGMENT_NAME);
        // If the fragment is absent or declines the press, default back handling and the back
        // transition run; if handleBackPressed returns true the activity stays open.
        if (fragment == null || !fragment.handleBackPressed()) {
            super.onBackPressed();
            transitionBack();
        }
    }

    @Override
    public boolean onImageCropped(Uri output) {
        boolean b=true;
        // Looked up by container id. The method returns false when the content frame holds no
        // fragment, and true once the URI has been handed over.
        UserFragment fragment = (UserFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (fragment != null) {
            fragment.setPhotoUri(output);
        } else {
            b = false;
        }
        return b;
    }
}
