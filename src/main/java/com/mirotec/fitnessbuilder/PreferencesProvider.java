/*
 * Dagger Factory for UserPreferences, the store that UserProfile reads and writes. Each get()
 * calls AppModule.userPreferences(), which creates a new instance over the App, and the result is
 * null-checked.
 */
package com.mirotec.fitnessbuilder;

public final class PreferencesProvider implements dagger.internal.Factory {
  private final AppModule module;

  public PreferencesProvider(AppModule module) {
    this.module = module;
  }

  public UserPreferences get() {
    return proxyUserPreferences(module);
  }

  public static PreferencesProvider create(AppModule module) {
    return new PreferencesProvider(module);
  }

  /**
   * Proxies {@link AppModule#userPreferences()}.
   */
  public static UserPreferences proxyUserPreferences(AppModule instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.userPreferences());
  }
}
