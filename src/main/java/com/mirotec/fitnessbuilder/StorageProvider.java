/*
 * Dagger Factory for ToggleTask. It keeps a Provider of EventBus, and on each get() it fetches a
 * bus and passes it to AppModule.toggleTask, which builds a new task around that bus.
 */
package com.mirotec.fitnessbuilder;

import com.mirotec.fitnessbuilder.task.ToggleTask;

import org.greenrobot.eventbus.EventBus;

public final class StorageProvider implements dagger.internal.Factory {
  private final AppModule module;

  private final javax.inject.Provider<EventBus> busProvider;

  public StorageProvider(AppModule module, javax.inject.Provider<EventBus> busProvider) {
    this.module = module;
    this.busProvider = busProvider;
  }

  public ToggleTask get() {
    // If busProvider is a BusProvider, each call gets a newly built bus. The task then shares
    // events with other components only when they were given that same bus.
    return proxyToggleTask(module, busProvider.get());
  }

  public static StorageProvider create(AppModule module, javax.inject.Provider<EventBus> busProvider) {
    return new StorageProvider(module, busProvider);
  }

  /**
   * Proxies {@link AppModule#toggleTask(EventBus)}.
   */
  public static ToggleTask proxyToggleTask(AppModule instance, EventBus eventBus) {
    // The module's result is passed through dagger.internal.Preconditions.checkNotNullFromProvides before it is returned.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.toggleTask(eventBus));
  }
}
