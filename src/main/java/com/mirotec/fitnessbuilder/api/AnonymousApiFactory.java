package com.mirotec.fitnessbuilder.api;

import b.a.b_2;
import b.a.e_2;

import com.google.gson.Gson;

import javax.a.a_2;

import okhttp3.OkHttpClient;

/**
 * Each get asks both providers again and builds a new Retrofit-backed AnonymousApi through the
 * module.
 */
public final class AnonymousApiFactory implements b_2 {
  private final ApiModule module;

  private final a_2<OkHttpClient> clientProvider;

  private final a_2<Gson> gsonProvider;

  public AnonymousApiFactory(ApiModule module, a_2<OkHttpClient> clientProvider,
      a_2<Gson> gsonProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Object d() {
    return get();
  }

  public AnonymousApi get() {
    return provideAnonymousApi(module, clientProvider.d(), gsonProvider.d());
  }

  public static AnonymousApiFactory create(ApiModule module,
      a_2<OkHttpClient> clientProvider, a_2<Gson> gsonProvider) {
    return new AnonymousApiFactory(module, clientProvider, gsonProvider);
  }

  /**
   * The result is whatever createAnonymousApi returns, passed through e_2.b.
   */
  public static AnonymousApi provideAnonymousApi(ApiModule instance, OkHttpClient client,
      Gson gson) {
    return e_2.b(instance.createAnonymousApi(client, gson));
  }
}
