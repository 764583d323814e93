/*
 * Supplies ApiCommands objects to Dagger's object graph; get and create give the same result.
 * newInstance makes a bare ApiCommands, then the six ApiMembersInjector setters fill it in turn,
 * each from its own provider. The providers are only stored when the factory is built and are
 * first asked for a value during create.
 */
package com.mirotec.fitnessbuilder.api;

import android.content.ContentResolver;

import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.UserPreferences;
import com.mirotec.fitnessbuilder.UserProfile;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

/**
 * Every get() builds a new ApiCommands and pulls each dependency from its provider. Nothing is
 * cached here.
 */
public final class ApiCommandsFactory implements Factory<ApiCommands> {
  /**
   * Held unresolved; each create asks every provider again, so the new instance gets whatever the
   * providers return for that call.
   */
  private final Provider<App> appProvider;
  private final Provider<EventBus> eventBusProvider;
  private final Provider<Api> apiProvider;
  private final Provider<UserPreferences> preferencesProvider;
  private final Provider<ContentResolver> contentResolverProvider;
  private final Provider<UserProfile> profileProvider;

  public ApiCommandsFactory(Provider<App> appProvider, Provider<EventBus> eventBusProvider,
      Provider<Api> apiProvider, Provider<UserPreferences> preferencesProvider,
      Provider<ContentResolver> contentResolverProvider, Provider<UserProfile> profileProvider) {
    this.appProvider = appProvider;
    this.eventBusProvider = eventBusProvider;
    this.apiProvider = apiProvider;
    this.preferencesProvider = preferencesProvider;
    this.contentResolverProvider = contentResolverProvider;
    this.profileProvider = profileProvider;
  }

  @Override
  public ApiCommands get() {
    return create();
  }

  /**
   * Fields are set after construction, so ApiCommands is unusable until all six setters have run.
   */
  public ApiCommands create() {
    ApiCommands instance = newInstance();
    ApiMembersInjector.setApp(instance, appProvider.get());
    ApiMembersInjector.setEventBus(instance, eventBusProvider.get());
    ApiMembersInjector.setApi(instance, apiProvider.get());
    ApiMembersInjector.setPreferences(instance, preferencesProvider.get());
    ApiMembersInjector.setContentResolver(instance, contentResolverProvider.get());
    // The UserProfile from profileProvider is what becomes the session.
    ApiMembersInjector.setSession(instance, profileProvider.get());
    return instance;
  }

  /**
   * Skips the injection that create does; a caller using it alone must set the dependencies
   * itself.
   */
  public static ApiCommands newInstance() {
    return new ApiCommands();
  }
}
