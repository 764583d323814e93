/*
 * Dagger Factory for ContentTask. It holds Providers for the ContentResolver and the EventBus and
 * fetches both on each get(). It then passes them to AppModule.contentTask, which builds a new
 * task from them and the App, and Dagger's check rejects a null result.
 */
package com.mirotec.fitnessbuilder;

import android.content.ContentResolver;

import com.mirotec.fitnessbuilder.task.ContentTask;

import org.greenrobot.eventbus.EventBus;

public final class ProviderFactory implements dagger.internal.Factory {
  private final AppModule module;

  private final javax.inject.Provider<ContentResolver> resolverProvider;

  private final javax.inject.Provider<EventBus> busProvider;

  public ProviderFactory(
      AppModule module,
      javax.inject.Provider<ContentResolver> resolverProvider,
      javax.inject.Provider<EventBus> busProvider) {
    this.module = module;
    this.resolverProvider = resolverProvider;
    this.busProvider = busProvider;
  }

  public ContentTask get() {
    // The resolver is fetched before the bus, in contentTask's parameter order. If
    // resolverProvider is a ResolverProvider, the resolver is the App's own one from
    // getContentResolver().
    return proxyContentTask(module, resolverProvider.get(), busProvider.get());
  }

  public static ProviderFactory create(
      AppModule module,
      javax.inject.Provider<ContentResolver> resolverProvider,
      javax.inject.Provider<EventBus> busProvider) {
    return new ProviderFactory(module, resolverProvider, busProvider);
  }

  /**
   * Proxies {@link AppModule#contentTask(ContentResolver, EventBus)}.
   */
  public static ContentTask proxyContentTask(
      AppModule instance, ContentResolver contentProviderClient, EventBus eventBus) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.contentTask(contentProviderClient, eventBus));
  }
}
