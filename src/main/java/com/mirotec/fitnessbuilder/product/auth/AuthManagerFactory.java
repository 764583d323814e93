/*
 * Builds AuthManager instances for Dagger: each get() call pulls the current value from all five
 * providers and passes them to the AuthManager constructor, so this factory caches no instance.
 * The static create() builds the factory itself, and newAuthManager() constructs an AuthManager
 * directly from already-resolved dependencies.
 */
package com.mirotec.fitnessbuilder.product.auth;

import com.google.gson.Gson;
import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.api.AnonymousApi;
import com.mirotec.fitnessbuilder.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class AuthManagerFactory implements Factory {
  private final Provider<App> appProvider;

  private final Provider<UserPreferences> userStoreProvider;

  private final Provider<EventBus> eventBusProvider;

  private final Provider<AnonymousApi> apiProvider;

  private final Provider<Gson> gsonProvider;

  public AuthManagerFactory(
      Provider<App> appProvider,
      Provider<UserPreferences> userStoreProvider,
      Provider<EventBus> eventBusProvider,
      Provider<AnonymousApi> apiProvider,
      Provider<Gson> gsonProvider) {
    this.appProvider = appProvider;
    this.userStoreProvider = userStoreProvider;
    this.eventBusProvider = eventBusProvider;
    this.apiProvider = apiProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public AuthManager get() {
    // The providers are queried in constructor-parameter order; whether the same objects come back
    // each time depends on the providers passed in.
    return newAuthManager(
        appProvider.get(),
        userStoreProvider.get(),
        eventBusProvider.get(),
        apiProvider.get(),
        gsonProvider.get());
  }

  public static AuthManagerFactory create(
      Provider<App> appProvider,
      Provider<UserPreferences> userStoreProvider,
      Provider<EventBus> eventBusProvider,
      Provider<AnonymousApi> apiProvider,
      Provider<Gson> gsonProvider) {
    // Returns a new factory on each call and does not check the providers for null.
    return new AuthManagerFactory(
        appProvider, userStoreProvider, eventBusProvider, apiProvider, gsonProvider);
  }

  /**
   * Proxies {@link AuthManager#AuthManager(App,UserPreferences,EventBus,AnonymousApi,Gson)}.
   */
  public static AuthManager newAuthManager(
      App context,
      UserPreferences userStore,
      EventBus eventBus,
      AnonymousApi api,
      Gson gson) {
    return new AuthManager(context, userStore, eventBus, api, gson);
  }
}
