package com.mirotec.fitnessbuilder;

import android.content.ContentResolver;

import com.mirotec.fitnessbuilder.task.ContentTask;

import org.greenrobot.eventbus.EventBus;

/**
 * Supplies a ContentTask. The resolver comes from resolverProvider, not directly from the module's
 * contentResolver().
 */
public final class ProviderFactory implements b.a.b_2 {
  private final AppModule module;

  private final javax.a.a_2<ContentResolver> resolverProvider;

  private final javax.a.a_2<EventBus> busProvider;

  public ProviderFactory(
      AppModule module,
      javax.a.a_2<ContentResolver> resolverProvider,
      javax.a.a_2<EventBus> busProvider) {
    this.module = module;
    this.resolverProvider = resolverProvider;
    this.busProvider = busProvider;
  }

  public ContentTask get() {
    // The resolver is fetched before the bus on every call, because arguments are evaluated left
    // to right.
    return proxyContentTask(module, resolverProvider.d(), busProvider.d());
  }

  public static ProviderFactory create(
      AppModule module,
      javax.a.a_2<ContentResolver> resolverProvider,
      javax.a.a_2<EventBus> busProvider) {
    return new ProviderFactory(module, resolverProvider, busProvider);
  }

  /**
   * Proxies {@link AppModule#contentTask(ContentResolver, EventBus)}.
   */
  public static ContentTask proxyContentTask(
      AppModule instance, ContentResolver contentProviderClient, EventBus eventBus) {
    return b.a.e_2.b(instance.contentTask(contentProviderClient, eventBus));
  }

  @Override
  public Object d() {
    return get();
  }
}
