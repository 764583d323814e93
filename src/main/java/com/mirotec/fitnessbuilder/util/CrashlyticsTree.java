package com.mirotec.fitnessbuilder.util;

import com.google.firebase.crashlytics.c_2;

public class CrashlyticsTree extends e.a.a_2.a_3 {
   @Override
   protected void a(int priority, String tag, String message, Throwable throwable) {
      // verbose messages are not reported
      if(priority != 2) {
         // When a throwable is present, its message is logged instead of the message argument.
         c_2.a().a(throwable != null?throwable.getMessage():message);
         c_2.a().a("priority", priority);
         c_2.a().a("tag", tag);
      }

   }

}
