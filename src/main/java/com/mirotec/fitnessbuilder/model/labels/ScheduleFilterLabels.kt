package com.mirotec.fitnessbuilder.model.labels

import android.content.Context
import com.mirotec.fitnessbuilder.R
import com.mirotec.fitnessbuilder.model.NotificationFilter.FilterType
import com.mirotec.fitnessbuilder.model.User

/**
 * Localized display label for a schedule filter type. The user only matters
 * for [FilterType.ALL_CLIENTS], where it picks patient or client wording.
 */
fun FilterType.filterLabel(context: Context, user: User): String =
    when (this) {
        FilterType.WORKOUT -> context.getString(R.string.schedule_filter_workout)
        FilterType.WORKOUT_LOG -> context.getString(R.string.schedule_filter_log)
        // The all-clients string is a format string that takes the plural patient or client noun,
        // so its translations need a placeholder for it.
        FilterType.ALL_CLIENTS -> context.getString(
            R.string.schedule_filter_all_clients,
            context.getString(user.clientManyRes())
        )
    }
