/*
 * Dagger-style provider of SupportClient. get reads a client and a Gson from its providers and
 * passes them to ApiModule.createSupportClient, which builds a new Retrofit each call on the
 * fitnessbuilder.support base URL.
 */
package com.mirotec.fitnessbuilder.api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.google.gson.Gson;
import com.mirotec.fitnessbuilder.afasdk.SupportClient;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class SupportClientFactory implements Factory {
  private final ApiModule module;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Gson> gsonProvider;

  public SupportClientFactory(ApiModule module, Provider<OkHttpClient> clientProvider,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.gsonProvider = gsonProvider;
  }

  public SupportClient get() {
    return provideSupportClient(module, clientProvider.get(), gsonProvider.get());
  }

  public static SupportClientFactory create(ApiModule module,
      Provider<OkHttpClient> clientProvider, Provider<Gson> gsonProvider) {
    return new SupportClientFactory(module, clientProvider, gsonProvider);
  }

  /**
   * Static path for callers without a factory instance; a null from the module throws here instead
   * of reaching the caller.
   */
  public static SupportClient provideSupportClient(ApiModule instance, OkHttpClient client,
      Gson gson) {
    return Preconditions.checkNotNullFromProvides(instance.createSupportClient(client, gson));
  }
}
