package com.mirotec.fitnessbuilder;

import com.mirotec.fitnessbuilder.util.EventAlarmScheduler;

/**
 * Supplies an EventAlarmScheduler. Each get() calls the module again, so nothing is cached at this
 * level.
 */
public final class HelperProvider implements b.a.b_2 {
  private final AppModule module;

  public HelperProvider(AppModule module) {
    this.module = module;
  }

  public EventAlarmScheduler get() {
    return proxyEventAlarmScheduler(module);
  }

  public static HelperProvider create(AppModule module) {
    return new HelperProvider(module);
  }

  /**
   * Proxies {@link AppModule#eventAlarmScheduler()}.
   */
  public static EventAlarmScheduler proxyEventAlarmScheduler(AppModule instance) {
    return b.a.e_2.b(instance.eventAlarmScheduler());
  }

  /**
   * d() returns whatever get() returns.
   */
  @Override
  public Object d() {
    return get();
  }
}
