package com.mirotec.fitnessbuilder;

import com.mirotec.fitnessbuilder.util.ImageLoader;
import com.mirotec.fitnessbuilder.util.ProfileImageUrls;

import org.greenrobot.eventbus.EventBus;

/**
 * Supplies an ImageLoader. All three dependencies are fetched again on each get().
 */
public final class LoaderProvider implements b.a.b_2 {
  private final AppModule module;

  private final javax.a.a_2<ProfileImageUrls> urlsProvider;

  private final javax.a.a_2<ImageUrlStore> storeProvider;

  private final javax.a.a_2<EventBus> busProvider;

  public LoaderProvider(
      AppModule module,
      javax.a.a_2<ProfileImageUrls> urlsProvider,
      javax.a.a_2<ImageUrlStore> storeProvider,
      javax.a.a_2<EventBus> busProvider) {
    this.module = module;
    this.urlsProvider = urlsProvider;
    this.storeProvider = storeProvider;
    this.busProvider = busProvider;
  }

  public ImageLoader get() {
    // Java evaluates arguments left to right, so the providers are called in this order every
    // time: urls, then store, then bus. Any side effects in those providers happen in that
    // sequence.
    return proxyImageLoader(
        module, urlsProvider.d(), storeProvider.d(), busProvider.d());
  }

  public static LoaderProvider create(
      AppModule module,
      javax.a.a_2<ProfileImageUrls> urlsProvider,
      javax.a.a_2<ImageUrlStore> storeProvider,
      javax.a.a_2<EventBus> busProvider) {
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
    return b.a.e_2.b(instance.imageLoader(profileImageUrls, imageUrlStore, eventBus));
  }

  @Override
  public Object d() {
    return get();
  }
}
