/*
 * Writes the dialog's billing field directly, which requires package access.
 */
package com.mirotec.fitnessbuilder.controller;

import com.mirotec.fitnessbuilder.product.ProductDefinition;

public final class GetPlusAccessInjector {
  public static void setProductManager(GetPlusAccessDialog instance, ProductDefinition billing) {
    instance.billing = billing;
  }
}
