/*
 * Guava predicate whose answer is EmailLogFragment.isValid for the fragment captured at creation
 * and the tested value cast to String; a non-String value throws ClassCastException.
 */
package com.mirotec.fitnessbuilder.controller.log;

import com.google.common.base.Predicate;

final class EmailLogValidPredicate implements Predicate {
  private final EmailLogFragment fragment;

  private EmailLogValidPredicate(EmailLogFragment fragment) {
    this.fragment = fragment;
  }

  public static Predicate create(EmailLogFragment fragment) {
    return new EmailLogValidPredicate(fragment);
  }

  @Override
  public boolean apply(Object value) {
    return EmailLogFragment.isValid(fragment, (String) value);
  }
}
