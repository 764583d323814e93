package com.mirotec.fitnessbuilder.controller.log;

import com.mirotec.fitnessbuilder.task.ContentTask;

public final class LogListFragmentInjector {
  public static void setDataSource(LogListFragment target, ContentTask presenter) {

    // Call before the fragment starts; refreshLogs and onComplete read this field.
    target.contentTask = presenter;
  }
}
