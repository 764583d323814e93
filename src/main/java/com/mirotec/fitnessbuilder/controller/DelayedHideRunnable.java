/*
 * Deferred hide that ProgressDialogFragment posts on its main-looper handler when the dialog has
 * not yet been shown long enough.
 */
package com.mirotec.fitnessbuilder.controller;

import androidx.fragment.app.FragmentManager;

final class DelayedHideRunnable implements Runnable {

    private final FragmentManager fragmentManager;

    private DelayedHideRunnable(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public static Runnable create(FragmentManager fragmentManager) {
        return new DelayedHideRunnable(fragmentManager);
    }

    @Override
    public void run() {
        // Cleared first, so hideProgress may schedule a new delay if one is still needed.
        ProgressDialogFragment.pendingHide = null;
        ProgressDialogFragment.hideProgress(fragmentManager);
    }
}
