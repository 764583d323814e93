/*
 * Dagger Factory that hands out the EventAlarmScheduler built by AppModule. Both get() and the
 * static proxyEventAlarmScheduler go through Dagger's null check, so a null from the module shows
 * up as a NullPointerException at injection time.
 */
package com.mirotec.fitnessbuilder;

import com.mirotec.fitnessbuilder.util.EventAlarmScheduler;

public final class HelperProvider implements dagger.internal.Factory {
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
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.eventAlarmScheduler());
  }
}
