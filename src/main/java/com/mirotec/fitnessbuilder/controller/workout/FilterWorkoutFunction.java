/*
 * Shared stateless Guava Function that maps a Reading to its title through
 * FilterWorkoutFragment.formatReadingTitle. Input of any other type throws ClassCastException at
 * the cast.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import com.google.common.base.Function;
import com.mirotec.fitnessbuilder.model.Reading;

final class FilterWorkoutFunction implements Function {
    private static final FilterWorkoutFunction INSTANCE = new FilterWorkoutFunction();

    private FilterWorkoutFunction() {
    }

    public static Function get() {
        return INSTANCE;
    }

    @Override // com.google.common.base.Function
    public Object apply(Object obj) {
        return FilterWorkoutFragment.formatReadingTitle((Reading) obj);
    }
}
