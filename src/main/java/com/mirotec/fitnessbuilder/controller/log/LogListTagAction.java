/*
 * TriConsumer that binds one log tag at creation and, when accepted, runs the static
 * LogListFragment.deleteLog for that tag with the supplied context, resolver and event bus.
 */
package com.mirotec.fitnessbuilder.controller.log;

import android.content.ContentResolver;
import android.content.Context;

import com.mirotec.fitnessbuilder.callback.TriConsumer;

import org.greenrobot.eventbus.EventBus;

final class LogListTagAction implements TriConsumer {
  private final String tag;

  private LogListTagAction(String tag) {
    this.tag = tag;
  }

  /**
   * Each call makes a new instance; the tag is not checked here.
   */
  public static TriConsumer create(String tag) {
    return new LogListTagAction(tag);
  }

  @Override
  public void accept(Object context, Object resolver, Object bus) {
    // Arguments must be Context, ContentResolver, EventBus in that order, or the casts throw.
    LogListFragment.deleteLog(tag, (Context)context, (ContentResolver)resolver,

        (EventBus)bus);
  }
}
