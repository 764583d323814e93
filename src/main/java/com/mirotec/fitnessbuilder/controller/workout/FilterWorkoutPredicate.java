/*
 * Shared stateless Guava Predicate that tests a String with FilterWorkoutFragment.matchesQuery. A
 * null input passes the cast and reaches matchesQuery as null.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import com.google.common.base.Predicate;

final class FilterWorkoutPredicate implements Predicate {
    private static final FilterWorkoutPredicate INSTANCE = new FilterWorkoutPredicate();

    private FilterWorkoutPredicate() {
    }

    public static Predicate get() {
        return INSTANCE;
    }

    @Override // com.google.common.base.Predicate
    public boolean apply(Object obj) {
        return FilterWorkoutFragment.matchesQuery((String) obj);
    }
}
