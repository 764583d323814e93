package com.mirotec.fitnessbuilder.util;

import org.joda.time.m;

public class DateUtils {
   public static long startOfDayMillis(m date) {
      return date.f().e().k().getTime();
   }

   /**
    * Wraps raw millis so both overloads share one rounding path.
    */
   public static long startOfDayMillis(long millis) {
      return startOfDayMillis(new m(millis));
   }

   public static long startOfTomorrowMillis(m date) {
      m tomorrow = date.d(1);
      return startOfDayMillis(tomorrow);
   }
}
