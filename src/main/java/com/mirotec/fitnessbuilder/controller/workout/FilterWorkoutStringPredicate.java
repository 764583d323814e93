/*
 * Shared stateless Guava Predicate that tests a String with FilterWorkoutFragment.matchesSearch,
 * where FilterWorkoutPredicate uses matchesQuery. Non-String input throws ClassCastException.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import com.google.common.base.Predicate;

final class FilterWorkoutStringPredicate implements Predicate {
    private static final FilterWorkoutStringPredicate INSTANCE = new FilterWorkoutStringPredicate();

    private FilterWorkoutStringPredicate() {
    }

    public static Predicate get() {
        return INSTANCE;
    }

    @Override // com.google.common.base.Predicate
    public boolean apply(Object obj) {
        return FilterWorkoutFragment.matchesSearch((String) obj);
    }
}
