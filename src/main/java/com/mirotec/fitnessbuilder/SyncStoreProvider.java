package com.mirotec.fitnessbuilder;

import com.mirotec.fitnessbuilder.util.ColorTheme;
import com.mirotec.fitnessbuilder.util.NotificationHelper;

/**
 * Supplies a NotificationHelper built from themeProvider's ColorTheme. That theme in turn depends
 * on a UserProfile, and both are fetched again on every get().
 */
public final class SyncStoreProvider implements b.a.b_2 {
  private final AppModule module;

  private final javax.a.a_2<ColorTheme> themeProvider;

  public SyncStoreProvider(AppModule module, javax.a.a_2<ColorTheme> themeProvider) {
    this.module = module;
    this.themeProvider = themeProvider;
  }

  public NotificationHelper get() {
    return proxyNotificationHelper(module, themeProvider.d());
  }

  public static SyncStoreProvider create(
      AppModule module, javax.a.a_2<ColorTheme> themeProvider) {
    return new SyncStoreProvider(module, themeProvider);
  }

  /**
   * Proxies {@link AppModule#notificationHelper(ColorTheme)}.
   */
  public static NotificationHelper proxyNotificationHelper(
      AppModule instance, ColorTheme clientPalette) {
    return b.a.e_2.b(instance.notificationHelper(clientPalette));
  }

  @Override
  public Object d() {
    return get();
  }
}
