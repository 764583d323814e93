/*
 * Packages a call to RepsWithHistoryAdapter.bindHolder for one adapter and view holder as a
 * Runnable, so the call can be passed wherever a Runnable is expected; both references are fixed
 * at creation, and run does nothing else.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import androidx.recyclerview.widget.RecyclerView;

final class RepsHolderBindRunnable implements Runnable {
    private final ExerciseScreenFragment.RepsWithHistoryAdapter adapter;
    private final RecyclerView.ViewHolder holder;

    private RepsHolderBindRunnable(ExerciseScreenFragment.RepsWithHistoryAdapter adapter,
        RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    public static Runnable create(ExerciseScreenFragment.RepsWithHistoryAdapter adapter,
        RecyclerView.ViewHolder holder) {
        return new RepsHolderBindRunnable(adapter, holder);
    }

    @Override
    public void run() {
        ExerciseScreenFragment.RepsWithHistoryAdapter.bindHolder(adapter, holder);
    }
}
