/*
 * Runnable that calls the header fragment's static restart method with the captured fragment each
 * time it runs, so the restart can be queued wherever a Runnable is accepted.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

final class HeaderRestartRunnable implements Runnable {
    private final ExerciseHeaderImageFragment fragment;

    private HeaderRestartRunnable(ExerciseHeaderImageFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(ExerciseHeaderImageFragment fragment) {
        return new HeaderRestartRunnable(fragment);
    }

    @Override
    public void run() {
        ExerciseHeaderImageFragment.restartHeader(fragment);
    }
}
