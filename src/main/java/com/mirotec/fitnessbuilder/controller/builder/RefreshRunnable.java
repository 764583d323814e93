/*
 * Runnable that calls refresh on one BuilderFragment when run, so a refresh can be posted instead
 * of run at once.
 */
package com.mirotec.fitnessbuilder.controller.builder;

final class RefreshRunnable implements Runnable {

    private final BuilderFragment fragment;

    private RefreshRunnable(BuilderFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(BuilderFragment fragment) {
        return new RefreshRunnable(fragment);
    }

    @Override
    public void run() {
        this.fragment.refresh();
    }
}
