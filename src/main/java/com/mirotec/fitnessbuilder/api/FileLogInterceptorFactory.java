/*
 * Dagger-style provider of FileLogInterceptor. get reads the App from its provider and passes it
 * to ApiModule.createFileLogInterceptor, which uses it as the Context whose files directory
 * receives the log. A new interceptor is built on each call.
 */
package com.mirotec.fitnessbuilder.api;

import com.mirotec.fitnessbuilder.App;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FileLogInterceptorFactory implements Factory {
  private final ApiModule module;
  private final Provider<App> appProvider;

  public FileLogInterceptorFactory(ApiModule module, Provider<App> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  public FileLogInterceptor get() {
    return provideFileLogInterceptor(module, appProvider.get());
  }

  public static FileLogInterceptorFactory create(ApiModule module, Provider<App> appProvider) {
    return new FileLogInterceptorFactory(module, appProvider);
  }

  public static FileLogInterceptor provideFileLogInterceptor(ApiModule instance, App app) {
    return Preconditions.checkNotNullFromProvides(instance.createFileLogInterceptor(app));
  }
}
