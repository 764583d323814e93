/*
 * Guava predicate whose answer is EmailLogFragment.passesFilter for the fragment captured at
 * creation and the tested value cast to String; a non-String value throws ClassCastException.
 */
package com.mirotec.fitnessbuilder.controller.log;

import com.google.common.base.Predicate;

final class EmailLogFilterPredicate implements Predicate {
  private final EmailLogFragment fragment;

  private EmailLogFilterPredicate(EmailLogFragment fragment) {
    this.fragment = fragment;
  }

  public static Predicate create(EmailLogFragment fragment) {
    return new EmailLogFilterPredicate(fragment);
  }

  @Override
  public boolean apply(Object value) {
    return EmailLogFragment.passesFilter(fragment, (String) value);
  }
}
