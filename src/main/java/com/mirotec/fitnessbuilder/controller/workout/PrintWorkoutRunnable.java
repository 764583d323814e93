/*
 * Holds a PrintWorkoutFragment and calls its checkPrintTimeout each time it runs. create is the
 * only way to build one, since the constructor is private.
 */
package com.mirotec.fitnessbuilder.controller.workout;

final class PrintWorkoutRunnable implements Runnable {
    private final PrintWorkoutFragment fragment;

    private PrintWorkoutRunnable(PrintWorkoutFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(PrintWorkoutFragment workoutFragment) {
        return new PrintWorkoutRunnable(workoutFragment);
    }

    @Override
    public void run() {
        fragment.checkPrintTimeout();
    }
}
