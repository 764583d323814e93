/*
 * Three-argument callback for saving a log: create fixes the activity, log, list and extra data,
 * and accept supplies the context, content resolver and event bus at call time, forwarding all
 * seven to LogSelectedActivity.saveLog.
 */
package com.mirotec.fitnessbuilder.controller.log;

import android.content.ContentResolver;
import android.content.Context;

import com.mirotec.fitnessbuilder.model.WorkoutLog;
import com.mirotec.fitnessbuilder.callback.TriConsumer;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

final class LogSelectedSaveCallback implements TriConsumer {
  private final LogSelectedActivity activity;

  private final WorkoutLog log;

  private final ArrayList list;

  private final Object data;

  private LogSelectedSaveCallback(LogSelectedActivity activity, WorkoutLog log, ArrayList list,
      Object data) {
    this.activity = activity;
    this.log = log;
    this.list = list;
    this.data = data;
  }

  public static TriConsumer create(LogSelectedActivity activity,
        WorkoutLog log, ArrayList list, Object data) {
    return new LogSelectedSaveCallback(activity, log, list, data);
  }

  @Override
  public void accept(Object context, Object resolver, Object bus) {
    // The arguments must be a Context, a ContentResolver and an EventBus in that order; any other
    // type throws ClassCastException, while nulls pass through the casts.
    LogSelectedActivity.saveLog(activity, log, list, data, (Context) context, (ContentResolver) resolver, (EventBus) bus);
  }
}
