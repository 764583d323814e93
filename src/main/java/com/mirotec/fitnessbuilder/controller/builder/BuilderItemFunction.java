/*
 * A single shared, stateless Guava Function that maps each ExerciseRef input through
 * BuilderFragment.fromRef; any other input type fails the cast.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import com.google.common.base.Function;
import com.mirotec.fitnessbuilder.model.ExerciseRef;

final class BuilderItemFunction implements Function {

    private static final BuilderItemFunction INSTANCE = new BuilderItemFunction();

    private BuilderItemFunction() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object input) {
        return BuilderFragment.fromRef((ExerciseRef) input);
    }
}
