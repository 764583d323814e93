/*
 * Writes the provider's injected settings and event bus fields directly, so they can be supplied
 * without the component injection that onCreate performs.
 */
package com.mirotec.fitnessbuilder.db;

import com.mirotec.fitnessbuilder.UserPreferences;

import org.greenrobot.eventbus.EventBus;

/** Dependency injector into {@link DBProvider} */
public final class DBProviderInjector {

  public static void setSettings(DBProvider provider, UserPreferences settings) {
    provider.settings = settings;
  }

  public static void setEventBus(DBProvider provider, EventBus eventBus) {
    provider.eventBus = eventBus;
  }

}
