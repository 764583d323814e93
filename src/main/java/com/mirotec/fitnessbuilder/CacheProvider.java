/*
 * Dagger Factory for the video HttpProxyCacheServer. Each get() calls AppModule.videoCache(),
 * which builds a fresh proxy server over the videos directory, and a null result raises a
 * NullPointerException.
 */
package com.mirotec.fitnessbuilder;

import com.danikula.videocache.HttpProxyCacheServer;

public final class CacheProvider implements dagger.internal.Factory {
  private final AppModule module;

  public CacheProvider(AppModule module) {
    this.module = module;
  }

  public HttpProxyCacheServer get() {
    return proxyVideoCache(module);
  }

  public static CacheProvider create(AppModule module) {
    return new CacheProvider(module);
  }

  /**
   * Proxies {@link AppModule#videoCache()}.
   */
  public static HttpProxyCacheServer proxyVideoCache(AppModule instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.videoCache());
  }
}
