package com.mirotec.fitnessbuilder;

/**
 * Each get() creates a new UserProfile, which reads and caches its fields in its constructor. A
 * change written through one profile is not seen in another profile's cached fields.
 */
public final class ProfileFactory implements b.a.b_2 {
  private final AppModule module;

  private final javax.a.a_2<UserPreferences> prefsProvider;

  public ProfileFactory(AppModule module, javax.a.a_2<UserPreferences> prefsProvider) {
    this.module = module;
    this.prefsProvider = prefsProvider;
  }

  public UserProfile get() {
    return proxyUserProfile(module, prefsProvider.d());
  }

  public static ProfileFactory create(AppModule module, javax.a.a_2<UserPreferences> prefsProvider) {
    return new ProfileFactory(module, prefsProvider);
  }

  /**
   * Proxies {@link AppModule#userProfile(UserPreferences)}.
   */
  public static UserProfile proxyUserProfile(AppModule instance, UserPreferences preferences) {
    return b.a.e_2.b(instance.userProfile(preferences));
  }

  @Override
  public Object d() {
    return get();
  }
}
