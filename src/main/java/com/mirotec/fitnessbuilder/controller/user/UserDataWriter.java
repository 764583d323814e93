package com.mirotec.fitnessbuilder.controller.user;

import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.callback.Consumer;

/**
 * Holds a FitnessLevel and passes it with the builder to access$3600. accept throws if the object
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
    UserFragment.access$3600(this.source, (User.UserBuilder) builder);
  }
}
