/*
 * Maps user enums and the user's access level to string or plural resource ids for display. The
 * enum mappings use exhaustive whens, so new entries must be added here. The three client helpers
 * pick patient wording only when accessLevel is PT, and client wording for every other level.
 */
package com.mirotec.fitnessbuilder.model.labels

import com.mirotec.fitnessbuilder.R
import com.mirotec.fitnessbuilder.model.User

fun User.UnitSystem.unitSystemLabelRes(): Int =
    when (this) {
        User.UnitSystem.IMPERIAL -> R.string.units_us
        User.UnitSystem.METRIC -> R.string.units_metric
    }

fun User.FitnessLevel.fitnessLevelLabelRes(): Int =
    when (this) {
        User.FitnessLevel.BEGINNER -> R.string.fitness_level_beginner
        User.FitnessLevel.INTERMEDIATE -> R.string.fitness_level_intermediate
        User.FitnessLevel.ADVANCED -> R.string.fitness_level_advanced
    }

fun User.ActivityLevel.activityLevelLabelRes(): Int =
    when (this) {
        User.ActivityLevel.SEDENTARY -> R.string.activity_level_sedentary
        User.ActivityLevel.LIGHTLY_ACTIVE -> R.string.activity_level_lightly_active
        User.ActivityLevel.MODERATELY_ACTIVE -> R.string.activity_level_moderately_active
        User.ActivityLevel.VERY_ACTIVE -> R.string.activity_level_very_active
        User.ActivityLevel.EXTRA_ACTIVE -> R.string.activity_level_extra_active
    }

/**
 * Returns a plurals id, so callers need getQuantityString with a count rather than getString.
 */
fun User.clientsPluralRes(): Int =
    if (accessLevel == User.AccessLevel.PT) R.plurals.clients_for_pt else R.plurals.clients_not_for_pt

fun User.clientOneRes(): Int =
    if (accessLevel == User.AccessLevel.PT) R.string.patient_one else R.string.client_one

/**
 * filterLabel uses this to word the ALL_CLIENTS filter.
 */
fun User.clientManyRes(): Int =
    if (accessLevel == User.AccessLevel.PT) R.string.patient_many else R.string.client_many
