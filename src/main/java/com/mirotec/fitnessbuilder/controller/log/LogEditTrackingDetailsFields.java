/*
 * Static setter that stores a ContentTask directly in a LogEditTrackingDetailsActivity's
 * contentTask field.
 */
package com.mirotec.fitnessbuilder.controller.log;

import com.mirotec.fitnessbuilder.task.ContentTask;

public final class LogEditTrackingDetailsFields {
  public static void setDataSource(LogEditTrackingDetailsActivity instance,
      ContentTask dataSource) {
    instance.contentTask = dataSource;
  }
}
