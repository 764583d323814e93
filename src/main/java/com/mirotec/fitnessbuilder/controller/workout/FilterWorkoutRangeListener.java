/*
 * Bridges RangeBar changes to FilterWorkoutFragment. The listener holds the fragment it was
 * created for and, on every change, forwards that fragment, the bar and the new left and right
 * indexes to the static applyRange.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import com.edmodo.rangebar.RangeBar;

final class FilterWorkoutRangeListener implements RangeBar.OnRangeBarChangeListener {
    private final FilterWorkoutFragment fragment;

    private FilterWorkoutRangeListener(FilterWorkoutFragment filterWorkoutFragment) {
        this.fragment = filterWorkoutFragment;
    }

    public static RangeBar.OnRangeBarChangeListener create(FilterWorkoutFragment filterWorkoutFragment) {
        return new FilterWorkoutRangeListener(filterWorkoutFragment);
    }

    @Override
    public void onIndexChangeListener(RangeBar rangeBar, int leftIndex, int rightIndex) {
        FilterWorkoutFragment.applyRange(fragment, rangeBar, leftIndex, rightIndex);
    }
}
