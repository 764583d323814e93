/*
 * Runnable that calls the static BuilderSetIntensitiesFragment.runUpdate for the fragment given at
 * creation, so an update can be posted or scheduled to run later.
 */
package com.mirotec.fitnessbuilder.controller.builder;

final class IntensitiesUpdateRunnable implements Runnable {

    private final BuilderSetIntensitiesFragment fragment;

    private IntensitiesUpdateRunnable(BuilderSetIntensitiesFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(BuilderSetIntensitiesFragment fragment) {
        return new IntensitiesUpdateRunnable(fragment);
    }

    @Override
    public void run() {
        BuilderSetIntensitiesFragment.runUpdate(this.fragment);
    }
}
