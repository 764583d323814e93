package com.mirotec.fitnessbuilder.api;

import b.a.b_2;
import b.a.e_2;

import javax.a.a_2;

import okhttp3.OkHttpClient;

/**
 * Supplies the client from createLoggingClient, which sets TIMEOUT-second connect and read
 * timeouts.
 */
public final class FileLoggingClientFactory implements b_2 {
  private final ApiModule module;

  private final a_2<LoggingInterceptor> loggingInterceptorProvider;

  private final a_2<FileLogInterceptor> fileLogInterceptorProvider;

  public FileLoggingClientFactory(ApiModule module,
      a_2<LoggingInterceptor> loggingInterceptorProvider,
      a_2<FileLogInterceptor> fileLogInterceptorProvider) {
    this.module = module;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.fileLogInterceptorProvider = fileLogInterceptorProvider;
  }

  @Override
  public Object d() {
    return get();
  }

  /**
   * Both interceptor providers are resolved on every get, logging first, so both must be
   * resolvable for the client to be built.
   */
  public OkHttpClient get() {
    return provideClient(module, loggingInterceptorProvider.d(),
        fileLogInterceptorProvider.d());
  }

  public static FileLoggingClientFactory create(ApiModule module,
      a_2<LoggingInterceptor> loggingInterceptorProvider,
      a_2<FileLogInterceptor> fileLogInterceptorProvider) {
    return new FileLoggingClientFactory(module, loggingInterceptorProvider,
        fileLogInterceptorProvider);
  }

  public static OkHttpClient provideClient(ApiModule instance,
      LoggingInterceptor loggingInterceptor, FileLogInterceptor fileLogInterceptor) {
    return e_2.b(instance.createLoggingClient(loggingInterceptor, fileLogInterceptor));
  }
}
