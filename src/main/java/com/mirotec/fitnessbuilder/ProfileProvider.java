package com.mirotec.fitnessbuilder;

/**
 * Supplies an ImageUrlStore. The module creates a new store on each get().
 */
public final class ProfileProvider implements b.a.b_2 {
  private final AppModule module;

  public ProfileProvider(AppModule module) {
    this.module = module;
  }

  public ImageUrlStore get() {
    return proxyImageUrlStore(module);
  }

  public static ProfileProvider create(AppModule module) {
    return new ProfileProvider(module);
  }

  /**
   * Proxies {@link AppModule#imageUrlStore()}.
   */
  public static ImageUrlStore proxyImageUrlStore(AppModule instance) {
    return b.a.e_2.b(instance.imageUrlStore());
  }

  @Override
  public Object d() {
    return get();
  }
}
