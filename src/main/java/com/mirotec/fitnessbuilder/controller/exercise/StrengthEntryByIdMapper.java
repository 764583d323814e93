/*
 * Adapts the untyped Function interface to ViewHolderListItemStrength.mapEntryById, passing the
 * owning view holder and the id captured at creation along with each entry it is applied to.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import com.mirotec.fitnessbuilder.callback.Function;
import com.mirotec.fitnessbuilder.model.ExerciseGroup;

final class StrengthEntryByIdMapper implements Function {
    private final ExerciseScreenFragment.RepsWithHistoryAdapter.ViewHolderListItemStrength owner;

    private final long id;

    private StrengthEntryByIdMapper(ExerciseScreenFragment.RepsWithHistoryAdapter.ViewHolderListItemStrength owner,
                                    long id) {
        this.owner = owner;
        this.id = id;
    }

    public static Function create(ExerciseScreenFragment.RepsWithHistoryAdapter.ViewHolderListItemStrength owner,
                           long id) {
        return new StrengthEntryByIdMapper(owner, id);
    }

    /**
     * The entry must be an ExerciseGroup or null; any other type throws ClassCastException before
     * mapEntryById runs.
     */
    @Override public Object apply(Object entry) {
        return ExerciseScreenFragment.RepsWithHistoryAdapter.ViewHolderListItemStrength.mapEntryById(owner, id, (ExerciseGroup) entry);
    }
}
