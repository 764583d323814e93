package com.mirotec.fitnessbuilder.api;

import b.a.b_2;
import b.a.e_2;

/**
 * Each get returns a new FileLogInterceptor from the module. Nothing is cached here.
 */
public final class FileLogInterceptorFactory implements b_2 {
  private final ApiModule module;

  public FileLogInterceptorFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public Object d() {
    return get();
  }

  public FileLogInterceptor get() {
    return provideFileLogInterceptor(module);
  }

  public static FileLogInterceptorFactory create(ApiModule module) {
    return new FileLogInterceptorFactory(module);
  }

  public static FileLogInterceptor provideFileLogInterceptor(ApiModule instance) {
    return e_2.b(instance.createFileLogInterceptor());
  }
}
