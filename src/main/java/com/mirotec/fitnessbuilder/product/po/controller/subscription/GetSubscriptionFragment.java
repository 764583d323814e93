/*
 * Shows one subscription tier and runs its purchase. The access level given to newInstance picks a
 * SubscriptionPlan, which supplies the toolbar title, the info page loaded into the WebView, the
 * video and the payment URL. Prices come from the session and refresh on PricesLoaded events.
 * Choosing monthly or yearly opens the payment page for a result. A RESULT_OK reply starts a fetch
 * under the key "get_subscription", and the sticky SubscriptionResult event that follows hides the
 * progress dialog and either goes home or shows an error.
 */
package com.mirotec.fitnessbuilder.product.po.controller.subscription;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.api.ApiCommands;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.ProgressDialogFragment;
import com.mirotec.fitnessbuilder.controller.ToolbarActivity;
import com.mirotec.fitnessbuilder.controller.VideoActivity;
import com.mirotec.fitnessbuilder.controller.ask.WebActivity;
import com.mirotec.fitnessbuilder.model.Prices;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.service.SyncService;
import com.mirotec.fitnessbuilder.task.ToggleTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GetSubscriptionFragment extends BaseFragment {

  private static final String TAG =
        "com.mirotec.fitnessbuilder.product.po.controller.subscription.GetSubscriptionFragment";

  /**
   * Runs background requests by string key; "get_subscription" is started in refreshAfterPurchase
   * and checked in onStart, so both must use the same key.
   */
  public ToggleTask pendingRequests;

  public ApiCommands apiService;

  @Bind(R.id.monthly_price_text)
  public TextView monthlyPriceTextView;

  @Bind(R.id.yearly_price_text)
  public TextView yearlyPriceTextView;

  @Bind(R.id.webview)
  public WebView webView;

  private SubscriptionPlan plan;
  private User.AccessLevel accessLevel;

  /**
   * Stores the level under "extra_access_level", which onActivityCreated reads back; a fragment
   * created any other way has null arguments and fails there.
   */
  public static GetSubscriptionFragment newInstance(User.AccessLevel accessLevel) {
    Bundle args = new Bundle();
    args.putSerializable("extra_access_level", accessLevel);

    GetSubscriptionFragment fragment = new GetSubscriptionFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public String getFragmentTag() {
    return TAG;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs in onCreate so the injected members are in place before onStart and the click handlers
    // use them.
    getAppComponent().inject(this);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
    @Nullable Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_get_subscription, container, false);
    ButterKnife.bind(this, view);

    return view;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // A null level would throw at buildByAccessLevel's switch, while a level other than PLUS, PRO
    // or PT gives a null plan, which the toolbar title and later steps handle.
    accessLevel = (User.AccessLevel) getArguments()
        .getSerializable("extra_access_level");

    plan = SubscriptionPlan.buildByAccessLevel(accessLevel);

    ((ToolbarActivity) getActivity()).setToolbarTitle(plan != null ? getString(plan.titleRes) : "");

    // Both calls read plan and accessLevel, so they must come after those are set. With a null
    // plan the prices still show and the WebView stays empty.
    updatePrices();
    setUpWebView();
  }

  @Override
  public void onStart() {
    super.onStart();
    // If the post-purchase fetch is still running when the fragment starts again, for example
    // after being recreated, the progress dialog is shown again until the result arrives.
    if (pendingRequests.isRunning("get_subscription")) {
      ProgressDialogFragment.showProgressDelayed(getFragmentManager());
    }
  }

  private void updatePrices() {
    // Both texts fall back to empty while no Prices object is stored, and onEvent calls this again
    // once prices load. The boolean picks the yearly price when true.
    Prices prices = session.getPhotoStore();
    monthlyPriceTextView
        .setText(prices != null ? prices.priceFor(accessLevel, false) : "");
    yearlyPriceTextView
        .setText(prices != null ? prices.priceFor(accessLevel, true) : "");
  }

  private void setUpWebView() {
    webView.getSettings().setJavaScriptEnabled(true);
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Forces the WebView to redraw once the page has finished loading.
        webView.invalidate();
      }
    });
    if (plan != null) {
      webView.loadUrl(plan.infoUrl);
    }
  }

  /**
   * The plan's payUrl takes the user id as %1$s and, as %2$d, 1 for yearly or 0 for monthly. For
   * user id 42 choosing yearly, the query ends in user_id=42&p=1. WebActivity also gets the plan
   * title and the plan's overrideUrl.
   */
  private void startPurchase(boolean yearly) {
    if (plan == null) {
      return;
    }

    Intent intent = WebActivity.createIntent(getActivity(),
        String.format(plan.payUrl, getLoggedUser().userId, yearly ? 1 : 0),
        getString(plan.titleRes),
        plan.overrideUrl);

    // request code 0 marks the payment page
    startActivityForResult(intent, 0);
    transitionNext();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case 0:
        // Only RESULT_OK starts the refresh; any other result leaves the screen as it is.
        if (resultCode == Activity.RESULT_OK) {
          refreshAfterPurchase();
        }
        break;
      default:
        super.onActivityResult(requestCode, resultCode, data);
    }
  }

  private void refreshAfterPurchase() {
    // The dialog goes up before the request starts, so it covers the whole fetch; onStickyEvent
    // hides it.
    ProgressDialogFragment.showProgressDelayed(getFragmentManager());
    pendingRequests.execute(GetSubscriptionRetryTask.create(this), "get_subscription");
  }

  @OnClick(R.id.choose_monthly_button)
  public void onChooseMonthlyButtonClick() {
    startPurchase(false);
  }

  @OnClick(R.id.choose_yearly_button)
  public void onChooseYearlyButtonClick() {
    startPurchase(true);
  }

  @OnClick(R.id.video_button)
  public void onVideoButtonClick() {
    if (plan == null) {
      return;
    }

    startActivity(VideoActivity.createIntent(getActivity(), plan.videoUrl, getString(plan.titleRes)));
    transitionNext();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(ApiCommands.PricesLoaded event) {
    updatePrices();
  }

  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void onStickyEvent(ApiCommands.SubscriptionResult event) {
    // Sticky delivery passes on a result posted while this fragment was not registered. Removing
    // it at once stops the same result from being handled again at the next registration.
    eventBus.removeStickyEvent(event);

    ProgressDialogFragment.hideProgress(getFragmentManager());

    if (event.success) {
      // On success a sync starts and the home screen opens, and then this screen is left.
      SyncService.start(getActivity());
      startActivity(MainActivity.createHomeIntent(getActivity()));
      transitionBack();
    } else {
      // An IOException counts as a connection failure; any other error, including a null one, gets
      // the server error text.
      boolean noConnection = java.io.IOException.class.isInstance(event.error);
      showMessageDialog(0,
          getString(noConnection ? R.string.connection_error_title : R.string.server_error_title),
          getString(noConnection ? R.string.print_workout_no_internet : R.string.server_error),
          R.string.ok);
    }
  }

  /**
   * Fixed data for each tier: the title string resource, the payment URL format, the info page,
   * the video and the override URL passed to WebActivity.
   */
  private enum SubscriptionPlan {
    PLUS(R.string.subscriptions_get_plus,
        "https://trainer.example/androidfb/mobile_signup/plus?user_id=%1$s&p=%2$d",
        "https://trainer.example/fitnessbuilder/subs_plus.html",
        "https://www.trainer.example/video/plus_cellular.mp4",
        "fitnessbuilder://confirm/plus"),

    PRO(R.string.subscriptions_get_pro,
        "https://trainer.example/androidfb/mobile_signup/pro?user_id=%1$s&p=%2$d",
        "https://trainer.example/fitnessbuilder/subs_pro.html",
        "https://www.trainer.example/video/pro_cellular.mp4",
        "fitnessbuilder://confirm/pro"),

    PT(R.string.subscriptions_get_pt,
        "https://trainer.example/androidfb/mobile_signup/pt?user_id=%1$s&p=%2$d",
        "https://trainer.example/fitnessbuilder/subs_pt.html",
        "https://www.trainer.example/video/pt_cellular.mp4",
        "fitnessbuilder://confirm/pt");

    private SubscriptionPlan(int titleRes, String payUrl, String infoUrl,
        String videoUrl, String overrideUrl) {
      this.titleRes = titleRes;
      this.payUrl = payUrl;
      this.infoUrl = infoUrl;
      this.videoUrl = videoUrl;
      this.overrideUrl = overrideUrl;
    }

    public static SubscriptionPlan buildByAccessLevel(User.AccessLevel accessLevel) {
      // Levels with no tier here fall through to null, which callers treat as no plan; a null
      // level throws NullPointerException at the switch.
      switch (accessLevel) {
        case PLUS:
          return SubscriptionPlan.PLUS;
        case PRO:
          return SubscriptionPlan.PRO;
        case PT:
          return SubscriptionPlan.PT;
      }

      return null;
    }

    public final int titleRes;
    public final String payUrl;
    public final String infoUrl;
    public final String videoUrl;
    public final String overrideUrl;
  }
}
