/*
 * Dagger-style provider of the OkHttpClient built by ApiModule.createAuthClient, which installs
 * the AuthTokenInterceptor and sets 30-second connect and read timeouts. get reads all three
 * interceptor providers on every call and returns a new client each time. Because each client is
 * built separately, none of them shares a connection pool with another.
 */
package com.mirotec.fitnessbuilder.api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class AuthClientFactory implements Factory {
  private final ApiModule module;

  private final Provider<AuthTokenInterceptor> tokenInterceptorProvider;

  private final Provider<LoggingInterceptor> loggingInterceptorProvider;

  private final Provider<FileLogInterceptor> fileLogInterceptorProvider;

  public AuthClientFactory(ApiModule module,
      Provider<AuthTokenInterceptor> tokenInterceptorProvider,
      Provider<LoggingInterceptor> loggingInterceptorProvider,
      Provider<FileLogInterceptor> fileLogInterceptorProvider) {
    this.module = module;
    this.tokenInterceptorProvider = tokenInterceptorProvider;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.fileLogInterceptorProvider = fileLogInterceptorProvider;
  }

  /**
   * All three providers must resolve, since each one is read before the client is built.
   */
  public OkHttpClient get() {
    return provideAuthClient(module, tokenInterceptorProvider.get(),
        loggingInterceptorProvider.get(), fileLogInterceptorProvider.get());
  }

  public static AuthClientFactory create(ApiModule module,
      Provider<AuthTokenInterceptor> tokenInterceptorProvider,
      Provider<LoggingInterceptor> loggingInterceptorProvider,
      Provider<FileLogInterceptor> fileLogInterceptorProvider) {
    return new AuthClientFactory(module, tokenInterceptorProvider, loggingInterceptorProvider,
        fileLogInterceptorProvider);
  }

  /**
   * Static path to the same client for callers without a factory instance. If the module returns
   * null, this throws instead of returning it.
   */
  public static OkHttpClient provideAuthClient(ApiModule instance,
      AuthTokenInterceptor tokenInterceptor, LoggingInterceptor loggingInterceptor,
      FileLogInterceptor fileLogInterceptor) {
    return Preconditions.checkNotNullFromProvides(instance.createAuthClient(tokenInterceptor, loggingInterceptor, fileLogInterceptor));
  }
}
