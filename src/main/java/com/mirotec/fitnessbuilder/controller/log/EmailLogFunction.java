/*
 * Shared, stateless Guava Function that strips spaces from a String.
 */
package com.mirotec.fitnessbuilder.controller.log;

import com.google.common.base.Function;

final class EmailLogFunction implements Function {
  private static final EmailLogFunction INSTANCE = new EmailLogFunction();

  private EmailLogFunction() {
  }

  public static Function getInstance() {
    return INSTANCE;
  }

  @Override
  public Object apply(Object o) {
    // Only plain spaces are removed, so "a b c" becomes "abc" while tabs stay; a non-String input
    // throws.
    return ((String) o).replace(" ", "");

  }
}
