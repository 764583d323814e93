package com.mirotec.fitnessbuilder.api;

import b.a.b_2;
import b.a.e_2;

import javax.a.a_2;

import okhttp3.OkHttpClient;

/**
 * Supplies the client from createPlainClient. A new interceptor is pulled from the provider on
 * every get.
 */
public final class LoggingClientFactory implements b_2 {
  private final ApiModule module;

  private final a_2<LoggingInterceptor> interceptorProvider;

  public LoggingClientFactory(ApiModule module,
      a_2<LoggingInterceptor> interceptorProvider) {
    this.module = module;
    this.interceptorProvider = interceptorProvider;
  }

  @Override
  public Object d() {
    return get();
  }

  public OkHttpClient get() {
    return provideClient(module, interceptorProvider.d());
  }

  public static LoggingClientFactory create(ApiModule module,
      a_2<LoggingInterceptor> interceptorProvider) {
    return new LoggingClientFactory(module, interceptorProvider);
  }

  /**
   * Static, so the module call needs no factory instance. The result goes through e_2.b before
   * returning.
   */
  public static OkHttpClient provideClient(ApiModule instance,
      LoggingInterceptor interceptor) {
    return e_2.b(instance.createPlainClient(interceptor));
  }
}
