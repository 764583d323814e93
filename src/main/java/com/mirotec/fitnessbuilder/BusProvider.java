/*
 * Dagger Factory for the EventBus. Each get() calls AppModule.eventBus(), which builds a new bus
 * per call, and Dagger's checkNotNullFromProvides rejects a null result.
 */
package com.mirotec.fitnessbuilder;

import org.greenrobot.eventbus.EventBus;

public final class BusProvider implements dagger.internal.Factory {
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
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.eventBus());
  }
}
