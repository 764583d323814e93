/*
 * Captures a Client now so that UserFragment.writeClient can run later with a context, content
 * resolver and event bus supplied by the caller.
 */
package com.mirotec.fitnessbuilder.controller.user;

import android.content.ContentResolver;
import android.content.Context;

import com.mirotec.fitnessbuilder.model.Client;
import com.mirotec.fitnessbuilder.callback.TriConsumer;

final class UserSaveAction implements TriConsumer {
  private final Client client;

  private UserSaveAction(Client client) {
    this.client = client;
  }

  public static TriConsumer create(Client client) {
    return new UserSaveAction(client);
  }

  @Override
  public void accept(Object context, Object contentResolver, Object eventBus) {
    // The arguments must arrive as Context, ContentResolver and EventBus in that order, or the
    // casts throw ClassCastException.
    UserFragment.writeClient(this.client, (Context) context, (ContentResolver) contentResolver, (org.greenrobot.eventbus.EventBus) eventBus);
  }
}
