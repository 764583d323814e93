package com.mirotec.fitnessbuilder.api;

import b.a.b_2;
import b.a.e_2;

/**
 * Each get returns a new LoggingInterceptor from the module. Nothing is cached here.
 */
public final class LoggingInterceptorFactory implements b_2 {
  private final ApiModule module;

  public LoggingInterceptorFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public Object d() {
    return get();
  }

  public LoggingInterceptor get() {
    return provideLoggingInterceptor(module);
  }

  public static LoggingInterceptorFactory create(ApiModule module) {
    return new LoggingInterceptorFactory(module);
  }

  public static LoggingInterceptor provideLoggingInterceptor(ApiModule instance) {
    return e_2.b(instance.createLoggingInterceptor());
  }
}
