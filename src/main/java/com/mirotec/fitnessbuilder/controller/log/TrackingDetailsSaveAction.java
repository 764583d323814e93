package com.mirotec.fitnessbuilder.controller.log;

import android.content.ContentResolver;
import android.content.Context;

import com.mirotec.fitnessbuilder.callback.TriConsumer;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * The items list is kept by reference, so later changes to it are seen when the action runs.
 */
final class TrackingDetailsSaveAction implements TriConsumer {
  private final ArrayList items;

  private TrackingDetailsSaveAction(ArrayList items) {
    this.items = items;
  }

  public static TriConsumer create(ArrayList items) {
    return new TrackingDetailsSaveAction(items);
  }

  @Override
  public void accept(Object context, Object resolver, Object bus) {
    // Arguments must arrive as Context, ContentResolver, EventBus in that order; any other order fails
    // with ClassCastException.
    LogEditTrackingDetailsActivity.saveInternal(items, (Context)context,
        (ContentResolver)resolver, (EventBus)bus);
  }
}
