/*
 * Dagger Factory for the ContentResolver. get() does not create a resolver: it returns the App's
 * own one through AppModule.contentResolver(), and Dagger's null check throws if that is null.
 */
package com.mirotec.fitnessbuilder;

import android.content.ContentResolver;

public final class ResolverProvider implements dagger.internal.Factory {
  private final AppModule module;

  public ResolverProvider(AppModule module) {
    this.module = module;
  }

  public ContentResolver get() {
    return proxyContentResolver(module);
  }

  public static ResolverProvider create(AppModule module) {
    return new ResolverProvider(module);
  }

  /**
   * Proxies {@link AppModule#contentResolver()}.
   */
  public static ContentResolver proxyContentResolver(AppModule instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.contentResolver());
  }
}
