/*
 * Runnable that pendingRequests runs under "get_subscription". run reads the fragment's apiService
 * only when it runs, so injection must already have happened.
 */
package com.mirotec.fitnessbuilder.product.po.controller.subscription;

final class GetSubscriptionRetryTask implements Runnable {

  private final GetSubscriptionFragment fragment;

  private GetSubscriptionRetryTask(GetSubscriptionFragment fragment) {
    this.fragment = fragment;
  }

  public static Runnable create(GetSubscriptionFragment fragment) {
    return new GetSubscriptionRetryTask(fragment);
  }

  @Override
  public void run() {
    fragment.apiService.fetchSubscription();
  }
}
