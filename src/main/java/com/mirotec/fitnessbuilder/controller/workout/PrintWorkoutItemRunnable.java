/*
 * Runnable bound to one fragment and one PrintResult. When run, it passes both to the static
 * PrintWorkoutFragment.printItem, so each result gets its own task and the pair is fixed when the
 * task is created.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import com.mirotec.fitnessbuilder.api.ApiCommands;

final class PrintWorkoutItemRunnable implements Runnable {
    private final PrintWorkoutFragment fragment;
    private final ApiCommands.PrintResult item;

    private PrintWorkoutItemRunnable(PrintWorkoutFragment fragment, ApiCommands.PrintResult item) {
        this.fragment = fragment;
        this.item = item;
    }

    public static Runnable create(PrintWorkoutFragment fragment, ApiCommands.PrintResult item) {
        return new PrintWorkoutItemRunnable(fragment, item);
    }

    @Override
    public void run() {
        PrintWorkoutFragment.printItem(fragment, item);
    }
}
