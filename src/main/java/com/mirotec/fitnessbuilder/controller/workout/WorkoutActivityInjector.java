/*
 * Static setters that fill WorkoutActivity's dependencies from outside. setPresenter writes the
 * contentTask field and setProductPresenter writes productPresenter, and neither checks for null.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import com.mirotec.fitnessbuilder.product.ProductDefinition;
import com.mirotec.fitnessbuilder.task.ContentTask;

public final class WorkoutActivityInjector {

  public static void setPresenter(WorkoutActivity injectable, ContentTask _presenter) {
    injectable.contentTask = _presenter;
  }

  public static void setProductPresenter(WorkoutActivity injectable,
      ProductDefinition _productPresenter) {
    injectable.productPresenter = _productPresenter;
  }
}
