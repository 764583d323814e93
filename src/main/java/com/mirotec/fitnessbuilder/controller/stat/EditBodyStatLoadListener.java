/*
 * Wraps an EditBodyStatFragment as a TriConsumer that, when accepted, forwards to the static
 * EditBodyStatFragment.loadEditBodyStat with that fragment.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.content.ContentResolver;
import android.content.Context;

import com.mirotec.fitnessbuilder.callback.TriConsumer;

import org.greenrobot.eventbus.EventBus;

final class EditBodyStatLoadListener implements TriConsumer {
  private final EditBodyStatFragment fragment;

  private EditBodyStatLoadListener(EditBodyStatFragment fragment) {
    this.fragment = fragment;
  }

  public static TriConsumer create(EditBodyStatFragment fragment) {
    return new EditBodyStatLoadListener(fragment);
  }

  @Override
  public void accept(Object context, Object resolver, Object bus) {
    // The untyped arguments are cast to Context, ContentResolver and EventBus in that order, so
    // arguments of other types or in another order throw ClassCastException.
    EditBodyStatFragment.loadEditBodyStat(fragment, (Context) context, (ContentResolver) resolver, (EventBus) bus);
  }
}
