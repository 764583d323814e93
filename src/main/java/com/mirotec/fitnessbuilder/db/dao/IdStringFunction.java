/*
 * Supplies one shared Guava Function, held in a static field, that turns a TrainingGoal into the
 * text of its device id; GoalDao uses it to build id lists such as its IN clause.
 */
package com.mirotec.fitnessbuilder.db.dao;

import com.google.common.base.Function;
import com.mirotec.fitnessbuilder.model.TrainingGoal;

final class IdStringFunction implements Function<TrainingGoal, String> {

    private static final IdStringFunction INSTANCE = new IdStringFunction();

    private IdStringFunction() { }

    public static Function<TrainingGoal, String> getInstance() {
        return INSTANCE;
    }

    @Override
    public String apply(TrainingGoal goal) {
        return String.valueOf(goal.deviceId);
    }
}
