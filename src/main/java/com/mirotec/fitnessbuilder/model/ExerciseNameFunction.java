/*
 * Shared stateless Function that maps a BodyPart to its name field. LogDetails.buildSummary uses
 * it for the body part list.
 */
package com.mirotec.fitnessbuilder.model;

import com.mirotec.fitnessbuilder.callback.Function;

final class ExerciseNameFunction implements Function<BodyPart, String> {

    private static final ExerciseNameFunction INSTANCE = new ExerciseNameFunction();

    private ExerciseNameFunction() {
    }

    public static Function<BodyPart, String> getInstance() {
        return INSTANCE;
    }

    @Override
    public String apply(BodyPart input) {
        return input.name;
    }
}
