package com.mirotec.fitnessbuilder.model;

import com.mirotec.fitnessbuilder.callback.Function;

/**
 * Stateless shared instance. A note is summarized by its body, not its title.
 */
final class NoteNameFunction implements Function<Note2, String> {

    private static final NoteNameFunction INSTANCE = new NoteNameFunction();

    private NoteNameFunction() {
    }

    public static Function<Note2, String> getInstance() {
        return INSTANCE;
    }

    @Override
    public String apply(Note2 input) {
        return input.body;
    }
}
