/*
 * Gives the string resource id that labels each reminder alarm offset.
 */
package com.mirotec.fitnessbuilder.model.labels

import com.mirotec.fitnessbuilder.R
import com.mirotec.fitnessbuilder.model.Reminder.AlarmOffset

/**
 * Returns an id rather than text, so callers resolve it with a Context. The when has no else
 * branch, so a new AlarmOffset entry will not compile until it gets a label here.
 */
fun AlarmOffset.alertTypeLabelRes(): Int =
    when (this) {
        // NONE gets its own label rather than a blank one.
        AlarmOffset.NONE -> R.string.schedule_alert_type_none
        AlarmOffset.EVENT_TIME -> R.string.schedule_alert_type_event_time
        AlarmOffset.MINUTES_5_BEFORE -> R.string.schedule_alert_type_5_minutes_before
        AlarmOffset.MINUTES_15_BEFORE -> R.string.schedule_alert_type_15_minutes_before
        AlarmOffset.MINUTES_30_BEFORE -> R.string.schedule_alert_type_30_minutes_before
        AlarmOffset.HOUR_1_BEFORE -> R.string.schedule_alert_type_1_hour_before
        AlarmOffset.HOURS_2_BEFORE -> R.string.schedule_alert_type_2_hours_before
        AlarmOffset.DAY_1_BEFORE -> R.string.schedule_alert_type_1_day_before
        AlarmOffset.DAYS_2_BEFORE -> R.string.schedule_alert_type_2_days_before
        AlarmOffset.WEEK_1_BEFORE -> R.string.schedule_alert_type_1_week_before
    }
