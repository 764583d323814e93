/*
 * Dagger factory for Gson. get, getGson and the static provideGson all end in holder.getGson, so
 * each call returns a newly built Gson, and a null result fails at checkNotNullFromProvides.
 */
package com.mirotec.fitnessbuilder.adapter2;

import com.google.gson.Gson;

public final class GsonProvider implements dagger.internal.Factory<Gson> {
  private final GsonHolder holder;

  public GsonProvider(GsonHolder holder) {
    this.holder = holder;
  }

  public Gson getGson() {
    return provideGson(holder);
  }

  public static GsonProvider create(GsonHolder holder) {
    return new GsonProvider(holder);
  }

  public static Gson provideGson(GsonHolder holder) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(holder.getGson());
  }

  @Override
  public Gson get() {
    return  getGson();
  }
}
