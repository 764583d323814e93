/*
 * Dagger-style provider of AuthTokenInterceptor. get reads the UserProfile from contextProvider
 * and passes it to ApiModule.createTokenInterceptor, which wraps it in a new interceptor on every
 * call. That interceptor is the one ApiModule.createAuthClient installs in the authenticated
 * client.
 */
package com.mirotec.fitnessbuilder.api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.mirotec.fitnessbuilder.UserProfile;

import javax.inject.Provider;

public final class TokenInterceptorFactory implements Factory {
  private final ApiModule module;

  private final Provider<UserProfile> contextProvider;

  public TokenInterceptorFactory(ApiModule module, Provider<UserProfile> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public AuthTokenInterceptor get() {
    return provideTokenInterceptor(module, contextProvider.get());
  }

  public static TokenInterceptorFactory create(ApiModule module,
      Provider<UserProfile> contextProvider) {
    return new TokenInterceptorFactory(module, contextProvider);
  }

  public static AuthTokenInterceptor provideTokenInterceptor(ApiModule instance,
      UserProfile userProfile) {
    return Preconditions.checkNotNullFromProvides(instance.createTokenInterceptor(userProfile));
  }
}
