/*
 * Dagger Factory for UserProfile. It keeps a Provider of UserPreferences, and on each get() it
 * fetches preferences and passes them to AppModule.userProfile. That builds a new profile, which
 * loads the stored user, filter gender, subscription and prices from those preferences.
 */
package com.mirotec.fitnessbuilder;

public final class ProfileFactory implements dagger.internal.Factory {
  private final AppModule module;

  private final javax.inject.Provider<UserPreferences> prefsProvider;

  public ProfileFactory(AppModule module, javax.inject.Provider<UserPreferences> prefsProvider) {
    this.module = module;
    this.prefsProvider = prefsProvider;
  }

  public UserProfile get() {
    return proxyUserProfile(module, prefsProvider.get());
  }

  public static ProfileFactory create(AppModule module, javax.inject.Provider<UserPreferences> prefsProvider) {
    return new ProfileFactory(module, prefsProvider);
  }

  /**
   * Proxies {@link AppModule#userProfile(UserPreferences)}.
   */
  public static UserProfile proxyUserProfile(AppModule instance, UserPreferences preferences) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.userProfile(preferences));
  }
}
