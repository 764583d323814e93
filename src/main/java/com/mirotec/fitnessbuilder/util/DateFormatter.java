/*
 * Formats elapsed durations as localized text and hands out Joda-Time formatters for fixed date
 * and time patterns. Each public getter picks a pattern through pickPattern or timePattern, which
 * switch to day-first or 24-hour forms when the default language is ru, and getFormatter caches
 * one formatter per pattern string. Because the language is checked on every call, a locale change
 * selects a different cached pattern rather than reusing the previous one.
 */
package com.mirotec.fitnessbuilder.util;

import android.content.Context;
import android.text.format.DateFormat;

import com.mirotec.fitnessbuilder.R;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DateFormatter {

    /**
     * Keys come only from the patterns below, so the map holds at most twelve entries.
     */
    private static final Map<String, DateTimeFormatter> formatterCache = new HashMap<>(10);

    public static String formatDuration(Context context, long durationInSeconds) {
        // Anything under a minute, including zero or negative input, returns the single instantly
        // string.
        if (durationInSeconds < 60) {
            return context.getString(R.string.log_completed_instantly);
        } else {
            int years = 0;
            int months = 0;
            int days = (int) (TimeUnit.SECONDS.toDays(durationInSeconds));
            // Years and months are fixed at 365 and 30 days. For 400 days: one year, then 35 days
            // give one month and 5 days; exactly 365 days skips this branch and gives twelve
            // months and 5 days.
            if (days > 365) {
                years = days / 365;
                days -= (years * 365);
            }
            if (days >= 30) {
                months = days / 30;
                days -= (months * 30);
            }
            // Hours and minutes are remainders within the day and the hour, and seconds are
            // dropped. For 90061 seconds: days 1, hours 25 - 24 = 1, minutes 1501 - 1500 = 1.
            int hours = (int) (TimeUnit.SECONDS.toHours(durationInSeconds) - TimeUnit.DAYS.toHours(TimeUnit.SECONDS.toDays(durationInSeconds)));
            int minutes = (int) (TimeUnit.SECONDS.toMinutes(durationInSeconds) - TimeUnit.HOURS.toMinutes(TimeUnit.SECONDS.toHours(durationInSeconds)));

            // Zero parts are omitted; each nonzero part is prefixed with a space and pluralized by
            // its own count.
            String yearString = years == 0 ? "" : " " + context.getResources().getQuantityString(R.plurals.log_years_count, years, years);
            String monthString = months == 0 ? "" : " " + context.getResources().getQuantityString(R.plurals.log_months_count, months, months);
            String dayString = days == 0 ? "" : " " + context.getResources().getQuantityString(R.plurals.log_days_count, days, days);
            String hoursString = hours == 0 ? "" : " " + context.getResources().getQuantityString(R.plurals.log_hours_count, hours, hours);
            String minutesString = minutes == 0 ? "" : " " + context.getResources().getQuantityString(R.plurals.log_minutes_count, minutes, minutes);
            return context.getString(R.string.log_completed_in) + yearString + monthString + dayString + hoursString + minutesString;
        }
    }

    private static DateTimeFormatter getFormatter(String pattern) {
        DateTimeFormatter formatter = formatterCache.get(pattern);
        if (null == formatter) {
            formatter = DateTimeFormat.forPattern(pattern);
            formatterCache.put(pattern, formatter);
        }
        return formatter;
    }

    public static DateTimeFormatter getShortDateFormatter() {
        return getFormatter(shortDatePattern());
    }

    public static DateTimeFormatter getDateFormatter() {
        return getFormatter(fullDatePattern());
    }

    public static DateTimeFormatter getTimeFormatter(Context context) {
        return getFormatter(timePattern(context));
    }

    public static DateTimeFormatter getMediumDateFormatter() {
        return getFormatter(mediumDatePattern());
    }

    public static DateTimeFormatter getDayMonthFormatter() {
        return getFormatter(dayMonthPattern());
    }

    public static DateTimeFormatter getLongDateFormatter() {
        return getFormatter(longDatePattern());
    }

    private static String pickPattern(String russianPattern, String defaultPattern) {
        return isRussian() ? russianPattern : defaultPattern;
    }

    private static String shortDatePattern() {
        return pickPattern("dd/MM/yy", "MM/dd/yy");

    }

    private static String fullDatePattern() {
        return pickPattern("dd/MM/yyyy", "MM/dd/yyyy");
    }

    private static String mediumDatePattern() {
        return pickPattern("dd MMM yyyy", "MMM d, yyyy");
    }

    private static String dayMonthPattern() {
        return pickPattern("d MMM", "MMM d");
    }

    private static String longDatePattern() {
        return pickPattern("dd MMMM, yyyy", "MMMM dd, yyyy");
    }

    private static String timePattern(Context context) {
        // Russian always gets 24-hour time; other languages follow the device's 24-hour setting.
        boolean useTwelveHour = (!isRussian()) && (!is24Hour(context));
        return useTwelveHour ? "h:mm a" : "HH:mm";
    }

    private static boolean isRussian() {
        return Locale.getDefault().getLanguage().equals("ru");
    }

    private static boolean is24Hour(Context context) {
        return DateFormat.is24HourFormat(context);
    }
}
