package com.mirotec.fitnessbuilder.controller.user;

import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.callback.Consumer;

/**
 * Holds an ActivityLevel and sets it on the builder. accept throws if the
 * object is not a User.UserBuilder.
 */
final class UserWeightWriter implements Consumer {
  private final User.ActivityLevel source;

  private UserWeightWriter(User.ActivityLevel source) {
    this.source = source;
  }

  public static Consumer create(User.ActivityLevel source) {
    return new UserWeightWriter(source);
  }

  @Override
  public void accept(Object builder) {
    ((User.UserBuilder) builder).setActivityLevel(this.source);
  }
}
