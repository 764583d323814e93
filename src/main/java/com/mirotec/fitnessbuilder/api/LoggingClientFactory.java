/*
 * Dagger-style provider of the OkHttpClient from ApiModule.createPlainClient, which builds a
 * client with OkHttp's default settings. It therefore lacks the 30-second timeouts that the other
 * client builders in ApiModule set. get reads the LoggingInterceptor provider on each call and
 * returns a new client every time.
 */
package com.mirotec.fitnessbuilder.api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class LoggingClientFactory implements Factory {
  private final ApiModule module;

  private final Provider<LoggingInterceptor> interceptorProvider;

  public LoggingClientFactory(ApiModule module,
      Provider<LoggingInterceptor> interceptorProvider) {
    this.module = module;
    this.interceptorProvider = interceptorProvider;
  }

  public OkHttpClient get() {
    return provideClient(module, interceptorProvider.get());
  }

  public static LoggingClientFactory create(ApiModule module,
      Provider<LoggingInterceptor> interceptorProvider) {
    return new LoggingClientFactory(module, interceptorProvider);
  }

  /**
   * Static, so the module call needs no factory instance. The result goes through Preconditions.checkNotNullFromProvides before
   * returning.
   */
  public static OkHttpClient provideClient(ApiModule instance,
      LoggingInterceptor interceptor) {
    return Preconditions.checkNotNullFromProvides(instance.createPlainClient(interceptor));
  }
}
