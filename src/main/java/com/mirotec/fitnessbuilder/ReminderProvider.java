/*
 * Dagger Factory for CalendarEventSync. Every get() calls AppModule.calendarEventSync(), which
 * constructs a new instance for the App, and checkNotNullFromProvides turns a null result into a
 * NullPointerException.
 */
package com.mirotec.fitnessbuilder;

import com.mirotec.fitnessbuilder.util.CalendarEventSync;

public final class ReminderProvider implements dagger.internal.Factory {
  private final AppModule module;

  public ReminderProvider(AppModule module) {
    this.module = module;
  }

  public CalendarEventSync get() {
    return proxyCalendarEventSync(module);
  }

  public static ReminderProvider create(AppModule module) {
    return new ReminderProvider(module);
  }

  /**
   * Proxies {@link AppModule#calendarEventSync()}.
   */
  public static CalendarEventSync proxyCalendarEventSync(AppModule instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.calendarEventSync());
  }
}
