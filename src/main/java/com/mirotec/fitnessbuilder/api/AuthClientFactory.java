package com.mirotec.fitnessbuilder.api;

import b.a.b_2;
import b.a.e_2;

import javax.a.a_2;

import okhttp3.OkHttpClient;

/**
 * Supplies the authenticated client. All three providers are resolved on each get, in token,
 * logging, file-log order, before the module is called.
 */
public final class AuthClientFactory implements b_2 {
  private final ApiModule module;

  private final a_2<AuthTokenInterceptor> tokenInterceptorProvider;

  private final a_2<LoggingInterceptor> loggingInterceptorProvider;

  private final a_2<FileLogInterceptor> fileLogInterceptorProvider;

  public AuthClientFactory(ApiModule module,
      a_2<AuthTokenInterceptor> tokenInterceptorProvider,
      a_2<LoggingInterceptor> loggingInterceptorProvider,
      a_2<FileLogInterceptor> fileLogInterceptorProvider) {
    this.module = module;
    this.tokenInterceptorProvider = tokenInterceptorProvider;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.fileLogInterceptorProvider = fileLogInterceptorProvider;
  }

  @Override
  public Object d() {
    return get();
  }

  public OkHttpClient get() {
    return provideAuthClient(module, tokenInterceptorProvider.d(),
        loggingInterceptorProvider.d(), fileLogInterceptorProvider.d());
  }

  public static AuthClientFactory create(ApiModule module,
      a_2<AuthTokenInterceptor> tokenInterceptorProvider,
      a_2<LoggingInterceptor> loggingInterceptorProvider,
      a_2<FileLogInterceptor> fileLogInterceptorProvider) {
    return new AuthClientFactory(module, tokenInterceptorProvider, loggingInterceptorProvider,
        fileLogInterceptorProvider);
  }

  /**
   * Static entry point. Argument order must match createAuthClient: token, logging, file log.
   */
  public static OkHttpClient provideAuthClient(ApiModule instance,
      AuthTokenInterceptor tokenInterceptor, LoggingInterceptor loggingInterceptor,
      FileLogInterceptor fileLogInterceptor) {
    return e_2.b(instance.createAuthClient(tokenInterceptor, loggingInterceptor, fileLogInterceptor));
  }
}
