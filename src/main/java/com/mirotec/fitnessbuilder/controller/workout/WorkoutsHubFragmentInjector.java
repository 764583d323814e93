/*
 * Static setter that stores a ProductDefinition in WorkoutsHubFragment's productCatalog field,
 * with no null check.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import com.mirotec.fitnessbuilder.product.ProductDefinition;

public final class WorkoutsHubFragmentInjector {

  public static void setProductPresenter(WorkoutsHubFragment injectable,
      ProductDefinition _productCatalog) {
    injectable.productCatalog = _productCatalog;
  }
}
