/*
 * A Timber tree that sends every non-verbose log to Crashlytics as a log line and records its
 * priority and tag as custom keys, which each later call overwrites.
 */
package com.mirotec.fitnessbuilder.util;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashlyticsTree extends timber.log.Timber.Tree {
   @Override
   protected void log(int priority, String tag, String message, Throwable throwable) {
      // verbose messages are not reported
      if(priority != 2) {
         // When a throwable is given, its message is logged in place of the message argument.
         FirebaseCrashlytics.getInstance().log(throwable != null?throwable.getMessage():message);
         FirebaseCrashlytics.getInstance().setCustomKey("priority", priority);
         FirebaseCrashlytics.getInstance().setCustomKey("tag", tag);
      }

   }

}
