/*
 * Carries one fitness level and, when accepted, sets it on a User.UserBuilder argument.
 */
package com.mirotec.fitnessbuilder.controller.plan;

import com.mirotec.fitnessbuilder.callback.Consumer;
import com.mirotec.fitnessbuilder.model.User;

final class LevelCallback implements Consumer {

    private final User.FitnessLevel level;

    private LevelCallback(User.FitnessLevel level) {
        this.level = level;
    }

    public static Consumer of(User.FitnessLevel level) {
        return new LevelCallback(level);
    }

    /**
     * The cast is unchecked, so passing anything but a User.UserBuilder throws ClassCastException.
     */
    @Override
    public void accept(Object argument) {
        ((User.UserBuilder) argument).setFitnessLevel(level);
    }
}
