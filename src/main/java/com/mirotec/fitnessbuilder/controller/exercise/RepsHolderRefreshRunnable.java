/*
 * Packages a call to RepsWithHistoryAdapter.refreshHolder for one adapter and view holder as a
 * Runnable, so the call can be passed wherever a Runnable is expected; both references are fixed
 * at creation, and run does nothing else.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import androidx.recyclerview.widget.RecyclerView;

final class RepsHolderRefreshRunnable implements Runnable {
    private final ExerciseScreenFragment.RepsWithHistoryAdapter adapter;
    private final RecyclerView.ViewHolder holder;

    private RepsHolderRefreshRunnable(ExerciseScreenFragment.RepsWithHistoryAdapter adapter,
        RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    public static Runnable create(ExerciseScreenFragment.RepsWithHistoryAdapter adapter,
        RecyclerView.ViewHolder holder) {
        return new RepsHolderRefreshRunnable(adapter, holder);
    }

    @Override
    public void run() {
        ExerciseScreenFragment.RepsWithHistoryAdapter.refreshHolder(adapter, holder);
    }
}
