/*
 * Sends each accepted URI at once to the provider's notifyUri; DBProvider uses it when the current
 * thread has no pending batch URI set.
 */
package com.mirotec.fitnessbuilder.db;

import android.net.Uri;

import com.mirotec.fitnessbuilder.callback.Consumer;

final class ProviderNotifier implements Consumer {

  private final DBProvider provider;

  private ProviderNotifier(DBProvider provider) {
    this.provider = provider;
  }

  public static Consumer of(DBProvider provider) {
    return new ProviderNotifier(provider);
  }

  @Override public void accept(Object t) {
    provider.notifyUri((Uri)t);
  }
}
