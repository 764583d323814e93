/*
 * Hosts the body stat editor. createIntent packs the stat and client into extras, and initialize
 * reads them back and adds EditBodyStatFragment to content_frame. A cropped image from the picker
 * base class goes to that fragment as a photo URI string. Up navigation and back both pass through
 * onBackPressed, which plays the back transition.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.ImagePickerActivity;
import com.mirotec.fitnessbuilder.model.BodyMeasurement;
import com.mirotec.fitnessbuilder.model.Client;

public class EditBodyStatActivity extends ImagePickerActivity {

  private BodyMeasurement stat;
  private Client client;

  public static Intent createIntent(
      final Context context,
      final BodyMeasurement stat,
      final Client client) {

    Intent intent = new Intent(context, EditBodyStatActivity.class);

    // The keys here must match the ones initialize reads.
    intent.putExtra("extra_body_stat", stat);
    intent.putExtra("extra_client", client);

    return intent;
  }

  @Override
  public boolean onImageCropped(Uri outputUri) {
    EditBodyStatFragment statFragment =
        (EditBodyStatFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);

    // Returns false when content_frame holds no fragment, leaving the crop unhandled here.
    if (statFragment != null) {
      statFragment.setPhotoUri(outputUri.toString());
      return true;
    } else {
      return false;
    }
  }

  @Override
  protected void initialize(@Nullable Bundle savedInstanceState) {
    super.initialize(savedInstanceState);

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    setTitle(null);

    stat = getIntent().getParcelableExtra("extra_body_stat");
    client = getIntent().getParcelableExtra("extra_client");

    // On recreation the fragment manager restores the existing fragment, so adding one again would
    // create a duplicate.
    if (savedInstanceState == null) {
      replaceFragment(R.id.content_frame, EditBodyStatFragment.newInstance(stat, client), false);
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
  public void onBackPressed() {
    super.onBackPressed();
    transitionBack();

  }

  /**
   * This activity opts out of event bus registration and touch-outside handling in the base class.
   */
  @Override
  protected boolean shouldRegisterEventBus() {
    return false;
  }

  @Override
  protected boolean shouldHandleTouchOutside() {
    return false;
  }

  @Override
  public int getLayoutResId() {
    return R.layout.activity_edit_body_stat;
  }
}
