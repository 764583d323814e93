/*
 * Dagger-style provider of the OkHttpClient from ApiModule.createLoggingClient, which sets
 * 30-second connect and read timeouts. get reads both the LoggingInterceptor and
 * FileLogInterceptor providers, so both must resolve, and it builds a new client on every call.
 */
package com.mirotec.fitnessbuilder.api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class FileLoggingClientFactory implements Factory {
  private final ApiModule module;

  private final Provider<LoggingInterceptor> loggingInterceptorProvider;

  private final Provider<FileLogInterceptor> fileLogInterceptorProvider;

  public FileLoggingClientFactory(ApiModule module,
      Provider<LoggingInterceptor> loggingInterceptorProvider,
      Provider<FileLogInterceptor> fileLogInterceptorProvider) {
    this.module = module;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.fileLogInterceptorProvider = fileLogInterceptorProvider;
  }

  public OkHttpClient get() {
    return provideClient(module, loggingInterceptorProvider.get(),
        fileLogInterceptorProvider.get());
  }

  public static FileLoggingClientFactory create(ApiModule module,
      Provider<LoggingInterceptor> loggingInterceptorProvider,
      Provider<FileLogInterceptor> fileLogInterceptorProvider) {
    return new FileLoggingClientFactory(module, loggingInterceptorProvider,
        fileLogInterceptorProvider);
  }

  /**
   * Static path for callers without a factory instance. Preconditions.checkNotNullFromProvides
   * throws if the module returns null, so null is never passed on.
   */
  public static OkHttpClient provideClient(ApiModule instance,
      LoggingInterceptor loggingInterceptor, FileLogInterceptor fileLogInterceptor) {
    return Preconditions.checkNotNullFromProvides(instance.createLoggingClient(loggingInterceptor, fileLogInterceptor));
  }
}
