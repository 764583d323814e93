/*
 * Dagger-style provider of AnonymousApi. get pulls an OkHttpClient and a Gson from its providers
 * and hands them to ApiModule.createAnonymousApi, which builds a fresh Retrofit instance on every
 * call. provideAnonymousApi is the static path to the same result and needs no factory object.
 */
package com.mirotec.fitnessbuilder.api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.google.gson.Gson;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class AnonymousApiFactory implements Factory {
  private final ApiModule module;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Gson> gsonProvider;

  public AnonymousApiFactory(ApiModule module, Provider<OkHttpClient> clientProvider,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.gsonProvider = gsonProvider;
  }

  /**
   * Nothing is cached, so every call reads both providers again and returns a new service.
   */
  public AnonymousApi get() {
    return provideAnonymousApi(module, clientProvider.get(), gsonProvider.get());
  }

  public static AnonymousApiFactory create(ApiModule module,
      Provider<OkHttpClient> clientProvider, Provider<Gson> gsonProvider) {
    return new AnonymousApiFactory(module, clientProvider, gsonProvider);
  }

  /**
   * The result is whatever createAnonymousApi returns, passed through Preconditions.checkNotNullFromProvides.
   */
  public static AnonymousApi provideAnonymousApi(ApiModule instance, OkHttpClient client,
      Gson gson) {
    return Preconditions.checkNotNullFromProvides(instance.createAnonymousApi(client, gson));
  }
}
