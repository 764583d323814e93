/*
 * Guava predicate that answers by calling EmailLogFragment.isExcluded with the fragment captured
 * at creation and the tested value.
 */
package com.mirotec.fitnessbuilder.controller.log;

import com.google.common.base.Predicate;

final class EmailLogExcludePredicate implements Predicate {
  private final EmailLogFragment fragment;

  private EmailLogExcludePredicate(EmailLogFragment fragment) {
    this.fragment = fragment;
  }

  public static Predicate create(EmailLogFragment fragment) {
    return new EmailLogExcludePredicate(fragment);
  }

  @Override
  public boolean apply(Object value) {
    // The value must be a String or null; any other type throws ClassCastException.
    return EmailLogFragment.isExcluded(fragment, (String) value);
  }
}
