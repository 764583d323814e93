package com.mirotec.fitnessbuilder.api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Each get returns a new FileLogInterceptor from the module. Nothing is cached here.
 */
public final class FileLogInterceptorFactory implements Factory {
  private final ApiModule module;

  public FileLogInterceptorFactory(ApiModule module) {
    this.module = module;
  }

  public FileLogInterceptor get() {
    return provideFileLogInterceptor(module);
  }

  public static FileLogInterceptorFactory create(ApiModule module) {
    return new FileLogInterceptorFactory(module);
  }

  public static FileLogInterceptor provideFileLogInterceptor(ApiModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.createFileLogInterceptor());
  }
}
