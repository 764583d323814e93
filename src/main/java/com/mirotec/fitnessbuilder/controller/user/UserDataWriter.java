package com.mirotec.fitnessbuilder.controller.user;

import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.callback.Consumer;

/**
 * Holds a FitnessLevel and sets it on the builder. accept throws if the object
 * is not a User.UserBuilder.
 */
final class UserDataWriter implements Consumer {
  private final User.FitnessLevel source;

  private UserDataWriter(User.FitnessLevel source) {
    this.source = source;
  }

  public static Consumer create(User.FitnessLevel source) {
    return new UserDataWriter(source);
  }

  @Override
  public void accept(Object builder) {
    ((User.UserBuilder) builder).setFitnessLevel(this.source);
  }
}
