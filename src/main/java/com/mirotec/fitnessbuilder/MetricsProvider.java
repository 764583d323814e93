package com.mirotec.fitnessbuilder;

import com.mirotec.fitnessbuilder.util.RestTimer;

/**
 * Supplies a RestTimer. The module creates a new instance on each get().
 */
public final class MetricsProvider implements b.a.b_2 {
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
    return b.a.e_2.b(instance.restTimer());
  }

  @Override
  public Object d() {
    return get();
  }
}
