package com.mirotec.fitnessbuilder;

import org.greenrobot.eventbus.EventBus;

/**
 * Supplies an EventBus. Each get() builds a new bus, so subscribers on one bus never see posts
 * made on another.
 */
public final class BusProvider implements b.a.b_2 {
  private final AppModule module;

  public BusProvider(AppModule module) {
    this.module = module;
  }

  public EventBus get() {
    return proxyEventBus(module);
  }

  public static BusProvider create(AppModule module) {
    return new BusProvider(module);
  }

  /**
   * Proxies {@link AppModule#eventBus()}.
   */
  public static EventBus proxyEventBus(AppModule instance) {
    return b.a.e_2.b(instance.eventBus());
  }

  @Override
  public Object d() {
    return get();
  }
}
