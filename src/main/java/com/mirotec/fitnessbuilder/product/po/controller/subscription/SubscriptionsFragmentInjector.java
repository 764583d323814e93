/*
 * Static setters that write apiService and pendingRequests straight into a SubscriptionsFragment's
 * public fields, so those fields must stay public.
 */
package com.mirotec.fitnessbuilder.product.po.controller.subscription;

import com.mirotec.fitnessbuilder.api.ApiCommands;
import com.mirotec.fitnessbuilder.task.ToggleTask;

public final class SubscriptionsFragmentInjector {
  public static void setApiService(SubscriptionsFragment target, ApiCommands apiService) {
    target.apiService = apiService;
  }

  public static void setPendingRequests(SubscriptionsFragment target, ToggleTask pendingRequests) {
    target.pendingRequests = pendingRequests;
  }
}
