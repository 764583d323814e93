/*
 * Runnable that calls checkPrintTimeout on the PrintWorkoutFragment captured by create.
 * PrintWorkoutRunnable makes the same call.
 */
package com.mirotec.fitnessbuilder.controller.workout;

final class PrintWorkoutRefreshRunnable implements Runnable {
    private final PrintWorkoutFragment fragment;

    private PrintWorkoutRefreshRunnable(PrintWorkoutFragment printWorkoutFragment) {
        this.fragment = printWorkoutFragment;
    }

    public static Runnable create(PrintWorkoutFragment printWorkoutFragment) {
        return new PrintWorkoutRefreshRunnable(printWorkoutFragment);
    }

    @Override
    public void run() {
        fragment.checkPrintTimeout();
    }
}
