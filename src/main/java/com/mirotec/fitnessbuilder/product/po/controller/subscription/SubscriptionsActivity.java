/*
 * Hosts the subscription screens in R.id.content_frame. It starts with the tier list and swaps in
 * a tier's detail fragment when showSubscription is called. The up arrow and the back key both end
 * in transitionBack.
 */
package com.mirotec.fitnessbuilder.product.po.controller.subscription;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.ToolbarActivity;
import com.mirotec.fitnessbuilder.model.User;

public class SubscriptionsActivity extends ToolbarActivity {

  public static Intent newIntent(Context context) {
    return new Intent(context, SubscriptionsActivity.class);
  }

  @Override
  protected boolean shouldRegisterEventBus() {
    return false;
  }

  @Override
  protected void initialize(@Nullable Bundle savedInstanceState) {
    super.initialize(savedInstanceState);

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // The fragment is added only on first creation; after recreation the fragment manager restores
    // the existing one, and adding another would stack a duplicate.
    if (savedInstanceState == null) {
      replaceFragment(R.id.content_frame, SubscriptionsFragment.newInstance(), false);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // The up arrow goes through onBackPressed, so it behaves exactly like the back key.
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
    return R.layout.activity_subscriptions;
  }

  public void showSubscription(User.AccessLevel accessLevel) {
    replaceFragment(R.id.content_frame, GetSubscriptionFragment.newInstance(accessLevel), true);
  }
}
