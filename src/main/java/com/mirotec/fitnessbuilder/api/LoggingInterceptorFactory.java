/*
 * Dagger-style provider of LoggingInterceptor. get calls ApiModule.createLoggingInterceptor, which
 * needs no inputs and returns a new interceptor on each call; a null result throws.
 */
package com.mirotec.fitnessbuilder.api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LoggingInterceptorFactory implements Factory {
  private final ApiModule module;

  public LoggingInterceptorFactory(ApiModule module) {
    this.module = module;
  }

  public LoggingInterceptor get() {
    return provideLoggingInterceptor(module);
  }

  public static LoggingInterceptorFactory create(ApiModule module) {
    return new LoggingInterceptorFactory(module);
  }

  public static LoggingInterceptor provideLoggingInterceptor(ApiModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.createLoggingInterceptor());
  }
}
