/*
 * Dagger Factory that asks AppModule for a RepTimerScheduler on every get(), so each call yields a
 * newly built scheduler. The static proxyRepTimerScheduler reaches the same module method with the
 * same null check.
 */
package com.mirotec.fitnessbuilder;

import com.mirotec.fitnessbuilder.util.RepTimerScheduler;

public final class BackupProvider implements dagger.internal.Factory {
  private final AppModule module;

  public BackupProvider(AppModule module) {
    this.module = module;
  }

  public RepTimerScheduler get() {
    return proxyRepTimerScheduler(module);
  }

  public static BackupProvider create(AppModule module) {
    return new BackupProvider(module);
  }

  /**
   * Proxies {@link AppModule#repTimerScheduler()}.
   */
  public static RepTimerScheduler proxyRepTimerScheduler(AppModule instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.repTimerScheduler());
  }
}
