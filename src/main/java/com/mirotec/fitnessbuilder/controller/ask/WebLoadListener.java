/*
 * Deferred action that WebActivity.initialize passes to AppUtils.whenLaidOut. Running it reads the
 * URL extra from the activity's intent and loads it into webView, so ButterKnife binding must
 * already have run.
 */
package com.mirotec.fitnessbuilder.controller.ask;

import com.mirotec.fitnessbuilder.callback.Action;

/*package*/ final class WebLoadListener implements Action {

  private final WebActivity activity;

  private WebLoadListener(WebActivity activity) {

    this.activity = activity;
  }

  public static Action create(WebActivity activity) {

    return new WebLoadListener(activity);
  }

  @Override
  public void execute() {

    activity.webView.loadUrl(activity.getIntent()
                                     .getStringExtra(WebActivity.EXTRA_URL));
  }
}
