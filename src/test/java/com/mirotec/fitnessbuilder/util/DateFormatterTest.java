/*
 * Checks the wording that DateFormatter.formatDuration builds from a count of seconds, using the
 * app's resources under Robolectric.
 */
package com.mirotec.fitnessbuilder.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DateFormatterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void durationUnderAMinuteIsInstant() {
        // 59 seconds is one short of a minute.
        assertEquals("Completed instantly", DateFormatter.formatDuration(context, 59));
    }

    @Test
    public void durationListsEachNonZeroUnitWithItsPlural() {
        // 400 days, 1 hour and 1 minute: a year is 365 days and a month 30, seconds are dropped.
        long seconds = 400L * 24 * 3600 + 3600 + 61;

        // The 35 days left after the year give the month and 5 days, and 61 seconds give the
        // minute with 1 second over; only "days" is plural because every other count is 1.
        assertEquals("Completed in 1 year 1 month 5 days 1 hour 1 minute",
                DateFormatter.formatDuration(context, seconds));
    }
}
