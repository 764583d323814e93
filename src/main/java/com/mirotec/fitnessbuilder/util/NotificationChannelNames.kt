/*
 * Maps each notification channel type to a string resource id.
 */
package com.mirotec.fitnessbuilder.util

import com.mirotec.fitnessbuilder.R

/**
 * @return the string resource associated to the [NotificationHelper.ChannelType] receiver.
 */
fun NotificationHelper.ChannelType.channelNameRes(): Int = when (this) {
    // With no else branch, this when must name every ChannelType, so a new type fails to compile
    // until it gets a branch here.
    NotificationHelper.ChannelType.SYNC_SERVICE -> R.string.notification_channel_sync_name
    NotificationHelper.ChannelType.REST_TIMER -> R.string.notification_channel_rest_name
    NotificationHelper.ChannelType.REP_TIMER -> R.string.notification_channel_rep_name
    NotificationHelper.ChannelType.ALERT_SCHEDULE_EVENT -> R.string.notification_channel_shedule_name
}
