/*
 * Dagger factory that supplies PackageHelper instances. get takes an App from the injected
 * provider and passes it, with the stored AppModule, to the static provideCache. That method calls
 * the module's provideCache and sends the result through Dagger's null check for provides methods.
 * create is a static shortcut to the constructor.
 */
package com.mirotec.fitnessbuilder.util;

import com.mirotec.fitnessbuilder.App;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppProviderFactory implements Factory<PackageHelper> {
  private final AppModule module;

  private final Provider<App> appProvider;

  public AppProviderFactory(AppModule module, Provider<App> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  @Override
  public PackageHelper get() {
    // The App provider is queried on every get call, and this factory keeps no PackageHelper of
    // its own.
    return provideCache(module, appProvider.get());
  }

  public static AppProviderFactory create(AppModule module, Provider<App> appProvider) {
    return new AppProviderFactory(module, appProvider);
  }

  public static PackageHelper provideCache(AppModule instance, App app) {
    return Preconditions.checkNotNullFromProvides(instance.provideCache(app));
  }
}
