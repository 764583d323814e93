package com.mirotec.fitnessbuilder.controller.log;

import android.content.ContentResolver;
import android.content.Context;

import com.mirotec.fitnessbuilder.callback.TriConsumer;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Holds only the list, not the activity. accept casts its arguments to Context, ContentResolver
 * and EventBus before calling finishLogs.
 */
final class LogSelectedFinishCallback implements TriConsumer {
  private final ArrayList list;

  private LogSelectedFinishCallback(ArrayList list) {
    this.list = list;
  }

  public static TriConsumer create(ArrayList list) {
    return new LogSelectedFinishCallback(list);
  }

  @Override
  public void accept(Object context, Object resolver, Object bus) {
    LogSelectedActivity.finishLogs(list, (Context) context, (ContentResolver) resolver, (EventBus) bus);
  }
}
