/*
 * Dagger Factory for ColorTheme. It keeps a Provider of UserProfile, fetches a profile on each
 * get(), and passes it with the App to AppModule.colorTheme, which returns a new theme. The static
 * proxyColorTheme does the same for a profile supplied by the caller.
 */
package com.mirotec.fitnessbuilder;

import com.mirotec.fitnessbuilder.util.ColorTheme;

public final class SyncProvider implements dagger.internal.Factory {
  private final AppModule module;

  private final javax.inject.Provider<UserProfile> profileProvider;

  public SyncProvider(AppModule module, javax.inject.Provider<UserProfile> profileProvider) {
    this.module = module;
    this.profileProvider = profileProvider;
  }

  public ColorTheme get() {
    return proxyColorTheme(module, profileProvider.get());
  }

  public static SyncProvider create(AppModule module, javax.inject.Provider<UserProfile> profileProvider) {
    return new SyncProvider(module, profileProvider);
  }

  /**
   * Proxies {@link AppModule#colorTheme(UserProfile)}.
   */
  public static ColorTheme proxyColorTheme(AppModule instance, UserProfile userProfile) {
    // The module's result is passed through dagger.internal.Preconditions.checkNotNullFromProvides before it is returned.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.colorTheme(userProfile));
  }
}
