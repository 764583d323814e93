package com.mirotec.fitnessbuilder.controller.user;

import android.content.ContentResolver;
import android.content.Context;

import com.mirotec.fitnessbuilder.model.Client;
import com.mirotec.fitnessbuilder.callback.TriConsumer;

/**
 * Keeps the fragment and client for later. accept casts its arguments to Context, ContentResolver
 * and EventBus in that order.
 */
final class UserLoadAction implements TriConsumer {
  private final UserFragment fragment;
  private final Client client;

  private UserLoadAction(UserFragment fragment, Client client) {
    this.fragment = fragment;
    this.client = client;
  }

  public static TriConsumer create(UserFragment fragment, Client client) {
    return new UserLoadAction(fragment, client);
  }

  @Override
  public void accept(Object context, Object contentResolver, Object eventBus) {
    // Passing the arguments in another order throws ClassCastException.
    UserFragment.saveUpdatedClient(this.fragment, this.client, (Context) context, (ContentResolver) contentResolver, (org.greenrobot.eventbus.EventBus) eventBus);
  }
}
