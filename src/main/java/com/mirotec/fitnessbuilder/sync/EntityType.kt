package com.mirotec.fitnessbuilder.sync

/**
 * Global entity type for synchronization.
 *
 * @property id the id of the entity type.
 * @property objectType the object type of the entity.
 * @property isSystem whether the entity is a system entity.
 * @property isBigEntity whether the entity is a big entity.
 */
enum class EntityType(
        /** The id of the entity type. */
        val id: String,
        /** The object type of the entity. */
        val objectType: String,
        /** Whether the entity is a system entity. */
        val isSystem: Boolean,
        /** Whether the entity is a big entity. */
        val isBigEntity: Boolean = false
) {
    /**
     * These entries are system types; systemTypes returns them in declaration order, GOAL through
     * SECTION, 13 in all.
     */
    GOAL("Goal", "goals", true),
    BODY_PART("BodyPart", "body_parts", true),
    FILTER_BODY_PART("FilterBodyPart", "filter_body_parts", true),
    CATEGORY("Category", "categories", true),
    LOCATION("Location", "locations", true),
    EQUIPMENT("Equipment", "equipment", true),
    IMAGE("Image", "images", true),
    IMAGE_SCREEN("ImageScreen", "image_screens", true),
    EXERCISE_SCREEN("ExerciseScreen", "exercise_screens", true),
    /**
     * Only WORKOUT, MY_WORKOUT and IMMUTABLE_SHARED_WORKOUT set isBigEntity; all other entries
     * take the false default.
     */
    WORKOUT("Workout", "workouts", true, true),
    PROGRAM("Program", "programs", true),
    PRODUCT("Product", "products", true),
    SECTION("Section", "sections", true),
    /**
     * From here on isSystem is false, so systemTypes leaves these entries out.
     */
    CLIENT("Client", "clients", false),
    PERSONAL_LOG("PersonalLog", "personal_logs", false),
    MY_SCREEN("MyScreen", "my_screens", false),
    SHARED_WORKOUT("SharedWorkout", "shared_workouts", false),
    MY_WORKOUT("MyWorkout", "my_workouts", false, true),
    IMMUTABLE_SHARED_WORKOUT("ImmutableSharedWorkout", "immutable_shared_workouts", false, true),
    IMMUTABLE_SHARED_WORKOUT_COLLECTION("ImmutableSharedWorkoutCollection", "immutable_shared_workout_collections", false),
    WORKOUT_LOG("WorkoutLog", "workout_logs", false),
    HISTORY_REP("HistoryRep", "history_reps", false),
    FAVORITE("Favorite", "favorites", false),
    SCHEDULE_EVENT("ScheduleEvent", "schedule_events", false);

    /**
     * systemTypes builds a new array on every call, filtered from values() in declaration order.
     */
    companion object {
        /** Returns every [EntityType] that is a system entity. */
        fun systemTypes(): Array<EntityType> = values().filter { it.isSystem }.toTypedArray()

        /** Every [EntityType] in declaration order, but with the big entities moved to the end. */
        fun orderedValues(): Array<EntityType> = values().sortedBy { it.isBigEntity }.toTypedArray()
    }
}
