/*
 * Dagger-style provider of Api. get reads a client and a Gson from its providers and passes them
 * to ApiModule.createApi, which defers to ApiFactory.buildApi. Nothing is cached: every get builds
 * a new Retrofit instance and reads the fitnessbuilder.backend system property again, so a change
 * to that property takes effect on the next call.
 */
package com.mirotec.fitnessbuilder.api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.google.gson.Gson;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ApiServiceFactory implements Factory {
  private final ApiModule module;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Gson> gsonProvider;

  public ApiServiceFactory(ApiModule module, Provider<OkHttpClient> clientProvider,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.gsonProvider = gsonProvider;
  }

  public Api get() {
    return provideApi(module, clientProvider.get(), gsonProvider.get());
  }

  public static ApiServiceFactory create(ApiModule module,
      Provider<OkHttpClient> clientProvider, Provider<Gson> gsonProvider) {
    return new ApiServiceFactory(module, clientProvider, gsonProvider);
  }

  /**
   * Static entry point. The module result goes through Preconditions.checkNotNullFromProvides.
   */
  public static Api provideApi(ApiModule instance, OkHttpClient client, Gson gson) {
    return Preconditions.checkNotNullFromProvides(instance.createApi(client, gson));
  }
}
