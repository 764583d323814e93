/*
 * Wraps a name string as a TriConsumer that, when accepted, forwards to the static
 * BodyStatListFragment.loadBodyStatList with that name.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.content.ContentResolver;
import android.content.Context;

import com.mirotec.fitnessbuilder.callback.TriConsumer;

import org.greenrobot.eventbus.EventBus;

/**
 * Deletes the body stats of a fixed label and holds no fragment reference.
 */
final class BodyStatListLoadListener implements TriConsumer {
  private final String name;

  private BodyStatListLoadListener(String name) {
    this.name = name;
  }

  public static TriConsumer create(String name) {
    return new BodyStatListLoadListener(name);
  }

  @Override
  public void accept(Object context, Object resolver, Object bus) {
    // The three untyped arguments are cast to Context, ContentResolver and EventBus in that order,
    // so passing them in another order or of other types throws ClassCastException.
    BodyStatListFragment.loadBodyStatList(name, (Context) context, (ContentResolver) resolver, (EventBus) bus);
  }
}
