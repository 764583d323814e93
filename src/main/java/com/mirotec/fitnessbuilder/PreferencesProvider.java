package com.mirotec.fitnessbuilder;

/**
 * Supplies UserPreferences. The module creates a new UserPreferences object on each get().
 */
public final class PreferencesProvider implements b.a.b_2 {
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
    return b.a.e_2.b(instance.userPreferences());
  }

  @Override
  public Object d() {
    return get();
  }
}
