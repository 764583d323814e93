/*
 * Calls refreshScreen on the fragment captured at creation every time it runs, and holds a
 * reference to that fragment for as long as the runnable is kept.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

final class ScreenRefreshRunnable implements Runnable {
    private final ExerciseScreenFragment fragment;

    private ScreenRefreshRunnable(ExerciseScreenFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(ExerciseScreenFragment fragment) {
        return new ScreenRefreshRunnable(fragment);
    }

    @Override
    public void run() {
        fragment.refreshScreen();
    }
}
