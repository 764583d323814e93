/*
 * Lists the PLUS, PRO and PT tiers and shows the trial or renewal status on the tier the logged-in
 * user holds. It also starts a price fetch unless one is already running. Tapping a tier asks
 * SubscriptionsActivity to open GetSubscriptionFragment for that level. It does not listen for bus
 * events itself.
 */
package com.mirotec.fitnessbuilder.product.po.controller.subscription;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.api.ApiCommands;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.ToolbarActivity;
import com.mirotec.fitnessbuilder.model.Subscription;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.task.ToggleTask;
import com.mirotec.fitnessbuilder.util.DateFormatter;

public class SubscriptionsFragment extends BaseFragment {

  private static final String TAG =
        "com.mirotec.fitnessbuilder.product.po.controller.subscription.SubscriptionsFragment";

  public ToggleTask pendingRequests;

  public ApiCommands apiService;

  @Bind(R.id.plus_status_text)
  public TextView plusStatusTextView;

  @Bind(R.id.pro_status_text)
  public TextView proStatusTextView;

  @Bind(R.id.pt_status_text)
  public TextView ptStatusTextView;

  public static SubscriptionsFragment newInstance() {
    return new SubscriptionsFragment();
  }

  @Override
  public String getFragmentTag() {
    return TAG;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
    @Nullable Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_subscriptions, container, false);
    ButterKnife.bind(this, view);

    return view;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Injection happens here rather than in onCreate, and it must stay ahead of requestPrices,
    // which uses pendingRequests.
    getAppComponent().inject(this);

    ((ToolbarActivity) getActivity()).setToolbarTitle(getString(R.string.subscriptions_title));

    showStatuses();
    requestPrices();
  }

  @Override
  protected boolean shouldRegisterEventBus() {
    return false;
  }

  private void showStatuses() {
    updateStatusText(plusStatusTextView, User.AccessLevel.PLUS);
    updateStatusText(proStatusTextView, User.AccessLevel.PRO);
    updateStatusText(ptStatusTextView, User.AccessLevel.PT);
  }

  /**
   * A row gets text only when its level matches the user's and a Subscription is stored. A trial
   * shows its expiration date; an active plan with no renewalDate shows the plain active text;
   * otherwise the active text includes the renewal date. Every other row is blanked, so at most
   * one row shows a status.
   */
  private void updateStatusText(TextView statusTextView, User.AccessLevel accessLevel) {
    Subscription subscription = session.getMeasureUnit();
    User user = getLoggedUser();

    if (user.accessLevel == accessLevel && subscription != null) {
      statusTextView
          .setText(subscription.isTrial
              ? getString(R.string.subscriptions_trial_expires,
                  DateFormatter.getShortDateFormatter().print(subscription.expirationDate))
              : subscription.renewalDate == null
                  ? getString(R.string.subscriptions_currently_active)
                  : getString(R.string.subscriptions_currently_active_format,
                      DateFormatter.getShortDateFormatter().print(subscription.renewalDate)));
    } else {
      statusTextView.setText("");
    }
  }

  private void requestPrices() {
    // The key check skips a second fetch while one is already running, for example when the view
    // is created again during the request.
    if (!pendingRequests.isRunning("get_subscription_prices")) {
      pendingRequests.execute(SubscriptionsRetryTask.create(this), "get_subscription_prices");
    }
  }

  /**
   * This assumes the host is SubscriptionsActivity; in any other activity the cast throws
   * ClassCastException.
   */
  private void openSubscription(User.AccessLevel accessLevel) {
    ((SubscriptionsActivity) getActivity()).showSubscription(accessLevel);
  }

  @OnClick(R.id.plus_container)
  public void onPlusContainerClick() {
    openSubscription(User.AccessLevel.PLUS);
  }

  @OnClick(R.id.pro_container)
  public void onProContainerClick() {
    openSubscription(User.AccessLevel.PRO);
  }

  @OnClick(R.id.pt_container)
  public void onPtContainerClick() {
    openSubscription(User.AccessLevel.PT);
  }
}
