/*
 * Static setters that fill the six package-private dependency fields of an ApiCommands instance
 * one at a time; being in the same package lets them reach those fields, and each only assigns, so
 * a setter never called leaves its field null.
 */
package com.mirotec.fitnessbuilder.api;

import android.content.ContentResolver;

import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.UserPreferences;
import com.mirotec.fitnessbuilder.UserProfile;

import org.greenrobot.eventbus.EventBus;

public final class ApiMembersInjector {
  public static void setApp(ApiCommands instance, App app) {
    instance.app = app;
  }

  public static void setEventBus(ApiCommands instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void setApi(ApiCommands instance, Api api) {
    instance.api = api;
  }

  public static void setPreferences(ApiCommands instance, UserPreferences preferences) {
    instance.preferences = preferences;
  }

  public static void setContentResolver(ApiCommands instance, ContentResolver contentResolver) {
    instance.contentResolver = contentResolver;
  }

  public static void setSession(ApiCommands instance, UserProfile session) {
    instance.session = session;
  }
}
