/*
 * Dagger Factory for ImageLoader, which depends on three other objects. It holds one Provider for
 * each of them, asks them for values on every get(), and passes those values to
 * AppModule.imageLoader. Dagger null-checks the loader that comes back.
 */
package com.mirotec.fitnessbuilder;

import com.mirotec.fitnessbuilder.util.ImageLoader;
import com.mirotec.fitnessbuilder.util.ProfileImageUrls;

import org.greenrobot.eventbus.EventBus;

public final class LoaderProvider implements dagger.internal.Factory {
  private final AppModule module;

  private final javax.inject.Provider<ProfileImageUrls> urlsProvider;

  private final javax.inject.Provider<ImageUrlStore> storeProvider;

  private final javax.inject.Provider<EventBus> busProvider;

  public LoaderProvider(
      AppModule module,
      javax.inject.Provider<ProfileImageUrls> urlsProvider,
      javax.inject.Provider<ImageUrlStore> storeProvider,
      javax.inject.Provider<EventBus> busProvider) {
    this.module = module;
    this.urlsProvider = urlsProvider;
    this.storeProvider = storeProvider;
    this.busProvider = busProvider;
  }

  public ImageLoader get() {
    // The dependencies are fetched on each call rather than at construction, so the providers
    // passed to create are only invoked when an ImageLoader is requested. They are called in the
    // order URLs, store, bus, which is the argument order of AppModule.imageLoader.
    return proxyImageLoader(
        module, urlsProvider.get(), storeProvider.get(), busProvider.get());
  }

  public static LoaderProvider create(
      AppModule module,
      javax.inject.Provider<ProfileImageUrls> urlsProvider,
      javax.inject.Provider<ImageUrlStore> storeProvider,
      javax.inject.Provider<EventBus> busProvider) {
    return new LoaderProvider(module, urlsProvider, storeProvider, busProvider);
  }

  /**
   * Proxies {@link AppModule#imageLoader(ProfileImageUrls, ImageUrlStore, EventBus)}.
   */
  public static ImageLoader proxyImageLoader(
      AppModule instance,
      ProfileImageUrls profileImageUrls,
      ImageUrlStore imageUrlStore,
      EventBus eventBus) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.imageLoader(profileImageUrls, imageUrlStore, eventBus));
  }
}
