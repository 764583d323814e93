/*
 * Runnable that DebouncedClickListener posts with its delay; running it calls the listener's
 * package-private reset, which ends the pending single click.
 */
package com.mirotec.fitnessbuilder.util;

final class DebouncedClickRunnable implements Runnable {
    private final DebouncedClickListener target;

    private DebouncedClickRunnable(DebouncedClickListener target) {
        this.target = target;
    }

    public static Runnable create(DebouncedClickListener target) {
        return new DebouncedClickRunnable(target);
    }

    @Override
    public void run() {
        target.reset();
    }
}
