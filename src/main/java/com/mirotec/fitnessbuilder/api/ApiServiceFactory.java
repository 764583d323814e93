package com.mirotec.fitnessbuilder.api;

import b.a.b_2;
import b.a.e_2;

import com.google.gson.Gson;

import javax.a.a_2;

import okhttp3.OkHttpClient;

/**
 * Builds Api through createApi, which delegates to ApiFactory.buildApi. A new Retrofit instance is
 * created per get.
 */
public final class ApiServiceFactory implements b_2 {
  private final ApiModule module;

  private final a_2<OkHttpClient> clientProvider;

  private final a_2<Gson> gsonProvider;

  public ApiServiceFactory(ApiModule module, a_2<OkHttpClient> clientProvider,
      a_2<Gson> gsonProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Object d() {
    return get();
  }

  public Api get() {
    return provideApi(module, clientProvider.d(), gsonProvider.d());
  }

  public static ApiServiceFactory create(ApiModule module,
      a_2<OkHttpClient> clientProvider, a_2<Gson> gsonProvider) {
    return new ApiServiceFactory(module, clientProvider, gsonProvider);
  }

  /**
   * Static entry point. The module result goes through e_2.b.
   */
  public static Api provideApi(ApiModule instance, OkHttpClient client, Gson gson) {
    return e_2.b(instance.createApi(client, gson));
  }
}
