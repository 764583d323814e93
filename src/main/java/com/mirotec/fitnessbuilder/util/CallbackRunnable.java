/*
 * Wraps a ConnectivityMonitor as a Runnable whose every run calls checkNow, so the check can be
 * handed to anything that takes a Runnable.
 */
package com.mirotec.fitnessbuilder.util;

final class CallbackRunnable implements Runnable {
  private final ConnectivityMonitor monitor;

  private CallbackRunnable(ConnectivityMonitor monitor) {
    this.monitor = monitor;
  }
    public static Runnable create(ConnectivityMonitor monitor) {
        return new CallbackRunnable(monitor);
    }
    @Override public void run() {
    monitor.checkNow();
  }
}
