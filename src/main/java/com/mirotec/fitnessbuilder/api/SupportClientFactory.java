package com.mirotec.fitnessbuilder.api;

import b.a.b_2;
import b.a.e_2;

import com.google.gson.Gson;
import com.mirotec.fitnessbuilder.afasdk.SupportClient;

import javax.a.a_2;

import okhttp3.OkHttpClient;

/**
 * Builds SupportClient on its own base URL through createSupportClient. Client and Gson come fresh
 * from the providers on each get.
 */
public final class SupportClientFactory implements b_2 {
  private final ApiModule module;

  private final a_2<OkHttpClient> clientProvider;

  private final a_2<Gson> gsonProvider;

  public SupportClientFactory(ApiModule module, a_2<OkHttpClient> clientProvider,
      a_2<Gson> gsonProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Object d() {
    return get();
  }

  public SupportClient get() {
    return provideSupportClient(module, clientProvider.d(), gsonProvider.d());
  }

  public static SupportClientFactory create(ApiModule module,
      a_2<OkHttpClient> clientProvider, a_2<Gson> gsonProvider) {
    return new SupportClientFactory(module, clientProvider, gsonProvider);
  }

  public static SupportClient provideSupportClient(ApiModule instance, OkHttpClient client,
      Gson gson) {
    return e_2.b(instance.createSupportClient(client, gson));
  }
}
