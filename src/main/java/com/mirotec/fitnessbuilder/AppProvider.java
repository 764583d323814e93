/*
 * Dagger Factory that returns the App held by AppModule. get() delegates to proxyApp, and Dagger's
 * checkNotNullFromProvides throws a NullPointerException if the module returns null.
 */
package com.mirotec.fitnessbuilder;

public final class AppProvider implements dagger.internal.Factory {
  private final AppModule module;

  public AppProvider(AppModule module) {
    this.module = module;
  }

  public App get() {
    return proxyApp(module);
  }

  public static AppProvider create(AppModule module) {
    return new AppProvider(module);
  }

  /**
   * Proxies {@link AppModule#app()}.
   */
  public static App proxyApp(AppModule instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.app());
  }
}
