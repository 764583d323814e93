/*
 * Shared stateless Function that maps an ExerciseCategory to its name. LogDetails.buildSummary
 * uses it for the categories list.
 */
package com.mirotec.fitnessbuilder.model;

import com.mirotec.fitnessbuilder.callback.Function;

final class NoteNameFunction implements Function<ExerciseCategory, String> {

    private static final NoteNameFunction INSTANCE = new NoteNameFunction();

    private NoteNameFunction() {
    }

    public static Function<ExerciseCategory, String> getInstance() {
        return INSTANCE;
    }

    @Override
    public String apply(ExerciseCategory input) {
        return input.name;
    }
}
