package com.mirotec.fitnessbuilder;

import com.mirotec.fitnessbuilder.task.ToggleTask;

import org.greenrobot.eventbus.EventBus;

/**
 * Supplies a ToggleTask. The bus is fetched from busProvider on every get(), so each task receives
 * whatever bus that provider returns at that moment.
 */
public final class StorageProvider implements b.a.b_2 {
  private final AppModule module;

  private final javax.a.a_2<EventBus> busProvider;

  public StorageProvider(AppModule module, javax.a.a_2<EventBus> busProvider) {
    this.module = module;
    this.busProvider = busProvider;
  }

  public ToggleTask get() {
    return proxyToggleTask(module, busProvider.d());
  }

  public static StorageProvider create(AppModule module, javax.a.a_2<EventBus> busProvider) {
    return new StorageProvider(module, busProvider);
  }

  /**
   * Proxies {@link AppModule#toggleTask(EventBus)}.
   */
  public static ToggleTask proxyToggleTask(AppModule instance, EventBus eventBus) {
    // The module's result is passed through b.a.e_2.b before it is returned.
    return b.a.e_2.b(instance.toggleTask(eventBus));
  }

  @Override
  public Object d() {
    return get();
  }
}
