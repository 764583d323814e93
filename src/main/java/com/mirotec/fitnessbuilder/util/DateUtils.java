/*
 * Converts a local date-time or epoch millis into the epoch millis of midnight for that day, or
 * for the next day, in the default time zone.
 */
package com.mirotec.fitnessbuilder.util;

import org.joda.time.LocalDateTime;

public class DateUtils {
   public static long startOfDayMillis(LocalDateTime date) {
      return date.toLocalDate().toDateTimeAtStartOfDay().toDate().getTime();
   }

   public static long startOfDayMillis(long millis) {
      return startOfDayMillis(new LocalDateTime(millis));
   }

   public static long startOfTomorrowMillis(LocalDateTime date) {
      LocalDateTime tomorrow = date.plusDays(1);
      return startOfDayMillis(tomorrow);
   }
}
