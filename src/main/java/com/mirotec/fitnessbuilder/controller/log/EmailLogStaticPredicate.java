/*
 * Stateless Guava predicate that delegates to EmailLogFragment.isEmailAddress with the value cast
 * to String.
 */
package com.mirotec.fitnessbuilder.controller.log;

import com.google.common.base.Predicate;

final class EmailLogStaticPredicate implements Predicate {
  /**
   * One shared instance is enough because it holds no state; create returns it on every call.
   */
  private static final EmailLogStaticPredicate INSTANCE = new EmailLogStaticPredicate();

  private EmailLogStaticPredicate() {
  }

  public static Predicate create() {
    return INSTANCE;
  }

  @Override
  public boolean apply(Object value) {
    return EmailLogFragment.isEmailAddress((String) value);
  }
}
