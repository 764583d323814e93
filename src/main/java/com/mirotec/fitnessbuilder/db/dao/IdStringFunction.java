package com.mirotec.fitnessbuilder.db.dao;

import com.google.common.base.Function;
import com.mirotec.fitnessbuilder.model.Goal2;

/**
 * It is stateless, so one shared instance serves all callers. It yields the goal's device id as
 * decimal text.
 */
final class IdStringFunction implements Function<Goal2, String> {

    private static final IdStringFunction INSTANCE = new IdStringFunction();

    private IdStringFunction() { }

    public static Function<Goal2, String> getInstance() {
        return INSTANCE;
    }

    @Override
    public String apply(Goal2 goal) {
        return String.valueOf(goal.deviceId);
    }
}
