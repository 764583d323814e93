/*
 * Stateless Guava Function kept as one shared instance. It turns a TrainingGoal into its label by
 * delegating to FilterWorkoutFragment.formatGoalLabel, so it can be passed wherever a Function is
 * expected.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import com.google.common.base.Function;
import com.mirotec.fitnessbuilder.model.TrainingGoal;

final class FilterWorkoutClientFunction implements Function {
    private static final FilterWorkoutClientFunction INSTANCE = new FilterWorkoutClientFunction();

    private FilterWorkoutClientFunction() {
    }

    public static Function get() {
        return INSTANCE;
    }

    @Override // com.google.common.base.Function
    public Object apply(Object obj) {
        // Input must be a TrainingGoal; any other type throws ClassCastException.
        return FilterWorkoutFragment.formatGoalLabel((TrainingGoal) obj);
    }
}
