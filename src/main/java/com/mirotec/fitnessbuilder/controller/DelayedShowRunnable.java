/*
 * Deferred show that ProgressDialogFragment posts 200 ms after a non-urgent request. It carries
 * the fragment manager and message captured when the request was made.
 */
package com.mirotec.fitnessbuilder.controller;

import androidx.fragment.app.FragmentManager;

final class DelayedShowRunnable implements Runnable {

    private final FragmentManager fragmentManager;
    private final String message;

    private DelayedShowRunnable(FragmentManager fragmentManager, String message) {
        this.fragmentManager = fragmentManager;
        this.message = message;
    }

    public static Runnable create(FragmentManager fragmentManager, String message) {
        return new DelayedShowRunnable(fragmentManager, message);
    }

    @Override
    public void run() {
        // Cleared before the urgent show so a later non-urgent request can schedule again.
        ProgressDialogFragment.pendingShow = null;
        ProgressDialogFragment.showProgressMessage(fragmentManager, message, true);
    }
}
