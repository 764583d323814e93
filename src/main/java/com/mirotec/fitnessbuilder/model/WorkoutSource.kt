/*
 * Maps each workout entity type to its favorite type. Because the when is exhaustive, a new
 * WorkoutType fails to compile here until it is mapped.
 */
package com.mirotec.fitnessbuilder.model

import com.mirotec.fitnessbuilder.model.Favorite.FavoriteType
import com.mirotec.fitnessbuilder.model.WorkoutEntity.WorkoutType

fun WorkoutType.toWorkoutKind(): FavoriteType = when (this) {
    WorkoutType.SYSTEM -> FavoriteType.WORKOUT
    WorkoutType.USER -> FavoriteType.MY_WORKOUT
    WorkoutType.BROADCAST -> FavoriteType.BROADCAST_WORKOUT
}
