/*
 * Runnable that calls closeIfPending on the PrintWorkoutFragment given to create, so that check
 * can be handed to anything that takes a Runnable.
 */
package com.mirotec.fitnessbuilder.controller.workout;

final class PrintWorkoutFinishRunnable implements Runnable {
    private final PrintWorkoutFragment fragment;

    private PrintWorkoutFinishRunnable(PrintWorkoutFragment printWorkoutFragment) {
        this.fragment = printWorkoutFragment;
    }

    public static Runnable create(PrintWorkoutFragment printWorkoutFragment) {
        return new PrintWorkoutFinishRunnable(printWorkoutFragment);
    }

    @Override
    public void run() {
        // The fragment is captured when the task is created.
        fragment.closeIfPending();
    }
}
