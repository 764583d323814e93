/*
 * Static setters that write pendingRequests and apiService straight into the fragment's public
 * fields, so those fields must stay public.
 */
package com.mirotec.fitnessbuilder.product.po.controller.subscription;

import com.mirotec.fitnessbuilder.api.ApiCommands;
import com.mirotec.fitnessbuilder.task.ToggleTask;

public final class GetSubscriptionFragmentInjector {
  public static void setPendingRequests(GetSubscriptionFragment target, ToggleTask pendingRequests) {
    target.pendingRequests = pendingRequests;
  }

  public static void setApiService(GetSubscriptionFragment target, ApiCommands apiService) {
    target.apiService = apiService;
  }
}
