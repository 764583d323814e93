/*
 * Dagger Factory for AnalyticsTracker. get() and the static proxyAnalyticsTracker both call
 * AppModule.analyticsTracker(), which constructs a new tracker for the App on each call. Both
 * reject a null result.
 */
package com.mirotec.fitnessbuilder;

import com.mirotec.fitnessbuilder.analytics.AnalyticsTracker;

public final class NetworkProvider implements dagger.internal.Factory {
  private final AppModule module;

  public NetworkProvider(AppModule module) {
    this.module = module;
  }

  public AnalyticsTracker get() {
    return proxyAnalyticsTracker(module);
  }

  public static NetworkProvider create(AppModule module) {
    return new NetworkProvider(module);
  }

  /**
   * Proxies {@link AppModule#analyticsTracker()}.
   */
  public static AnalyticsTracker proxyAnalyticsTracker(AppModule instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.analyticsTracker());
  }
}
