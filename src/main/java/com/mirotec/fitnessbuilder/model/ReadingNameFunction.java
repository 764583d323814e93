package com.mirotec.fitnessbuilder.model;

import com.mirotec.fitnessbuilder.callback.Function;

/**
 * Stateless shared instance. A reading is summarized by its name.
 */
final class ReadingNameFunction implements Function<Reading, String> {

    private static final ReadingNameFunction INSTANCE = new ReadingNameFunction();

    private ReadingNameFunction() {
    }

    public static Function<Reading, String> getInstance() {
        return INSTANCE;
    }

    @Override
    public String apply(Reading input) {
        return input.name;
    }
}
