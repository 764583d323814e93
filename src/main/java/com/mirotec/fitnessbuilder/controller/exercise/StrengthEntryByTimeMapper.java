/*
 * Adapts the untyped Function interface to ViewHolderListItemStrength.mapEntryByTime, passing the
 * owning view holder and the time value captured at creation along with each entry it is applied
 * to.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import com.mirotec.fitnessbuilder.callback.Function;
import com.mirotec.fitnessbuilder.model.ExerciseGroup;

final class StrengthEntryByTimeMapper implements Function {
    private final ExerciseScreenFragment.RepsWithHistoryAdapter.ViewHolderListItemStrength owner;

    private final long time;

    private StrengthEntryByTimeMapper(ExerciseScreenFragment.RepsWithHistoryAdapter.ViewHolderListItemStrength owner,
                                      long time) {
        this.owner = owner;
        this.time = time;
    }

    public static Function create(ExerciseScreenFragment.RepsWithHistoryAdapter.ViewHolderListItemStrength owner,
                           long time) {
        return new StrengthEntryByTimeMapper(owner, time);
    }

    /**
     * The entry must be an ExerciseGroup or null; any other type throws ClassCastException before
     * mapEntryByTime runs.
     */
    @Override public Object apply(Object entry) {
        return ExerciseScreenFragment.RepsWithHistoryAdapter.ViewHolderListItemStrength.mapEntryByTime(owner, time, (ExerciseGroup) entry);
    }
}
