/*
 * Calls refreshScreen on the fragment given to create, exactly as ScreenRefreshRunnable does, and
 * keeps that fragment referenced while the runnable lives.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

final class ScreenUpdateRunnable implements Runnable {
    private final ExerciseScreenFragment fragment;

    private ScreenUpdateRunnable(ExerciseScreenFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(ExerciseScreenFragment fragment) {
        return new ScreenUpdateRunnable(fragment);
    }

    @Override
    public void run() {
        fragment.refreshScreen();
    }
}
