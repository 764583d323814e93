package com.mirotec.fitnessbuilder;

/**
 * Always supplies the same App instance the module was constructed with.
 */
public final class AppProvider implements b.a.b_2 {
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
    return b.a.e_2.b(instance.app());
  }

  @Override
  public Object d() {
    return get();
  }
}
