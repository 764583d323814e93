package com.mirotec.fitnessbuilder;

import com.mirotec.fitnessbuilder.util.ColorTheme;

/**
 * Supplies a ColorTheme built around whichever UserProfile profileProvider yields. That profile is
 * requested again on every get().
 */
public final class SyncProvider implements b.a.b_2 {
  private final AppModule module;

  private final javax.a.a_2<UserProfile> profileProvider;

  public SyncProvider(AppModule module, javax.a.a_2<UserProfile> profileProvider) {
    this.module = module;
    this.profileProvider = profileProvider;
  }

  public ColorTheme get() {
    return proxyColorTheme(module, profileProvider.d());
  }

  public static SyncProvider create(AppModule module, javax.a.a_2<UserProfile> profileProvider) {
    return new SyncProvider(module, profileProvider);
  }

  /**
   * Proxies {@link AppModule#colorTheme(UserProfile)}.
   */
  public static ColorTheme proxyColorTheme(AppModule instance, UserProfile userProfile) {
    // The module's result is passed through b.a.e_2.b before it is returned.
    return b.a.e_2.b(instance.colorTheme(userProfile));
  }

  @Override
  public Object d() {
    return get();
  }
}
