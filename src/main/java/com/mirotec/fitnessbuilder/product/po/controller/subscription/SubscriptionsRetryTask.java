/*
 * Runnable that requestPrices queues under "get_subscription_prices". run reads the fragment's
 * apiService when it runs and asks it to fetch subscription prices.
 */
package com.mirotec.fitnessbuilder.product.po.controller.subscription;

final class SubscriptionsRetryTask implements Runnable {

  private final SubscriptionsFragment fragment;

  private SubscriptionsRetryTask(SubscriptionsFragment fragment) {
    this.fragment = fragment;
  }

  public static Runnable create(SubscriptionsFragment fragment) {
    return new SubscriptionsRetryTask(fragment);
  }

  @Override
  public void run() {
    fragment.apiService.fetchSubscriptionPrices();
  }
}
