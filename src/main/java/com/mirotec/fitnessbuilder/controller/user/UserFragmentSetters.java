/*
 * Static helpers that write a product definition or content task straight into a UserFragment's
 * fields, with no checks on either value.
 */
package com.mirotec.fitnessbuilder.controller.user;

import com.mirotec.fitnessbuilder.product.ProductDefinition;
import com.mirotec.fitnessbuilder.task.ContentTask;

public final class UserFragmentSetters {
  public static void setProduct(UserFragment target, ProductDefinition product) {
    target.productManager = product;
  }

  public static void setContentTask(UserFragment target, ContentTask task) {
    target.contentTask = task;
  }
}
