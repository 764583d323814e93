/*
 * Dagger Factory for ImageUrlStore. get() calls AppModule.imageUrlStore(), which builds a new
 * store over the App each time, and a null result fails Dagger's check.
 */
package com.mirotec.fitnessbuilder;

public final class ProfileProvider implements dagger.internal.Factory {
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
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.imageUrlStore());
  }
}
