package com.mirotec.fitnessbuilder.controller.workout;

import com.mirotec.fitnessbuilder.view.edmondo.RangeBar;

/**
 * Range handler that passes the captured fragment, the bar and both int values to
 * FilterWorkoutFragment.applyRange.
 */
final class FilterWorkoutRangeListener implements RangeBar.a_2 {
    private final FilterWorkoutFragment fragment;

    private FilterWorkoutRangeListener(FilterWorkoutFragment filterWorkoutFragment) {
        this.fragment = filterWorkoutFragment;
    }

    public static RangeBar.a_2 create(FilterWorkoutFragment filterWorkoutFragment) {
        return new FilterWorkoutRangeListener(filterWorkoutFragment);
    }

    @Override
    public void a(RangeBar rangeBar, int i, int i2) {
        // Both values are passed in their original order and are not changed.
        FilterWorkoutFragment.applyRange(fragment, rangeBar, i, i2);
    }
}
