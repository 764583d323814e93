/*
 * Shared Function that returns its String input unchanged, null included, so
 * LogDetails.buildSummary can handle search terms like its other lists.
 */
package com.mirotec.fitnessbuilder.model;

import com.mirotec.fitnessbuilder.callback.Function;

final class StringIdentityFunction implements Function<String, String> {

    private static final StringIdentityFunction INSTANCE = new StringIdentityFunction();

    private StringIdentityFunction() {
    }

    public static Function<String, String> getInstance() {
        return INSTANCE;
    }

    @Override
    public String apply(String input) {
        return input;
    }
}
