package com.mirotec.fitnessbuilder.api;

import b.a.b_2;
import b.a.e_2;

import com.mirotec.fitnessbuilder.UserProfile;

import javax.a.a_2;

/**
 * contextProvider supplies the UserProfile. Each get builds a new AuthTokenInterceptor around
 * whatever profile it returns at that moment.
 */
public final class TokenInterceptorFactory implements b_2 {
  private final ApiModule module;

  private final a_2<UserProfile> contextProvider;

  public TokenInterceptorFactory(ApiModule module, a_2<UserProfile> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Object d() {
    return get();
  }

  public AuthTokenInterceptor get() {
    return provideTokenInterceptor(module, contextProvider.d());
  }

  public static TokenInterceptorFactory create(ApiModule module,
      a_2<UserProfile> contextProvider) {
    return new TokenInterceptorFactory(module, contextProvider);
  }

  public static AuthTokenInterceptor provideTokenInterceptor(ApiModule instance,
      UserProfile userProfile) {
    return e_2.b(instance.createTokenInterceptor(userProfile));
  }
}
