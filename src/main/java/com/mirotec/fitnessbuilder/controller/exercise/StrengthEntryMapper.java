package com.mirotec.fitnessbuilder.controller.exercise;

import com.mirotec.fitnessbuilder.callback.Function;
import com.mirotec.fitnessbuilder.model.ExerciseGroup;

final class StrengthEntryMapper implements Function {
    private final ExerciseScreenFragment.RepsWithHistoryAdapter.ViewHolderListItemStrength owner;

    private StrengthEntryMapper(ExerciseScreenFragment.RepsWithHistoryAdapter.ViewHolderListItemStrength owner) {
        this.owner = owner;
    }

    public static Function create(ExerciseScreenFragment.RepsWithHistoryAdapter.ViewHolderListItemStrength owner) {
        return new StrengthEntryMapper(owner);
    }

    /**
     * entry must be an ExerciseGroup or null; any other type throws ClassCastException before
     * mapEntry is reached. The owner is held for the mapper's lifetime.
     */
    @Override
    public Object apply(Object entry) {
        return ExerciseScreenFragment.RepsWithHistoryAdapter.ViewHolderListItemStrength.mapEntry(owner, (ExerciseGroup) entry);
    }
}
