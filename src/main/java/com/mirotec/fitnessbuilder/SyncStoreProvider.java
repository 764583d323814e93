/*
 * Dagger Factory for NotificationHelper, the end of the chain in which UserPreferences feeds
 * UserProfile and UserProfile feeds ColorTheme. Each get() fetches a ColorTheme from themeProvider
 * and passes it to AppModule.notificationHelper, which builds a new helper with the App.
 */
package com.mirotec.fitnessbuilder;

import com.mirotec.fitnessbuilder.util.ColorTheme;
import com.mirotec.fitnessbuilder.util.NotificationHelper;

public final class SyncStoreProvider implements dagger.internal.Factory {
  private final AppModule module;

  private final javax.inject.Provider<ColorTheme> themeProvider;

  public SyncStoreProvider(AppModule module, javax.inject.Provider<ColorTheme> themeProvider) {
    this.module = module;
    this.themeProvider = themeProvider;
  }

  public NotificationHelper get() {
    return proxyNotificationHelper(module, themeProvider.get());
  }

  public static SyncStoreProvider create(
      AppModule module, javax.inject.Provider<ColorTheme> themeProvider) {
    return new SyncStoreProvider(module, themeProvider);
  }

  /**
   * Proxies {@link AppModule#notificationHelper(ColorTheme)}.
   */
  public static NotificationHelper proxyNotificationHelper(
      AppModule instance, ColorTheme clientPalette) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.notificationHelper(clientPalette));
  }
}
