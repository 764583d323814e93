/*
 * Wraps a call to RepsWithHistoryAdapter.onItemChanged with an adapter and item position captured
 * when the runnable is made; the position is copied as an int, so a later shift in the list does
 * not change the value passed.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

final class RepsItemChangedRunnable implements Runnable {
    private final ExerciseScreenFragment.RepsWithHistoryAdapter adapter;
    private final int position;

    private RepsItemChangedRunnable(ExerciseScreenFragment.RepsWithHistoryAdapter adapter,
        int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public static Runnable create(ExerciseScreenFragment.RepsWithHistoryAdapter adapter,
        int position) {
        return new RepsItemChangedRunnable(adapter, position);
    }

    @Override
    public void run() {
        ExerciseScreenFragment.RepsWithHistoryAdapter.onItemChanged(adapter, position);
    }
}
