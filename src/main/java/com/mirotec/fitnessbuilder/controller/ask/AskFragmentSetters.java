/*
 * Static helpers that let code outside an AskFragment assign its product definition, API client,
 * toggle task and support client straight into its fields. Each setter only assigns, with no null
 * check, so whatever is passed is what the fragment later reads.
 */
package com.mirotec.fitnessbuilder.controller.ask;

import com.mirotec.fitnessbuilder.afasdk.SupportClient;
import com.mirotec.fitnessbuilder.api.ApiCommands;
import com.mirotec.fitnessbuilder.product.ProductDefinition;
import com.mirotec.fitnessbuilder.task.ToggleTask;

public final class AskFragmentSetters {

  /**
   * Sets the fragment's product info
   */
  public static void setProduct(AskFragment fragment, ProductDefinition moduleProduct) {

    fragment.productInfo = moduleProduct;
  }


  public static void setApiClient(AskFragment fragment, ApiCommands apiClient) {

    fragment.apiClient = apiClient;
  }

  public static void setSubscription(AskFragment fragment, ToggleTask eventBus) {

    // The ToggleTask is stored in the field eventBus2.
    fragment.eventBus2 = eventBus;
  }

  public static void setSupportClient(AskFragment fragment, SupportClient supportClient) {

    fragment.supportClient = supportClient;
  }

}
