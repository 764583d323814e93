/*
 * Dagger Factory that returns a RestTimer from AppModule.restTimer(). Each get() builds a new
 * timer bound to the App, and Dagger's check turns a null result into a NullPointerException.
 */
package com.mirotec.fitnessbuilder;

import com.mirotec.fitnessbuilder.util.RestTimer;

public final class MetricsProvider implements dagger.internal.Factory {
  private final AppModule module;

  public MetricsProvider(AppModule module) {
    this.module = module;
  }

  public RestTimer get() {
    return proxyRestTimer(module);
  }

  public static MetricsProvider create(AppModule module) {
    return new MetricsProvider(module);
  }

  /**
   * Proxies {@link AppModule#restTimer()}.
   */
  public static RestTimer proxyRestTimer(AppModule instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.restTimer());
  }
}
